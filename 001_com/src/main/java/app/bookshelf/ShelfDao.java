package app.bookshelf;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import shelfholder.BookHolder;

/**
 * The shelf as stored in the shelfitem table: top-level rows are books (type 1, class "书架"), the
 * add cover (type 5) and folders (type 2, class = folder name); a folder's books are type 3 rows
 * of that class. reload() reads it into memory; the promoted books are kept as JSON.
 */
public class ShelfDao {
    public static final String SHELF_CLASS = "\u4e66\u67b6";
    private static final String KEY_RECOMMEND = "shelf_recommend_items";

    private CopyOnWriteArrayList<BookshelfSyncManager.ShelfItem> shelfItems = new CopyOnWriteArrayList<>();
    private ConcurrentHashMap<String, CopyOnWriteArrayList<BookHolder>> folderBooks = new ConcurrentHashMap<>();
    private CopyOnWriteArrayList<BookshelfSyncManager.ShelfItem> recommendItems = new CopyOnWriteArrayList<>();

    public synchronized void reload() {
        CopyOnWriteArrayList<BookshelfSyncManager.ShelfItem> items = new CopyOnWriteArrayList<>();
        ConcurrentHashMap<String, CopyOnWriteArrayList<BookHolder>> folders = new ConcurrentHashMap<>();
        Cursor cursor = null;
        try {
            cursor = DBAdapter.getInstance().execRawQuery("select * from shelfitem where shelfItemType in (1,2,5) order by shelfItemOrder");
            while (cursor != null && cursor.moveToNext()) {
                int type = cursor.getInt(cursor.getColumnIndex(DBAdapter.KEY_SHELF_ITEM_TYPE));
                long id = cursor.getLong(cursor.getColumnIndex(DBAdapter.KEY_SHELF_ITEM_ID));
                BookshelfSyncManager.ShelfItem entry = new BookshelfSyncManager.ShelfItem();
                entry.item = new app.bookshelf.listener.ShelfItem();
                entry.item.type = type;
                entry.item.id = (int) id;
                entry.item.order = cursor.getInt(cursor.getColumnIndex(DBAdapter.KEY_SHELF_ITEM_ORDER));
                if (type == 2) {
                    entry.item.name = cursor.getString(cursor.getColumnIndex(DBAdapter.KEY_SHELF_ITEM_CLASS));
                    entry.item.pinyin = cursor.getString(cursor.getColumnIndex(DBAdapter.KEY_SHELF_ITEM_EXT1));
                    folders.put(entry.item.name, queryBooksByClass(entry.item.name));
                } else {
                    entry.book = DBAdapter.getInstance().queryBookWithHolder(id);
                    if (entry.book == null) {
                        continue;
                    }
                    entry.item.name = entry.book.name;
                }
                items.add(entry);
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            Util.close(cursor);
        }
        shelfItems = items;
        folderBooks = folders;
        List<BookshelfSyncManager.ShelfItem> saved = null;
        try {
            String json = SPHelperTemp.getInstance().getString(KEY_RECOMMEND, "");
            saved = TextUtils.isEmpty(json) ? null : JSON.parseArray(json, BookshelfSyncManager.ShelfItem.class);
        } catch (Exception e) {
            LOG.e(e);
        }
        recommendItems = saved == null ? new CopyOnWriteArrayList<BookshelfSyncManager.ShelfItem>()
                : new CopyOnWriteArrayList<>(saved);
    }

    public CopyOnWriteArrayList<BookshelfSyncManager.ShelfItem> getShelfItems() {
        return shelfItems;
    }

    public ConcurrentHashMap<String, CopyOnWriteArrayList<BookHolder>> getFolderBooks() {
        return folderBooks;
    }

    public CopyOnWriteArrayList<BookshelfSyncManager.ShelfItem> getRecommendItems() {
        return recommendItems;
    }

    /** every book on the shelf, loose ones first, then those in folders */
    public CopyOnWriteArrayList<BookHolder> getShelfBooks() {
        CopyOnWriteArrayList<BookHolder> books = new CopyOnWriteArrayList<>();
        for (BookshelfSyncManager.ShelfItem entry : shelfItems) {
            if (entry.book != null && entry.item.type == 1) {
                books.add(entry.book);
            }
        }
        for (CopyOnWriteArrayList<BookHolder> folder : folderBooks.values()) {
            books.addAll(folder);
        }
        return books;
    }

    public int getValidBookCount() {
        return getShelfBooks().size();
    }

    /** the books of a folder in their order inside it */
    public CopyOnWriteArrayList<BookHolder> queryBooksByClass(String folder) {
        CopyOnWriteArrayList<BookHolder> books = new CopyOnWriteArrayList<>();
        Cursor cursor = null;
        try {
            cursor = DBAdapter.getInstance().queryItemsByClassOrderByInFolderOrder(folder);
            while (cursor != null && cursor.moveToNext()) {
                BookHolder book = DBAdapter.getInstance().queryBookWithHolder(
                        cursor.getLong(cursor.getColumnIndex(DBAdapter.KEY_SHELF_ITEM_ID)));
                if (book != null) {
                    books.add(book);
                }
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            Util.close(cursor);
        }
        return books;
    }

    public void deleteLastRecommendBooks() {
        SPHelperTemp.getInstance().setString(KEY_RECOMMEND, "");
    }

    public void insertRecommendBooks(List<BookshelfSyncManager.ShelfItem> items) {
        SPHelperTemp.getInstance().setString(KEY_RECOMMEND, items == null || items.isEmpty() ? "" : JSON.toJSONString(items));
    }

    /** Replaces the shelf's order and folders with the restored items; missing books are added as rows. */
    public synchronized void restoreShelf(List<BookshelfSyncManager.ShelfItem> items) {
        if (items == null) {
            return;
        }
        DBAdapter db = DBAdapter.getInstance();
        db.beginTransaction();
        try {
            db.execSQL("delete from shelfitem where shelfItemType in (1,2,3)");
            int order = 1000000;
            for (BookshelfSyncManager.ShelfItem entry : items) {
                if (entry == null || entry.item == null) {
                    continue;
                }
                order++;
                if (entry.item.type == 2 && entry.folder != null) {
                    db.insertShelfItemFolder(entry.item.name, order);
                    int inFolder = 0;
                    for (BookHolder book : entry.folder) {
                        long rowId = rowOf(book);
                        if (rowId >= 0) {
                            db.insertShelfItem(rowId, 3, -1, inFolder++, entry.item.name);
                        }
                    }
                } else if (entry.book != null) {
                    long rowId = rowOf(entry.book);
                    if (rowId >= 0) {
                        db.insertShelfItem(rowId, 1, order, -1, SHELF_CLASS);
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** the booklist row of the book, added when the device does not have it yet */
    private static long rowOf(BookHolder book) {
        BookItem item = TextUtils.isEmpty(book.path) ? null : DBAdapter.getInstance().queryBook(book.path);
        if (item == null && book.bookId > 0) {
            item = DBAdapter.getInstance().queryBookID(book.bookId);
        }
        if (item != null) {
            return item.mID;
        }
        if (TextUtils.isEmpty(book.path)) {
            return -1;
        }
        item = new BookItem(book.path);
        item.mName = book.name;
        item.mBookID = book.bookId;
        item.mType = book.type;
        item.mCoverPath = book.coverPath;
        item.mAuthor = book.author;
        return DBAdapter.getInstance().insertBook(item);
    }
}
