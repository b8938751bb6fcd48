/*
 * Persists file-download records in a SQLite table and rebuilds them as FileDownload objects on
 * load. The outer DAO methods are synchronized and delegate to the inner DownloadDatabase, which
 * wraps a lazily opened writable handle. Rows are keyed by the unique file path column: upsertRow
 * checks for that path and then either inserts every column or updates a subset. statusCache
 * remembers the last status saved per path so that repeated saves with an unchanged status are
 * skipped, and a failed write drops that entry. Only loadDownloads opens the database, so it must
 * run before saves or deletes can reach the table.
 */
package download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.fileDownload.FileDownload;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

import app.util2.StringUtil;

public class DownloadDao {

    /**
     * Maps a download's file path to the last status written through saveDownload, so it only
     * decides whether to skip a write. Entries are removed on delete and when an upsert fails.
     */
    public LinkedHashMap<String, Integer> statusCache = new LinkedHashMap<>();
    /**
     * Created here but not opened; until loadDownloads opens it, the isOpen checks make saves,
     * queries and deletes do nothing.
     */
    public DownloadDatabase database = new DownloadDatabase();
    /**
     * id is the autoincrement key, but rows are found, updated and deleted by COL_FILE_PATH, which
     * is declared UNIQUE; COL_ROW_ID is not part of the created schema.
     */
    public static final String COL_ID = "id";
    public static final String COL_ROW_ID = "_id";
    public static final String COL_FILE_PATH = "FilePath";
    public static final String COL_BASE = "Base";
    public static final String COL_EXT = "Ext";
    public static final String COL_DOWNLOAD_STATUS = "DownloadStatus";
    public static final String COL_DOWNLOAD_FILE_NAME = "DownloadFileName";
    public static final String COL_DOWNLOAD_FILE_SIZE = "DownloadFileSize";
    public static final String COL_DOWNLOAD_URL = "DownloadURL";
    public static final String COL_AUTO_STATUS = "AutoStatus";
    /**
     * COL_EXT2 stores the start-download time as text, while COL_EXT3 to COL_EXT6 are created but
     * never written or read here.
     */
    public static final String COL_EXT2 = "Ext2";
    public static final String COL_EXT3 = "Ext3";
    public static final String COL_EXT4 = "Ext4";
    public static final String COL_EXT5 = "Ext5";
    public static final String COL_EXT6 = "Ext6";
    /**
     * Also passed to the helper as the database file name.
     */
    public static final String TABLE_NAME = "TBFileDownload";
    public static final int DB_VERSION = 1;

    /**
     * Builds the CREATE statement from an ordered column list; with 14 columns a comma follows
     * indices 0 to 12 and none follows 13, and "if not exists" makes a repeated run harmless.
     */
    public static final String createTableSql() {
        ArrayList<ColumnDef> columns = new ArrayList<ColumnDef>();
        columns.add(new ColumnDef(COL_ID, "integer primary key autoincrement"));
        columns.add(new ColumnDef(COL_FILE_PATH, "text UNIQUE"));
        columns.add(new ColumnDef(COL_BASE, "text"));
        columns.add(new ColumnDef(COL_EXT, "text"));
        columns.add(new ColumnDef(COL_DOWNLOAD_STATUS, "integer"));
        columns.add(new ColumnDef(COL_DOWNLOAD_FILE_NAME, "text"));
        columns.add(new ColumnDef(COL_DOWNLOAD_FILE_SIZE, "integer"));
        columns.add(new ColumnDef(COL_DOWNLOAD_URL, "text"));
        columns.add(new ColumnDef(COL_AUTO_STATUS, "integer"));
        columns.add(new ColumnDef(COL_EXT2, "text"));
        columns.add(new ColumnDef(COL_EXT3, "text"));
        columns.add(new ColumnDef(COL_EXT4, "text"));
        columns.add(new ColumnDef(COL_EXT5, "text"));
        columns.add(new ColumnDef(COL_EXT6, "text"));
        StringBuilder builder = new StringBuilder();
        builder.append("create table if not exists ");
        builder.append(TABLE_NAME);
        builder.append(" (");
        int size = columns.size();
        for (int idx = 0; idx < size; ++idx) {
            ColumnDef def = columns.get(idx);
            if (def != null) {
                builder.append(def.name);
                builder.append(" ");
                builder.append(def.type);
                if (idx != size - 1) {
                    builder.append(",");
                }
            }
        }
        builder.append(");");
        return builder.toString();
    }

