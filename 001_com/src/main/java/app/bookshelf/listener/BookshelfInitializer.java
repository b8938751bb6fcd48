/*
 * Builds the shelf item table from the booklist table once, with the "bookshelfItemCreate"
 * preference flag marking that it has been done. initShelfItems checks the flag and the table. If
 * the table is missing, it creates the items and, when asked, reloads BookshelfSyncManager. If the
 * table already exists, it only sets the flag. createShelfItems walks books from most to least
 * recently read. Unclassified books become top-level rows, and each class gets one group row plus
 * one member row per book.
 */
package app.bookshelf.listener;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.tools.LOG;

import java.util.LinkedHashMap;

import app.bookshelf.BookshelfSyncManager;

public class BookshelfInitializer {
    public static void initShelfItems(boolean isRefresh) {
        // Once the flag is set, later calls do nothing, even if the table is dropped afterwards.
        if (!SPHelperTemp.getInstance().getBoolean("bookshelfItemCreate", false)) {
            if (!DBAdapter.getInstance().queryShelfItemTableExist()) {
                new BookshelfInitializer().createShelfItems();
                if (isRefresh) {
                    BookshelfSyncManager.getInstance().reloadFromStore();
                }
            } else {
                SPHelperTemp.getInstance().setBoolean("bookshelfItemCreate", true);
            }
        }
    }

    public void createShelfItems() {
        DBAdapter.getInstance().createShelfItem();
        // If the table still does not exist after creation, the flag stays unset, so the next
        // initShelfItems call tries again.
        if (!DBAdapter.getInstance().queryShelfItemTableExist()) {
            return;
        }
        SPHelperTemp.getInstance().setBoolean("bookshelfItemCreate", true);
        LinkedHashMap<String, Integer> classOrders = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = DBAdapter.getInstance().execRawQuery("select * from booklist order by readlasttime desc");
            int shelfOrder = 1000000;//书架顶层条目的顺序
            int bookId;
            ContentValues contentValues = new ContentValues();
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String bookClass = cursor.getString(cursor.getColumnIndex("class"));
                    // An empty class, "0", or either of the two listed class names counts as
                    // unclassified, and the book becomes a top-level shelf row.
                    if (TextUtils.isEmpty(bookClass) || "\u5168\u90e8\u56fe\u4e66".equals(bookClass) || "0".equals(bookClass) || "\u4e66\u67b6".equals(bookClass)) {
                        bookId = cursor.getInt(cursor.getColumnIndex("id"));
                        int bookType = cursor.getInt(cursor.getColumnIndex("type"));
                        long shelfItemId = bookId;
                        // A book whose id already has a shelf item is skipped, so a repeated run
                        // inserts no duplicate top-level rows.
                        boolean hasShelfItemBook = DBAdapter.getInstance().queryShelfItemIsExistById(shelfItemId);
                        if (hasShelfItemBook) {
                            continue;
                        }
                        contentValues.put("shelfItemId", bookId);
                        contentValues.put("shelfItemClass", "\u4e66\u67b6");
                        int bookClassOrder;
                        int shelfItemType = 1;
                        // Type 13 books get a fixed order of 100000000 and do not advance
                        // shelfOrder. Other books take the next value: the two most recently read
                        // ordinary books get 1000001 and 1000002.
                        if (bookType == 13) {
                            shelfItemType = 5;
                            bookClassOrder = 100000000;
                        } else {

                            shelfOrder = shelfOrder + 1;
                            bookClassOrder = shelfOrder;
                        }
                        DBAdapter.getInstance().insertShelfItem(shelfItemId, shelfItemType, bookClassOrder, -1, "\u4e66\u67b6");
                    } else {

                        // The first book seen in a class also inserts that class's group row, with
                        // id -1 and the next top-level order. That group row shares the shelfOrder
                        // counter with unclassified books.
                        if (!classOrders.containsKey(bookClass)) {
                            DBAdapter.getInstance().insertShelfItem(-1, 2, shelfOrder = shelfOrder + 1, -1, bookClass);
                        }
                        bookId = cursor.getInt(cursor.getColumnIndex("id"));
                        String shelfItemClass = cursor.getString(cursor.getColumnIndex("class"));
                        int bookClassOrder;
                        // Orders inside a class start at 1000000 and rise by one per book, so a
                        // class's third book gets 1000002.
                        if (classOrders.get(bookClass) == null) {
                            bookClassOrder = 1000000;
                        } else {
                            int maxOrder = classOrders.get(bookClass);
                            bookClassOrder = maxOrder + 1;
                        }
                        DBAdapter.getInstance().insertShelfItem(bookId, 3, -1, bookClassOrder, shelfItemClass);
                        classOrders.put(bookClass, bookClassOrder);
                    }
                }
            }
        } catch (Exception e) {
            // An exception stops the walk and is only logged. Rows inserted before it remain.
            LOG.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
