/*
 * Callback that receives the BookHolder of a tapped bookshelf entry.
 */
package bookshelf;

import shelfholder.BookHolder;

/**
 * 书籍条目的点击事件
 */
public interface OnBookClickListener {
    void onItemClick(BookHolder item);
}