    public static final class ColumnDef {
        public String name;
        public String type;

        public ColumnDef(String colName, String colType) {
            name = colName;
            type = colType;
        }
    }

    /**
     * An inner class, so each helper belongs to one DownloadDao; it uses the application singleton
     * as its context.
     */
    public class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper() {
            super(IreaderApplication.getInstance(), TABLE_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // Runs only when the database file has no schema yet.
            sqLiteDatabase.execSQL(createTableSql());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        @Override
        public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        }
    }

    /**
     * open, ensureOpen, isOpen and close are synchronized on this instance, while the query and
     * write methods are not.
     */
    public class DownloadDatabase {
        public SQLiteDatabase db;
        public DatabaseHelper helper;

        /**
         * Creates the helper once and reuses a handle that is still open; any failure is logged
         * and swallowed, leaving db null or closed, so every caller must check isOpen.
         */
        public synchronized void open() {
            if (helper == null) {
                helper = new DatabaseHelper();
            }
            try {
                if (db == null || !db.isOpen()) {
                    db = helper.getWritableDatabase();
                }
                ensureOpen();
            } catch (Throwable e) {
                LOG.e(e);
            }
        }

        public synchronized void ensureOpen() {
            if (!isOpen()) {
                open();
            }
        }

        public synchronized boolean isOpen() {
            return db != null && db.isOpen();
        }

        /**
         * After close, db stays non-null but isOpen reports false, so a later open fetches a fresh
         * handle.
         */
        public synchronized void close() {
            if (isOpen()) {
                db.close();
            }
        }

        /**
         * True only when queryByPath returns a parsed row; a row that exists but fails to parse
         * counts as absent.
         */
        public final boolean exists(final String path) {
            FileDownload download = queryByPath(path);
            if (download != null) {
                return true;
            }
            return false;
        }

        /**
         * FilePath is unique, so at most one row matches. A closed database, an SQLException or no
         * match all give null, and the cursor is closed in finally even after the return inside
         * try.
         */
        public final FileDownload queryByPath(final String path) {
            if (!isOpen()) {
                return null;
            }
            Cursor cursor = null;
            try {
                cursor = db.query(TABLE_NAME, null, COL_FILE_PATH + "=?", new String[]{path}, null, null, null);
                if (cursor.moveToFirst()) {
                    FileDownload download = parseDownload(cursor);
                    return download;
                }
            } catch (SQLException exception) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }

        /**
         * The caller owns the returned cursor and must close it; null means the database is not
         * open.
         */
        public final Cursor queryAllRows() {
            if (isOpen()) {
                return db.rawQuery("select * from " + TABLE_NAME, null);
            }
            return null;
        }

        /**
         * True only when at least one row was removed; a closed database or an SQLiteException
         * gives false.
         */
        public final boolean deleteRow(final String path) {
            try {
                if (db == null || !db.isOpen()) {
                    return false;
                }
                int count = db.delete(TABLE_NAME, COL_FILE_PATH + " =?", new String[]{path});
                if (count > 0) {
                    return true;
                }
            } catch (SQLiteException e) {
            }
            return false;
        }

