/*
 * Queries the shared DBAdapter for all books whose shelfhide column is not 1, returning the
 * cursor.
 */
package app.bookshelf.listener;

import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;

public final class ShelfQuery {
    public Cursor queryUnhiddenBooks() {
        // 排除书架上隐藏的书籍
        String mSelection = "shelfhide<>1";
        return DBAdapter.getInstance().queryBooks(mSelection, null, null);

    }
}
