/*
 * Stores bookmarks in one SQLite table, reached through a single lazily created helper, with each
 * row keyed in practice by file identity plus page index. Each method fetches the writable
 * database on every call. The delete, insert, read and find methods are synchronized on the
 * helper, so they run one at a time across threads. findBookmark and queryBookmarks look rows up,
 * and both lean on readBookmark or the caller to turn cursor rows into Bookmark objects. The class
 * also resets view settings in a status table and removes per-file annotation drawing folders on a
 * background thread.
 */
package app.bookmark;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;

public class BookmarkDatabase extends SQLiteOpenHelper {

    /**
     * Shared helper, built on the first getInstance call with the application context.
     */
    public static BookmarkDatabase instance;

    /**
     * The lock is taken only while instance is still null, and the second check inside it stops
     * two racing threads from both constructing a helper.
     */
    public static BookmarkDatabase getInstance() {
        if (null == instance) {
            synchronized (BookmarkDatabase.class) {
                if (null == instance)
                    instance = new BookmarkDatabase(APP.getAppContext());
            }
        }
        return instance;
    }

    /**
     * Table and column names shared by the SQL below and by every query. Nothing in the table
     * makes identity plus page unique, so inserting the same bookmark twice stores two rows.
     */
    public class Schema {
        public static final String DATABASE_NAME = "db_local_bookmarks";
        public static final int DATABASE_VERSION = 1;
        public static final String TABLE_NAME = "t_local_bookmarks";
        public static final String COLUMN_FILE_IDENTITY = "fileidentity";
        public static final String COLUMN_ADDED_TIME = "addedtime";
        public static final String COLUMN_PAGE_INDEX = "pageindex";
        public static final String COLUMN_EXT_FIELD = "extfield";
        public static final String COLUMN_TAG = "tag";

        public static final String CREATE_TABLE_SQL =
                "CREATE TABLE if not exists " + TABLE_NAME
                        + " ("
                        + BaseColumns._ID + " integer primary key autoincrement, "
                        + COLUMN_FILE_IDENTITY  + " text, "
                        + COLUMN_PAGE_INDEX  + " integer, "
                        + COLUMN_ADDED_TIME + " integer, "
                        + COLUMN_EXT_FIELD + " text"
                        + ");";
    }

