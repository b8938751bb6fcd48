package app.history;

import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.iReader.DB.AbsDBAdapter;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.history.bean.ReadHistoryInfo;
import com.torbedor.iReader.idea.db.AbsDAO;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The reading history: one row per book and user (a book by its id, a local file by its path),
 * newest first. Rows of a visitor carry ReadHistoryInfo.TOURIST and pass to the account that
 * logs in (updateAllUserIds).
 */
public class ReadHistoryDao extends AbsDAO<ReadHistoryInfo> {
    public static final String TABLE_NAME = "readHistory";
    public static final int RECENT_LIMIT = 10;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static volatile ReadHistoryDao instance;

    public static ReadHistoryDao getInstance() {
        if (instance == null) {
            synchronized (ReadHistoryDao.class) {
                if (instance == null) {
                    ReadHistoryDao dao = new ReadHistoryDao();
                    dao.createTable();
                    instance = dao;
                }
            }
        }
        return instance;
    }

    private static String currentUserId() {
        return Account.getInstance().hasSession() ? Account.getInstance().getUserName() : ReadHistoryInfo.TOURIST;
    }

    /** Records the book read at chapterId with its own type; chapterName is what the list shows. */
    public void saveHistoryDefault(BookItem book, int chapterId, String chapterName) {
        saveHistory(book, chapterId, -1, chapterName);
    }

    /** Records the book read at chapterId; type -1 keeps the book's own type. */
    public void saveHistory(BookItem book, int chapterId, int type, String chapterName) {
        if (book == null) {
            return;
        }
        insert(new ReadHistoryInfo(book, chapterId, book.mReadPosition, type, chapterName));
    }

    public ReadHistoryInfo getByBookId(int bookId) {
        return queryFirst("user_id=? AND book_id=?", new String[]{currentUserId(), String.valueOf(bookId)});
    }

    public ReadHistoryInfo getByPath(String filePath) {
        return queryFirst("user_id=? AND file_path=?", new String[]{currentUserId(), filePath});
    }

    /** The newest record of the last days days; localOnly keeps to books read from a file. */
    public ReadHistoryInfo getLatestRecord(int days, boolean localOnly) {
        String since = String.valueOf(System.currentTimeMillis() - days * DAY_MS);
        String where = "user_id=? AND date>=?" + (localOnly ? " AND file_path IS NOT NULL AND file_path<>''" : "");
        return queryFirst(where, new String[]{currentUserId(), since});
    }

