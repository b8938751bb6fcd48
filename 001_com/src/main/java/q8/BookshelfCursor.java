package q8;

import android.content.Context;
import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;

import shelf.ShelfItem;

/** Reads the shelf's cells (shelf.ShelfItem) from a cursor over shelfitem rows. */
public class BookshelfCursor {
    private Cursor cursor;

    public BookshelfCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    public BookshelfCursor(Context context, Cursor cursor) {
        this(cursor);
    }

    public Cursor getCursor() {
        return cursor;
    }

    public int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    /** the row count, 0 for a missing or closed cursor */
    public int getCountSafe() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    /** takes the new rows; the old cursor is closed */
    public void swapCursor(Cursor newCursor) {
        Cursor old = cursor;
        cursor = newCursor;
        if (old != null && old != newCursor && !old.isClosed()) {
            old.close();
        }
    }

    /** the cell at position, or null past the end */
    public ShelfItem getShelfItem(int position) {
        if (cursor == null || cursor.isClosed() || !cursor.moveToPosition(position)) {
            return null;
        }
        return toShelfItem(cursor);
    }

    /** the cell of the row the cursor stands on */
    public ShelfItem toShelfItem(Cursor c) {
        ShelfItem item = new ShelfItem();
        item.type = c.getInt(c.getColumnIndex(DBAdapter.KEY_SHELF_ITEM_TYPE));
        item.sequence = c.getInt(c.getColumnIndex(DBAdapter.KEY_SHELF_ITEM_ORDER));
        item.bookId = c.getInt(c.getColumnIndex(DBAdapter.KEY_SHELF_ITEM_ID));
        item.folderId = c.getString(c.getColumnIndex(DBAdapter.KEY_SHELF_ITEM_CLASS));
        item.extra = c.getInt(c.getColumnIndex(DBAdapter.KEY_SHELF_ITEM_ORDER_IN_FOLDER));
        return item;
    }
}