        /**
         * On the update branch only Ext, AutoStatus, DownloadStatus and DownloadFileSize are
         * rewritten; the base JSON, file name, URL and start time keep their inserted values.
         */
        public final void upsertRow(FileDownload data) {
            try {
                if (!isOpen()) {
                    return;
                }
                if (data != null) {
                    // Stays an empty string when there is no extension object, and parseDownload
                    // reads an empty Ext as an empty JSON object.
                    String ext = "";
                    ContentValues values = new ContentValues();
                    if (data.mFileProperty.mFileInforExt != null) {
                        ext = data.mFileProperty.mFileInforExt.toJson().toString();
                    }
                    boolean exists = this.exists(data.mDownloadInfo.filePathName);
                    if (!exists) {
                        values.put(COL_FILE_PATH, data.mDownloadInfo.filePathName);
                        values.put(COL_BASE, data.mFileProperty.toBaseStr());
                        values.put(COL_EXT, ext);
                        values.put(COL_AUTO_STATUS, data.mFileProperty.mAutoDownload ? 1 : 0);
                        values.put(COL_EXT2, data.mFileProperty.mStartDownloadTime);
                        values.put(COL_DOWNLOAD_FILE_NAME, data.mFileProperty.mFileName);
                        values.put(COL_DOWNLOAD_STATUS, data.mFileProperty.mDownload_INFO.downloadStatus);
                        values.put(COL_DOWNLOAD_FILE_SIZE, data.mFileProperty.mDownload_INFO.fileTotalSize);
                        values.put(COL_DOWNLOAD_URL, data.mFileProperty.mDownloadURL);
                        // insert reports failure by returning -1 rather than throwing; raising
                        // here sends it to the catch below so the cached status is dropped.
                        if (db.insert(TABLE_NAME, null, values) == -1) {
                            throw new SQLException("insert failed: " + data.mDownloadInfo.filePathName);
                        }
                    } else {
                        values.put(COL_EXT, ext);
                        values.put(COL_AUTO_STATUS, data.mFileProperty.mAutoDownload ? 1 : 0);
                        values.put(COL_DOWNLOAD_STATUS, data.mFileProperty.mDownload_INFO.downloadStatus);
                        values.put(COL_DOWNLOAD_FILE_SIZE, data.mFileProperty.mDownload_INFO.fileTotalSize);
                        db.update(TABLE_NAME, values, COL_FILE_PATH + "= ?", new String[]{data.mDownloadInfo.filePathName});
                    }
                }
            } catch (Exception exception) {
                LOG.e(exception);
                // Dropping the cached status lets the next saveDownload with the same status retry
                // the write instead of being skipped.
                forgetStatus(data);
            }
        }
    }

    /**
     * Uses the same key as saveDownload and is null-guarded because it runs after failures that
     * may come from missing properties.
     */
    private void forgetStatus(FileDownload data) {
        if (data != null && data.mFileProperty != null && data.mFileProperty.mDownload_INFO != null) {
            statusCache.remove(data.mFileProperty.mDownload_INFO.filePathName);
        }
    }

    /**
     * The base JSON supplies the core property, individual columns override name, URL and the auto
     * flag, and the Ext JSON becomes the AppInstallInfo. Any exception (bad JSON, missing column,
     * unparsable time) returns null, which callers treat as no row.
     */
    public final FileDownload parseDownload(Cursor cursor) {
        try {
            String base = cursor.getString(cursor.getColumnIndex(COL_BASE));
            String ext = cursor.getString(cursor.getColumnIndex(COL_EXT));
            int autoDownload = cursor.getInt(cursor.getColumnIndex(COL_AUTO_STATUS));
            boolean mAutoDow = autoDownload == 1;
            String startTime = cursor.getString(cursor.getColumnIndex(COL_EXT2));
            FileDownloadInfor fileProperty = FileDownloadInfor.toBaseProperty(new JSONObject(base));
            fileProperty.mAutoDownload = mAutoDow;
            JSONObject jsonObject = null;
            if (StringUtil.isEmpty(ext)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(ext);
            }
            fileProperty.mFileName = cursor.getString(cursor.getColumnIndex(COL_DOWNLOAD_FILE_NAME));
            fileProperty.mDownloadURL = cursor.getString(cursor.getColumnIndex(COL_DOWNLOAD_URL));
            int fileSize = cursor.getInt(cursor.getColumnIndex(COL_DOWNLOAD_FILE_SIZE));
            int downloadStatus = cursor.getInt(cursor.getColumnIndex(COL_DOWNLOAD_STATUS));
            String filePathName = cursor.getString(cursor.getColumnIndex(COL_FILE_PATH));
            // 文件是不存在了，然后改下载状态
            if (StringUtil.isEmpty(filePathName)) // 还没有下载过,给默认路径
            {
                filePathName = FileDownloadConfig.getDownloadFilePath(fileProperty.mFileName);
            } else if (!filePathName.contains("com.vellelor.iReader")) { // 默认目录不存，不在这修改下载状态
                // For a stored path that lacks the marker string checked above, an unreadable file
                // resets the status to 0 before the next check. For example, stored status 1 with
                // a missing file ends as 0, while with a readable file it ends as 2.
                File file = new File(filePathName);
                if (!file.canRead()) {
                    downloadStatus = 0;
                }
            }
            AppInstallInfo ext1 = AppInstallInfo.fromJson(jsonObject);
            // Built from the resolved path, so a row with an empty FilePath gets the default path
            // from FileDownloadConfig.
            fileProperty.mDownload_INFO = new DOWNLOAD_INFO(filePathName, fileProperty.mDownloadURL, fileSize, fileProperty.isRange, true);
            if (downloadStatus == 1) {// 下载中断了
                downloadStatus = 2;
            }
            fileProperty.mDownload_INFO.downloadStatus = downloadStatus;
            fileProperty.mFileInforExt = ext1;
            // When Ext2 is null or empty the current time is used, so such records get their load
            // time as the start time.
            long startDown = System.currentTimeMillis();
            if (startTime != null && !startTime.equals("")) {
                startDown = Long.parseLong(startTime);
            }
            fileProperty.mStartDownloadTime = startDown;
            return new FileDownload(fileProperty);
        } catch (Exception exception) {

        }
        return null;
    }

