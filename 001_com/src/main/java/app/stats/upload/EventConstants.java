/*
 * Holds string constants for behaviour-tracking events. There are event names, parameter keys,
 * English page keys, and display labels written in Chinese that pair with many of those keys. The
 * fields only hold values. Any code that builds or compares event parameters reads them, so
 * changing a value changes what gets reported and what any exact string match expects.
 */
package app.stats.upload;

/**
 * Event常量
 */
public class EventConstants {

    /**
     * The fields ending in _TAB hold display labels, not keys. Most have an English key constant
     * with a matching stem, such as SETTING_TAB beside SETTING.
     */
    public static final String LISTEN_TAB = "听书";
    public static final String SETTING_TAB = "设置";
    public static final String SETTING     = "setting";

    public static final String READ_SETTING_TAB      = "阅读设置";
    public static final String READ_SETTING          = "read_setting";
    public static final String CLOSE_READ_PAY_WINDOW_TAB = "关闭免密弹窗";
    public static final String CLOSE_READ_PAY_WINDOW     = "close_read_pay_window";

    /**
     * Event names, as opposed to the parameter keys that follow from BLOCK onward.
     */
    public static final String ENTER_BOOKSHELF_PAGE = "enter_bookshelf_page";
    public static final String CLICK_BOOKSHELF_CONTENT ="click_bookshelf_content";
    public static final String GET_BOOKSHELF_CONTENT = "get_bookshelf_content";
    public static final String ENTER_MINE_PAGE = "enter_mine_page";
    public static final String ENTER_WELFARE_PAGE = "enter_welfare_page";
    public static final String POP_WINDOW = "pop_window";
    public static final String CLICK_WINDOW = "click_window";
    public static final String INIT_APP = "init_app";
    public static final String FROM_PAGE = "from_page";
    /**
     * Unlike most keys here it is camelCase, so a reader matching on "point_id" would not find it.
     */
    public static final String POINT_ID = "pointId";

    public static final String BLOCK = "block";
    public static final String PAGE = "page";
    public static final String POSITION = "position";
    public static final String PAGE_TYPE = "page_type";
    public static final String PAGE_KEY = "page_key";
    public static final String FROM_PAGE_TYPE = "from_page_type";
    public static final String FROM_PAGE_KEY = "from_page_key";
    public static final String FROM_PAGE_NUM = "from_page_num";
    /**
     * BOOK_ID ("book_id") and BOOKID ("bookid") are distinct keys. Pick the one the receiving side
     * expects, because exact comparisons treat them as different.
     */
    public static final String BOOK_ID = "book_id";
    public static final String NONE = "none";
    public static final String BOOKID = "bookid";
    /**
     * Mixed case is part of the value, so case-sensitive matching needs this exact spelling.
     */
    public static final String POPUP_READPAGE_KEEPBACK_WINDOW ="popup_Readpage_KeepBack_Window";
    public static final String CID = "cid";
    public static final String CLICK_READPAGE_KEEPBACK_WINDOW = "click_Readpage_KeepBack_Window";
    public static final String HIT_RESULT = "hitResult";
    public static final String READING = "reading";

    public static final String WINDOW_NAME = "window_name";

    public static final String READER_TAB = "阅读器";
    public static final String AD_TASK_TYPE = "ad_task_type";
    public static final String BOOKSHELF = "bookshelf";
    public static final String AD_ID = "ad_id";
    public static final String BOOKSHELF_TAB = "书架";
    public static final String AD_SOURCE = "ad_source";
    public static final String MINE = "mine";
    public static final String AD_TYPE = "ad_type";
    public static final String MINE_TAB = "我的";
    public static final String AD_STYLE = "ad_style";
    public static final String WELFARE = "welfare";
    public static final String AD_POS = "ad_pos";
    public static final String WELFARE_TAB = "福利";
    public static final String AD_BUTTON_TYPE = "ad_button_type";
    /**
     * WELFARE_KEY holds the same string as WELFARE, so comparing a value can't tell which constant
     * produced it.
     */
    public static final String WELFARE_KEY = "welfare";
    public static final String AD_SHOW_TYPE = "ad_show_type";
    public static final String NEW_WELFARE_PAGE_TAB = "新福利页";
    public static final String POSITION2 = "position2";
    public static final String WITHDRAW = "withdraw";
    public static final String REDDOT = "reddot";
    public static final String NEW_WELFARE_ACCOUNT_PAGE_TAB = "新福利页账户页面";
    public static final String CONTENT = "content";

    public static final String WELCOME = "welcome";
    public static final String CONTENTS = "contents";
    public static final String WELCOME_TAB = "欢迎页";
    public static final String CONTENT_TYPE = "content_type";
    public static final String FREQ = "freq";
    public static final String USER_STATUS = "user_status";
    public static final String BOOKCITY_TAB = "书城";
    public static final String MODE_TYPE = "mode_type";
    public static final String VIP = "vip";
    public static final String BUSINESS_TYPE = "business_type";
    public static final String VIP_TAB = "VIP";
    /**
     * This field is not final. Any code can reassign it, and every later read anywhere sees the
     * new value.
     */
    public static String DEFAULT_NO = "no";

    public static final String CATEGORY = "category";
    public static final String CATEGORY_TAB = "分类";

    // 资讯
    public static final String INFORMATION = "information";
    public static final String INFORMATION_TAB = "资讯";

    // 有声
    public static final String LISTEN = "listen";
}
