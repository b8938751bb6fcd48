package bookshelf;

import book.ShelfBook;

/**
 * 书籍条目的点击事件
 */
public interface OnBookClickListener {
    /**
     * Called with the book entry that was tapped.
     */
    void onItemClick(ShelfBook item);
}
