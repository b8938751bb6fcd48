/*
 * Holds one shared keyword search over the bookshelf database and the BookHolder list it produced.
 * queryBooks2 clears the list, runs a LIKE query on name, pinyin and full pinyin, and copies the
 * rows through BookCursor. sortByKeyword then returns a reordered copy of that list, and
 * removeBook edits the stored list. The two refresh methods fill in missing full-pinyin values for
 * books and shelf folders, and record completion as bits in a shared preference integer.
 */
package bookshelf;

import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.bookshelf.search.SearchLocalBookUtil;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import shelfholder.BookHolder;

public final class BookShelfSearch {

    /**
     * Created lazily by getInstance under the class lock, so concurrent first calls share one
     * instance.
     */
    public static BookShelfSearch instance;
    /**
     * Null before the first queryBooks2 and after clearBooks.
     */
    public ArrayList<BookHolder> books;
    public BookCursor adapter;
    public Cursor cursor;

    public static BookShelfSearch getInstance() {
        synchronized (BookShelfSearch.class) {
            if (instance == null) {
                instance = new BookShelfSearch();
            }
            return instance;
        }
    }

    public void search(String bookName) {
        queryBooks2(bookName);
    }

    public synchronized void clearBooks() {
        books = null;
    }

    /**
     * An existing list is cleared in place before being replaced, so a caller still holding it
     * from getBooks sees it emptied. An empty keyword leaves books as an empty list and keeps the
     * previous cursor and adapter.
     */
    public void queryBooks2(String bookName) {
        if (books != null) {
            books.clear();
        }
        if (books == null) {
            books = new ArrayList<>();
        }
        if (TextUtils.isEmpty(bookName)) {
            return;
        }
        // Each OR branch repeats the type filter because AND binds tighter than OR. The
        // placeholders are, in order, name, pinyin, full pinyin and pinyin again.
        String filterBookType = "type <>26 and type <> 27" + "  and ";
        String filterPinYin = "pinyin like  ? and " + "type <>26 and type <> 27" + " or ";
        String filterPinYinAll = "( ext_txt3 like  ?  and pinyin like ?  and " + "type <>26 and type <> 27" + " )";
        String[] selectionArgs = new String[4];
        // For keyword "ab" the first three arguments are "%ab%" and the fourth is "%a%", so the
        // full-pinyin branch also needs the first character somewhere in the pinyin column.
        selectionArgs[0] = "%" + bookName.toString() + "%";
        selectionArgs[1] = "%" + bookName + "%";
        selectionArgs[2] = "%" + bookName + "%";
        // Only the first character is used here; an empty or null bookName returns above.
        selectionArgs[3] = "%" + bookName.charAt(0) + "%";
        // The branches are grouped so the shelfhide filter applies to every branch.
        Cursor cursor = DBAdapter.getInstance().queryBooks(
                "shelfhide <>1  and (" + filterBookType + "name like ? or " + filterPinYin + filterPinYinAll + ")",
                null, selectionArgs);
        this.cursor = cursor;
        adapter = new BookCursor(this.cursor);
        // Rows are copied into BookHolders before the cursor is closed, so the list stays usable
        // afterward.
        books = (ArrayList<BookHolder>) adapter.loadBooks(adapter.getPaddedCount());
        Cursor cursor2 = this.cursor;
        if(cursor2 != null){
            cursor2.close();
        }
    }

    /**
     * Sorts a shallow clone, so the stored list keeps query order. Collections.sort is stable, so
     * books with equal match positions also keep that order.
     */
    public synchronized ArrayList<BookHolder> sortByKeyword(final String keyword) {
        ArrayList<BookHolder> books = (ArrayList<BookHolder>) this.books.clone();
        // Orders by the earliest match of the keyword in name, pinyin or full pinyin
        Collections.sort(books, new Comparator<BookHolder>() {
            public int compare(BookHolder o1, BookHolder o2) {
                // Only pinyin is searched with the uppercased keyword, while name and full pinyin
                // use the keyword as given.
                int nameIndex1 = o1.name == null ? -1 : o1.name.indexOf(keyword);
                int pinYinIndex1 = o1.pinyin == null ? -1 : o1.pinyin.indexOf(keyword.toUpperCase());
                int pinYinAllIndex1 = o1.pinyinAll == null ? -1 : o1.pinyinAll.indexOf(keyword);
                // The smallest non-negative of the three positions wins. For name 3, pinyin -1 and
                // full pinyin 1, the value is still 3 after this step and becomes 1 after the
                // next.
                if (nameIndex1 == -1 || (nameIndex1 > pinYinIndex1 && pinYinIndex1 != -1)) {
                    nameIndex1 = pinYinIndex1;
                }
                if (nameIndex1 == -1 || (nameIndex1 > pinYinAllIndex1 && pinYinAllIndex1 != -1)) {
                    nameIndex1 = pinYinAllIndex1;
                }
                int nameIndex2 = o2.name == null ? -1 : o2.name.indexOf(keyword);
                int pinYinIndex2 = o2.pinyin == null ? -1 : o2.pinyin.indexOf(keyword.toUpperCase());
                int pinYinAllIndex2 = o2.pinyinAll == null ? -1 : o2.pinyinAll.indexOf(keyword);
                if (nameIndex2 == -1 || (nameIndex2 > pinYinIndex2 && pinYinIndex2 != -1)) {
                    nameIndex2 = pinYinIndex2;
                }
                if (nameIndex2 == -1 || (nameIndex2 > pinYinAllIndex2 && pinYinAllIndex2 != -1)) {
                    nameIndex2 = pinYinAllIndex2;
                }
                // Books with no match sort after all matches.
                if (nameIndex1 == -1) {
                    nameIndex1 = Integer.MAX_VALUE;
                }
                if (nameIndex2 == -1) {
                    nameIndex2 = Integer.MAX_VALUE;
                }
                return nameIndex1 < nameIndex2 ? -1 : (nameIndex1 == nameIndex2 ? 0 : 1);
            }
        });
        return books;
    }

