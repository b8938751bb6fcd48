package app.cloud;

import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.tools.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.cloud.db.AlreBexDao;
import d9.LocalBook;

/**
 * The cloud book table (AlreBexDao) as the cloud screen reads it: cursors by time and by name with
 * their row keys (a group label, then the cursor positions of its books), the books not on the
 * bookshelf, and search.
 */
public class CloudDbManager {
    private static CloudDbManager instance;

    public static synchronized CloudDbManager getInstance() {
        if (instance == null) {
            instance = new CloudDbManager();
        }
        return instance;
    }

    /** Opens the database and makes sure the current user's table exists. */
    public void init() {
        AlreBexDao.getInstance().database.execSQL(AlreBexDao.buildCreateTableSql());
    }

    public void saveBooks(List<LocalBook> books) {
        AlreBexDao.getInstance().saveBooks(books);
    }

    /** Books not marked removed. */
    public int countActive() {
        Cursor c = AlreBexDao.getInstance().queryActiveBooks();
        try {
            return c == null ? 0 : c.getCount();
        } finally {
            Util.close(c);
        }
    }

    public Cursor queryByTime() {
        return AlreBexDao.getInstance().queryActiveBooks();
    }

    public Cursor queryByName() {
        return AlreBexDao.getInstance().queryPinyinCursor();
    }

    /** Keys grouped by month ("yyyy/MM"), as GroupedBookAdapter.MODE_MONTH shows them. */
    public List<String> buildDateIndex(Cursor c) {
        return buildKeys(c, true);
    }

    /** Keys grouped by the first letter of the pinyin, '#' for the rest. */
    public List<String> buildBookList(Cursor c) {
        return buildKeys(c, false);
    }

    private List<String> buildKeys(Cursor c, boolean byMonth) {
        List<String> keys = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM");
        String last = null;
        for (int i = 0; c != null && c.moveToPosition(i); i++) {
            LocalBook book = AlreBexDao.cursorToBook(c);
            String label = byMonth ? format.format(new Date(book.lastModified)) : letterOf(book);
            if (!label.equals(last)) {
                keys.add(label);
                last = label;
            }
            keys.add(String.valueOf(i));
        }
        return keys;
    }

    private static String letterOf(LocalBook book) {
        String pinyin = book.getPinyinFull();
        char first = TextUtils.isEmpty(pinyin) ? '#' : Character.toUpperCase(pinyin.charAt(0));
        return String.valueOf(first >= 'A' && first <= 'Z' ? first : '#');
    }

    /** Cloud books that are not on the bookshelf. */
    public List<LocalBook> listExcluded() {
        List<LocalBook> ret = new ArrayList<>();
        Cursor c = AlreBexDao.getInstance().queryActiveBooks();
        try {
            List<LocalBook> all = AlreBexDao.cursorToList(c);
            for (int i = 0; all != null && i < all.size(); i++) {
                if (!DBAdapter.getInstance().queryBookIDIsExist(all.get(i).bookId)) {
                    ret.add(all.get(i));
                }
            }
        } finally {
            Util.close(c);
        }
        return ret;
    }

    /** Orders the books by letter and puts a label row (itemType 1) before each letter's books. */
    public void applyExcluded(List<LocalBook> items) {
        List<LocalBook> books = new ArrayList<>(items);
        Collections.sort(books, (a, b) -> letterOf(a).compareTo(letterOf(b)));
        items.clear();
        String last = null;
        for (LocalBook book : books) {
            String label = letterOf(book);
            if (!label.equals(last)) {
                LocalBook row = new LocalBook();
                row.itemType = 1;
                row.author = label;
                items.add(row);
                last = label;
            }
            items.add(book);
        }
    }

    /** Marks the book removed from the cloud list. */
    public void removeBookAt(int bookId) {
        AlreBexDao.getInstance().setBookStatusRemoved(bookId);
    }

    /** Books whose name or author holds the key. */
    public List<LocalBook> searchBooks(String key) {
        String like = "%" + key + "%";
        Cursor c = null;
        try {
            c = AlreBexDao.getInstance().database.rawQuery("select * from " + AlreBexDao.getTableName()
                    + " where " + AlreBexDao.STATUS + " <> 1 and (" + AlreBexDao.NAME + " like ? or "
                    + AlreBexDao.AUTHOR + " like ?)", new String[]{like, like});
            return AlreBexDao.cursorToList(c);
        } catch (Exception e) {
            return null;
        } finally {
            Util.close(c);
        }
    }
}