    public DownloadDao() {

    }

    /**
     * Opens the database, then parses every row into the caller's map keyed by getFilePath(). Rows
     * that fail to parse are skipped, a later row with the same key replaces an earlier one,
     * errors are logged, and the cursor is always closed.
     */
    public synchronized void loadDownloads(LinkedHashMap<String, FileDownload> map) {
        Cursor cursor = null;
        try {
            this.database.open();
            cursor = DownloadDao.this.database.queryAllRows();
            if (cursor != null) {
                for (; cursor.moveToNext(); ) {
                    FileDownload fileDownload = parseDownload(cursor);
                    if (fileDownload != null) {
                        map.put(fileDownload.mFileProperty.getFilePath(), fileDownload);
                    }
                }
            }
        } catch (Throwable e) {
            LOG.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * After this, only loadDownloads or a direct database.open makes writes reach the table again.
     */
    public synchronized void closeDatabase() {
        if (this.database != null && this.database.isOpen()) {
            this.database.close();
        }
    }

    /**
     * Writes without reading or updating statusCache, so a later saveDownload whose status equals
     * the cached one is still skipped.
     */
    public synchronized void persistDownload(FileDownload data) {
        if (data == null) {
            return;
        }
        if (this.database == null) {
            return;
        }
        database.upsertRow(data);
    }

    /**
     * Skips the write when the cached status for the path equals the current one; saving status 2
     * twice in a row writes once. The cache is set before the write and removed again by
     * forgetStatus if the upsert throws.
     */
    public synchronized void saveDownload(FileDownload data) {
        if (data == null) {
            return;
        }
        String filePathName = data.mFileProperty.mDownload_INFO.filePathName;
        if (this.statusCache.containsKey(filePathName) && this.statusCache.get(filePathName).intValue() == data.mFileProperty.mDownload_INFO.downloadStatus) {
            return;
        }
        this.statusCache.put(filePathName, data.mFileProperty.mDownload_INFO.downloadStatus);
        this.database.upsertRow(data);
    }

    /**
     * A blank path returns false and touches nothing; otherwise the cache entry is removed even
     * when no row is deleted, and the result is true only if a row was removed.
     */
    public final synchronized boolean deleteDownload(String path) {
        boolean isDeleteAllDoneInit = false;
        if (StringUtil.isBlank(path)) {
            return isDeleteAllDoneInit;
        }
        this.statusCache.remove(path);
        if (this.database != null && this.database.deleteRow(path)) {
            isDeleteAllDoneInit = true;
        }
        return isDeleteAllDoneInit;
    }
}