    /** The newest record of today (since local midnight). */
    public ReadHistoryInfo getTodayLatest() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return queryFirst("user_id=? AND date>=?", new String[]{currentUserId(), String.valueOf(c.getTimeInMillis())});
    }

    public ArrayList<ReadHistoryInfo> getRecentHistories() {
        return query("user_id=?", new String[]{currentUserId()}, String.valueOf(RECENT_LIMIT));
    }

    /** Deletes the records whose mSelect is set. */
    public void deleteSelected(List<ReadHistoryInfo> items) {
        if (items == null) {
            return;
        }
        for (ReadHistoryInfo info : items) {
            if (info != null && info.mSelect) {
                delete(info);
            }
        }
    }

    /** The visitor's records become the logged-in user's (when someone is logged in). */
    public void updateAllUserIds() {
        if (!Account.getInstance().hasSession()) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("user_id", Account.getInstance().getUserName());
            getDataBase().update(getTableName(), values, "user_id=?", new String[]{ReadHistoryInfo.TOURIST});
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    private ReadHistoryInfo queryFirst(String where, String[] args) {
        ArrayList<ReadHistoryInfo> list = query(where, args, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    private ArrayList<ReadHistoryInfo> query(String where, String[] args, String limit) {
        ArrayList<ReadHistoryInfo> ret = new ArrayList<>();
        Cursor c = null;
        try {
            c = getDataBase().rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + where
                    + " ORDER BY date DESC LIMIT " + limit, args);
            while (c != null && c.moveToNext()) {
                ret.add(getBean(c));
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            Util.close(c);
        }
        return ret;
    }

    /** A row is the user's book by id, or by file path for a book without one. */
    private static String keyWhere(ReadHistoryInfo info) {
        return info.mBookId > 0 ? "user_id=? AND book_id=?" : "user_id=? AND book_id<=0 AND file_path=?";
    }

    private static String[] keyArgs(ReadHistoryInfo info) {
        return new String[]{info.mUserId, info.mBookId > 0 ? String.valueOf(info.mBookId) : String.valueOf(info.mFilePath)};
    }

    @Override
    public long update(ReadHistoryInfo info) {
        if (info == null || info.mUserId == null) {
            return 0;
        }
        try {
            return getDataBase().update(getTableName(), getContentValue(info), keyWhere(info), keyArgs(info));
        } catch (Exception e) {
            LOG.e(e);
        }
        return 0;
    }

    @Override
    public long delete(ReadHistoryInfo info) {
        if (info == null) {
            return 0;
        }
        if (info.mId >= 0) {
            return delete("_id=?", new String[]{String.valueOf(info.mId)});
        }
        return info.mUserId == null ? 0 : delete(keyWhere(info), keyArgs(info));
    }

    @Override
    public ContentValues getContentValue(ReadHistoryInfo info) {
        ContentValues values = new ContentValues();
        values.put("user_id", info.mUserId);
        values.put("book_id", info.mBookId);
        values.put("book_name", info.mBookName);
        values.put("file_path", info.mFilePath);
        values.put("cover_path", info.mCoverPath);
        values.put("author", info.mAuthor);
        values.put("res_type", info.mResType);
        values.put("chapter_id", info.mLastestCid);
        values.put("chapter_name", info.mChapterName);
        values.put("position", info.mPosition);
        values.put("pic_url", info.mPicUrl);
        values.put("date", info.mDate);
        return values;
    }

    @Override
    public ReadHistoryInfo getBean(Cursor c) {
        ReadHistoryInfo info = new ReadHistoryInfo();
        info.mId = c.getLong(c.getColumnIndex("_id"));
        info.mUserId = c.getString(c.getColumnIndex("user_id"));
        info.mBookId = c.getInt(c.getColumnIndex("book_id"));
        info.mBookName = c.getString(c.getColumnIndex("book_name"));
        info.mFilePath = c.getString(c.getColumnIndex("file_path"));
        info.mCoverPath = c.getString(c.getColumnIndex("cover_path"));
        info.mAuthor = c.getString(c.getColumnIndex("author"));
        info.mResType = c.getInt(c.getColumnIndex("res_type"));
        info.mLastestCid = c.getInt(c.getColumnIndex("chapter_id"));
        info.mChapterName = c.getString(c.getColumnIndex("chapter_name"));
        info.mPosition = c.getString(c.getColumnIndex("position"));
        info.mPicUrl = c.getString(c.getColumnIndex("pic_url"));
        info.mDate = c.getLong(c.getColumnIndex("date"));
        return info;
    }

    @Override
    public ArrayList<DBAdapter.ColumnDef> getTableColumn() {
        ArrayList<DBAdapter.ColumnDef> ret = new ArrayList<>();
        ret.add(new DBAdapter.ColumnDef(KEY_ID, KEY_PRIMARY));
        ret.add(new DBAdapter.ColumnDef("user_id", "text"));
        ret.add(new DBAdapter.ColumnDef("book_id", "integer"));
        ret.add(new DBAdapter.ColumnDef("book_name", "text"));
        ret.add(new DBAdapter.ColumnDef("file_path", "text"));
        ret.add(new DBAdapter.ColumnDef("cover_path", "text"));
        ret.add(new DBAdapter.ColumnDef("author", "text"));
        ret.add(new DBAdapter.ColumnDef("res_type", "integer"));
        ret.add(new DBAdapter.ColumnDef("chapter_id", "integer"));
        ret.add(new DBAdapter.ColumnDef("chapter_name", "text"));
        ret.add(new DBAdapter.ColumnDef("position", "text"));
        ret.add(new DBAdapter.ColumnDef("pic_url", "text"));
        ret.add(new DBAdapter.ColumnDef("date", "integer"));
        return ret;
    }

    @Override
    public AbsDBAdapter getDataBase() {
        return DBAdapter.getInstance();
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
