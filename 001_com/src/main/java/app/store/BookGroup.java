/*
 * Mutable holder for one titled group of classified books, with display flags that all default to
 * true.
 */
package app.store;

import java.util.LinkedList;

public class BookGroup {

    public int id;
    /** 书籍集合标题 */
    public String title;
    /** 是否显示图标 */
    public boolean showCover = true;
    /** 是否显示标签 */
    public boolean showTitle = true;
    /** 是否开启动画 */
    public boolean animated = true;

    /** 每个书籍集合含有的书籍列表。 */
    public LinkedList<ClassifyBookBean> classifyBooks = new LinkedList<>();
}
