/*
 * Creates and upgrades the main bookshelf database through one shared helper. On first creation,
 * onCreate builds the tables from DBAdapter and the feature DAOs, adds the booklist delete
 * triggers from TriggerSchema, and then copies books from an older "iReader" database file, if one
 * exists, into booklist. Each legacy row becomes a BookItem; resolveBookFile rebases its path onto
 * the storage root when that file exists, and insertBook writes it. On upgrade, the trigger step
 * and the local push table SQL run before DBAdapter applies its per-version changes.
 */
package app.bookshelf.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.push.localpush.db.LocalPushDAO;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.io.File;

import app.util5.StorageUtils;

import app.idea2.BookUpdatePushDao;
import app.idea2.ParagraphIdeaDao;
import app.idea2.PercentIdeaDao;
import app.audio.BatchDownloadDao;
import app.readstat2.ReadCountDAO;
import app.readstat2.ReadTimeDAO;
import channel.ChannelDAO;

/**
 * Main bookshelf database, at DBAdapter.DATABASE_VER; DBAdapter.onUpgrade holds the table changes.
 */
public class IreaderDbHelper extends SQLiteOpenHelper {
    public static IreaderDbHelper instance = null;

    /**
     * Builds the helper lazily; the second check inside the class lock stops a thread that waited
     * on the lock from building a second helper.
     */
    public static IreaderDbHelper getInstance() {
        if (instance == null) {
            synchronized (IreaderDbHelper.class) {
                if (instance == null) {
                    instance = new IreaderDbHelper();
                }
            }
        }

        return instance;
    }

    public IreaderDbHelper() {
        super(IreaderApplication.getInstance(), DBAdapter.DATABASE_NAME, null, DBAdapter.DATABASE_VER);
    }