    public BookmarkDatabase(Context context) {
        // Passes a null cursor factory, so queries return the default cursor type.
        super(context, Schema.DATABASE_NAME, null, Schema.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Runs only when the database file is first created; "if not exists" also keeps the
        // statement from failing if the table is already there.
        database.execSQL(Schema.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public synchronized void deleteAll(){
        SQLiteDatabase database = getWritableDatabase();
        // A null where clause removes every bookmark of every file.
        database.delete(Schema.TABLE_NAME, null, null);
    }

    public synchronized void deleteByIdentity(String identity) {
        SQLiteDatabase database = getWritableDatabase();
        // Removes a file's bookmarks on all pages at once.
        database.delete(Schema.TABLE_NAME
                , Schema.COLUMN_FILE_IDENTITY + "=?"
                , new String[]{identity});
    }

    /**
     * Matches on both identity and page, so every duplicate row for that page is removed. The page
     * index goes in as text because selection arguments are strings.
     */
    public synchronized void deleteBookmark(Bookmark bookmark){
        SQLiteDatabase database = getWritableDatabase();
        database.delete(Schema.TABLE_NAME
                , Schema.COLUMN_FILE_IDENTITY + "=? and " + Schema.COLUMN_PAGE_INDEX + "=?"
                , new String[]{bookmark.getFileIdentity(), bookmark.getPageIndex() + ""});
    }

    public synchronized void insertBookmark(Bookmark bookmark){
        SQLiteDatabase database = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Only these three columns are set: _ID is assigned by SQLite and extfield is left null.
        contentValues.put(Schema.COLUMN_ADDED_TIME, bookmark.getAddedTime());
        contentValues.put(Schema.COLUMN_FILE_IDENTITY, bookmark.getFileIdentity());
        contentValues.put(Schema.COLUMN_PAGE_INDEX, bookmark.getPageIndex());
        database.insert(Schema.TABLE_NAME, null, contentValues);
    }

    /**
     * The caller must have the cursor on a row that holds these three columns; indexes are looked
     * up by name, so any projection containing them works. The cursor is neither moved nor closed
     * here.
     */
    public synchronized Bookmark readBookmark(Cursor cursor){
        Bookmark bookmark = new Bookmark();
        int addedTimeIndex = cursor.getColumnIndex(Schema.COLUMN_ADDED_TIME);
        int identityIndex = cursor.getColumnIndex(Schema.COLUMN_FILE_IDENTITY);
        int pageIndex_index = cursor.getColumnIndex(Schema.COLUMN_PAGE_INDEX);
        long addedTime = cursor.getLong(addedTimeIndex);
        String identity = cursor.getString(identityIndex);
        int pageIndex = cursor.getInt(pageIndex_index);
        bookmark.setAddedTime(addedTime);
        bookmark.setFileIdentity(identity);
        bookmark.setPageIndex(pageIndex);
        return bookmark;
    }

    /**
     * Returns the first row when duplicates exist, and null when none match or when reading
     * throws; the exception is only logged. The finally block closes the cursor on every path,
     * after readBookmark has copied the values out.
     */
    public synchronized Bookmark findBookmark(String identity, int pageIndex){//完全匹配
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.query(Schema.TABLE_NAME, null,
                Schema.COLUMN_FILE_IDENTITY + "=? and " + Schema.COLUMN_PAGE_INDEX + "=?",
                new String[]{identity, pageIndex + ""}, null, null, null);
        try{
            if(cursor.getCount() != 0){
                cursor.moveToFirst();
                return readBookmark(cursor);
            }else return null;
        }catch (Exception e){
            LOG.E("spy", e.toString());
        }finally {
            if(cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * Returns an open cursor over one file's bookmarks, newest added time first; the caller owns
     * it and must close it. This method is not synchronized.
     */
    public Cursor queryBookmarks(String newIdentity){
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.query(Schema.TABLE_NAME, null,
                Schema.COLUMN_FILE_IDENTITY + "=?",
                new String[]{newIdentity}, null, null, Schema.COLUMN_ADDED_TIME + " desc");
        return cursor;
    }

    /**
     * Column keys and values written by resetStatus into the status table.
     */
    public static final String TABLE_STATUS = "status";
    public static final String KEY_FORMAT_FLIP = "formatflip";
    public static final String KEY_REFLOW_FLIP = "reflowflip";
    public static final String KEY_IS_PORTRAIT = "isportrait";
    public static final int FORMAT_TWO = 2;
    public static final int FORMAT_THREE = 3;
    public static final int FORMAT_FOUR = 4;
    public static final int PORTRAIT_ON = 1;
    public static final int PORTRAIT_OFF = 0;
    public static final int FLIP_ON = 1;
    public static final int FLIP_OFF = 0;

    /**
     * Writes portrait PORTRAIT_OFF (0), format flip FORMAT_THREE (3) and reflow flip FLIP_ON (1)
     * to every row, since the where clause is null. Returns true only if at least one row changed;
     * an exception is logged and leaves the count at 0, giving false.
     */
    public boolean resetStatus() {
        ContentValues cv = new ContentValues();
        cv.put(KEY_IS_PORTRAIT, PORTRAIT_OFF);
        cv.put(KEY_FORMAT_FLIP, FORMAT_THREE);
        cv.put(KEY_REFLOW_FLIP, FLIP_ON);
        int update = 0;
        try {
            update = super.getWritableDatabase().update(TABLE_STATUS, cv, null, null);
        } catch (Exception e) {
            LOG.e(e);
        }
        return update > 0;
    }

    public void deleteAnnotationDrawings(final String filePath){
        // The deletion is handed to ThreadPool, so this returns at once, before any folder is
        // removed, and the caller gets no signal of completion or failure.
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Builds a lowercase match key from the file name. For example, "《Book》.pdf"
                    // becomes "book". Only a directory whose name equals the key, ignoring case, is
                    // deleted.
                    String dbPath = new File(filePath).getName().toLowerCase().replace("《","")
                            .replace("》","").replace(".pdf","");
                    String baseDir = PATH.getAnnotationDrawingDataBaseDir();
                    // Every entry in the annotation drawing base directory is compared with the
                    // key; plain files are skipped and only directories whose name matches are
                    // deleted.
                    File[] bases = new File(baseDir).listFiles();
                    for (File toDelete : bases) {
                        if (toDelete.isDirectory() && toDelete.getName().toLowerCase().equals(dbPath)) {
                            FILE.deleteDirectory(toDelete);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