    public synchronized ArrayList<BookHolder> getBooks() {
        return books;
    }

    public synchronized BookCursor getAdapter() {
        return adapter;
    }

    /**
     * Matches on path, not name, and removes only the first match. A null list is treated as
     * empty.
     */
    public synchronized void removeBook(String bookName) {
        int size;
        if (books == null) {
            size = 0;
        } else {
            size = books.size();
        }

        for (int i = 0; i < size; i++) {
            if (books.get(i).path.equals(bookName)) {
                books.remove(i);
                return;
            }
        }
    }

    /**
     * Backfills full pinyin for non-hidden books whose ext_txt3 is empty. Each such book is loaded
     * as a BookItem by _id and updated only if its mPinYinAll is also empty.
     */
    public synchronized void refreshPinYin(boolean refreshAll) {
        String fliter = "shelfhide<>1";
        Cursor cursor = DBAdapter.getInstance().queryBooks(fliter, null, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                int index_ext_txt3 = -1;
                int index_id = -1;
                while (cursor.moveToNext()) {
                    // Column indexes are looked up once, on the first row that needs them.
                    if (index_ext_txt3 == -1) {
                        index_ext_txt3 = cursor.getColumnIndex("ext_txt3");
                    }
                    String name = cursor.getString(index_ext_txt3);
                    if (!TextUtils.isEmpty(name)) {
                        continue;
                    }
                    if (index_id == -1) {
                        index_id = cursor.getColumnIndex("_id");
                    }
                    int id = cursor.getInt(index_id);
                    BookItem item = DBAdapter.getInstance().queryBook(id);
                    if (TextUtils.isEmpty(item.mPinYinAll)) {
                        DBAdapter.getInstance().updateBookQuanPin(item);
                    }
                }

            }
            // With refreshAll set, bit 4 (value 16) is ORed into the stored result flags, keeping
            // the other bits. An exception earlier in the method skips this step.
            if (refreshAll) {
                SPHelperTemp.getInstance().setInt(BookSHUtil.UPDATE_RESULT_KEY, SPHelperTemp.getInstance().getInt(BookSHUtil.UPDATE_RESULT_KEY, 0) | (1 << 4));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Follows the same pattern for shelf folders. A folder whose item_ext_txt1 is empty gets the
     * pinyin of its shelfItemClass name, written only when the result is non-empty.
     */
    public synchronized void refreshFolderPinYin() {
        Cursor cursor = DBAdapter.getInstance().queryAllShelfFolder();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                int index_item_ext_txt1 = -1;
                int index_shelfItemClass = -1;
                while (cursor.moveToNext()) {
                    if (index_item_ext_txt1 == -1) {
                        index_item_ext_txt1 = cursor.getColumnIndex("item_ext_txt1");
                    }
                    String quanpin = cursor.getString(index_item_ext_txt1);
                    if (!TextUtils.isEmpty(quanpin)) {
                        continue;
                    }
                    if (index_shelfItemClass == -1) {
                        index_shelfItemClass = cursor.getColumnIndex("shelfItemClass");
                    }
                    String name = cursor.getString(index_shelfItemClass);
                    String quanpinres = SearchLocalBookUtil.getPinYin(name);
                    if (!TextUtils.isEmpty(quanpinres)) {
                        DBAdapter.getInstance().updateShelfItemFolderQuanPin(name, quanpinres);
                    }
                }
            }
            // Bit 0 (value 1) is set after the loop whether or not any folder needed an update,
            // but not if the loop threw.
            SPHelperTemp.getInstance().setInt(BookSHUtil.UPDATE_RESULT_KEY, SPHelperTemp.getInstance().getInt(BookSHUtil.UPDATE_RESULT_KEY, 0) | (1 << 0));
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