    /**
     * Prefixes the item's stored path with the first segment of the app storage directory, and
     * keeps the result only if that file exists. For example, root "/sdcard/app/" and mFile
     * "/books/a.txt" give "/sdcard/books/a.txt"; if no file is there, mFile stays as it was.
     */
    public final synchronized void resolveBookFile(BookItem item) {
        // 路径前补上存储根目录，文件存在时使用该路径
        if (item == null) {
            return;
        }
        String file = null;
        try {
            file = item.mFile;

            String rootPath = StorageUtils.getAppStorageDir();
            // indexOf("/", 1) skips the leading slash to find the end of the first segment. A root
            // with no second slash yields -1, so substring throws; the catch logs it and mFile is
            // left unchanged.
            String sRoot = rootPath.substring(0, rootPath.indexOf("/", 1));// 找到根目录
            String actualFile = (sRoot == null || sRoot.equals("")) ? "" : sRoot; // 把根加上
            actualFile += file;

            if (new File(actualFile).exists()) {
                item.mFile = actualFile;
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * Runs only when the old "iReader" database file exists. Its booklist rows are read, mapped to
     * BookItems and inserted into db, which is the database being created.
     */
    public final synchronized void importLegacyBooks(SQLiteDatabase db) {
        String oldDBPath = PATH.getDataBaseDir() + "iReader";
        if (!FILE.isExist(oldDBPath))
            return;

        Cursor cursor = null;
        SQLiteDatabase oldDB = null;
        try {
            // The old database is opened read-only; it is closed with the cursor below.
            oldDB = SQLiteDatabase.openDatabase(oldDBPath, null, SQLiteDatabase.OPEN_READONLY);
            cursor = oldDB.query("booklist", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                BookItem item = new BookItem();
                item.mName = cursor.getString(cursor.getColumnIndex("name"));
                item.mFile = cursor.getString(cursor.getColumnIndex("path"));
                item.mCharset = cursor.getString(cursor.getColumnIndex("charset"));
                item.mCoverPath = cursor.getString(cursor.getColumnIndex("cover"));
                item.mReadPosition = cursor.getString(cursor.getColumnIndex("last_page"));
                item.mReadTime = cursor.getLong(cursor.getColumnIndex("last_date"));
                // Older files may lack long_data3; there every row is considered. Where the column
                // exists, only rows with a null or zero value are imported, and any other value
                // skips the row.
                if (cursor.getColumnIndex("long_data3") != -1) {
                    boolean isNull = cursor.isNull(cursor.getColumnIndex("long_data3"));
                    int longDataNu = cursor.getInt(cursor.getColumnIndex("long_data3"));
                    if (isNull || longDataNu == 0) {
                    } else {
                        continue;
                    }
                }

                resolveBookFile(item);

                // Only the old type codes listed here are imported, each remapped to a new code.
                // Any other type falls through the switch and the row is dropped. Type 1 also
                // clears the read position, and types 14 and 15 take last_page_title as the
                // reading summary.
                switch (cursor.getInt(cursor.getColumnIndex("type"))) {
                    case 1:
                        item.mType = 3;
                        item.mReadPosition = "";
                        insertBook(db, item);
                        break;
                    case 2:
                        item.mType = 1;
                        insertBook(db, item);
                        break;
                    case 4:
                        item.mType = 2;
                        insertBook(db, item);
                        break;
                    case 10:
                        item.mType = 5;
                        insertBook(db, item);
                        break;
                    case 12:
                        item.mType = 8;
                        insertBook(db, item);
                        break;
                    case 14:
                        item.mType = 9;
                        item.mReadSumary = cursor.getString(cursor.getColumnIndex("last_page_title"));
                        insertBook(db, item);
                        break;
                    case 15:
                        item.mType = 10;
                        item.mReadSumary = cursor.getString(cursor.getColumnIndex("last_page_title"));
                        insertBook(db, item);
                        break;
                }
            }
        } catch (Exception e) {
            // A failure logs the message and ends the import; rows already inserted into db
            // remain.
            LOG.E("log", e.getMessage());
        } finally {
            // The finally block closes the cursor and the old database whether the loop completed
            // or threw.
            Util.close(cursor);
            if (oldDB != null) {
                oldDB.close();
            }
        }
    }

    /**
     * Writes through the db passed in rather than reopening the helper, so onCreate can call it on
     * the database still being created. Each BookItem field goes into the booklist column named
     * beside it.
     */
    public final synchronized void insertBook(SQLiteDatabase db, BookItem item) {
        ContentValues values = new ContentValues();
        values.put("name", item.mName);
        values.put("path", item.mFile);
        values.put("type", item.mType);
        values.put("coverpath", item.mCoverPath);
        values.put("coverusedef", item.mIsUserDefCover);
        values.put("charset", item.mCharset);
        values.put("pinyin", item.mPinYin);
        values.put("readposition", item.mReadPosition);
        values.put("readpercent", item.mReadPercent);
        values.put("readlasttime", item.mReadTime);
        values.put("readtotaltime", item.mReadPosition);
        values.put("readsummary", item.mReadSumary);
        values.put("readzoom", item.mReadZoom);
        values.put("readoffsetx", item.mReadOffsetX);
        values.put("readoffsety", item.mReadOffsetY);
        values.put("author", item.mAuthor);
        values.put("bookid", item.mBookID);
        values.put("isbn", item.mISBN);
        values.put("pubisher", item.mPublisher);
        values.put("publishdate", item.mDRMToken);
        values.put("class", item.mClass);
        values.put("tags", item.mTags);
        values.put("downstatus", item.mDownStatus);
        values.put("downtotalsize", item.mDownTotalSize);
        values.put("downurl", item.mDownUrl);
        values.put("shelfcandel", item.mIsDeleteable);
        values.put("shelfweight", item.mShelfOrderWeight);
        values.put("shelfhide", item.mShelfHide);
        values.put("newchapcount", item.mNewChapCount);
        values.put("autoorder", item.mAutoOrder);

        db.insert("booklist", null, values);
    }

    /**
     * Tables come first because the triggers are declared on booklist and the legacy import
     * inserts into it.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBAdapter.getSQLCreateBookList());
        db.execSQL(DBAdapter.getSQLCreateMarkList());
        db.execSQL(DBAdapter.getSQLCreateHighLightList());
        db.execSQL(DBAdapter.getSQLCreateDownloadList());
        db.execSQL(DBAdapter.getSQLCreateHistoryList());
        db.execSQL(DBAdapter.getInstance().getSQLCreateExtraTable());
        db.execSQL(DBAdapter.getInstance().getSQLCreateTxtUploadTable());
        db.execSQL(ParagraphIdeaDao.getInstance().getTableSql());
        db.execSQL(PercentIdeaDao.getInstance().getTableSql());
        db.execSQL(ChannelDAO.getInstance().getTableSql());
        db.execSQL(BatchDownloadDao.getInstance().getTableSql());
        db.execSQL(BookUpdatePushDao.getInstance().getTableSql());
        db.execSQL(ReadCountDAO.getInstance().getTableSql());
        db.execSQL(ReadTimeDAO.getInstance().getTableSql());
        db.execSQL(LocalPushDAO.getInstance().getTableSql());

        TriggerSchema.getInstance().createTriggers(db);
        importLegacyBooks(db);
    }

    /**
     * Triggers first, then the booklist columns that DBAdapter.onUpgrade adds from version 10 on.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        TriggerSchema.getInstance().upgradeTriggers(db);
        // Re-executes the local push table SQL on every upgrade, before DBAdapter's version
        // changes run.
        db.execSQL(LocalPushDAO.getInstance().getTableSql());
        DBAdapter.getInstance().onUpgrade(db, oldVersion, newVersion);
    }

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
