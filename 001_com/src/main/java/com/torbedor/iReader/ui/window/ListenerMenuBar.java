/*
 * Defines the int codes for the reader's menu bar items and the single callback that receives
 * them. A menu bar and its handler agree on which item was chosen by comparing against these
 * constants.
 */
package com.torbedor.iReader.ui.window;

public interface ListenerMenuBar {
    /**
     * The codes are distinct but not contiguous: 13 is unused, and the others jump to 22, to 33
     * through 39, and to 42 and 43. Handlers should branch on the named constants rather than on
     * ranges or ordering.
     */
    public static final int MENU_BAR_BACK = 1;
    public static final int MENU_BAR_SEARCH = 2;
    public static final int MENU_BAR_MARK = 3;
    public static final int MENU_BAR_MORE = 4;
    public static final int MENU_BAR_EYES = 5;
    public static final int MENU_BAR_PACKAGE = 6;
    public static final int MENU_LONG_BAR_EYES = 7;
    public static final int MENU_BAR_BBS = 8;
    public static final int MENU_BAR_TTS = 9;
    public static final int MENU_BAR_HISTORY = 10;
    public static final int MENU_BAR_INMERSIVE = 11;
    public static final int MENU_BAR_REWARD = 12;//打赏
    public static final int MENU_BAR_KNOWLEDGE = 42;//听知识打赏
    public static final int MENU_BAR_GIFT = 38;//福利
    public static final int MENU_BAR_FRR_AD = 39;//免广告
    public static final int MENU_BAR_BOOKDETAIL = 43;
    public static final int PDF2_MENU_BAR_REFLOW = 37;
    public static final int MENU_BAR_CLOSE_IDEA = 14;
    public static final int MENU_BAR_OPEN_IDEA = 15;
    public static final int MENU_BAR_DEL_MARK = 16;//删除书签
    public static final int MENU_BAR_READ_DETAIL = 17;//书籍详情
    public static final int MENU_BAR_ADD_BOOKSHELF = 18;//添加到书架/解锁全部
    public static final int MENU_BAR_NIGHT = 19;//夜间模式
    public static final int MENU_BAR_IDEA = 20;//书籍想法

    public static final int MENU_BAR_NOTIFY = 21;//开启通知

    public static final int CARTOON_MENU_BAR_BACK = 33;
    public static final int CARTOON_MENU_BAR_DOWNLOAD = 34;
    public static final int CARTOON_MENU_BAR_BBS = 35;
    public static final int CARTOON_MENU_BAR_MORE = 36;
    public static final int MENU_BAR_REPORT = 22;//秒读上报
    /**
     * This is the only method, so one implementation handles every item by branching on which, the
     * item code. The x, y and width values are passed alongside it.
     */
    void onMenuBar(int which, int x, int y, int width);
}
