/*
 * Stores download tasks in one SQLite table, one row per target file path, and rebuilds
 * DownloadTask objects from those rows. loadTasks opens the inner DownloadDao, passes every row
 * through parseCursor and fills the caller's map keyed by file path. saveTask and
 * saveTaskIfChanged write back through the DAO's upsert, which inserts a full row the first time a
 * path is seen and afterwards updates only the columns that change. statusCache holds the last
 * status written per path, so a repeated status report costs no write. The DAO must be opened
 * before any query or write; until then reads return nothing and writes are skipped.
 */
package download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;

import g9.DownloadInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

import app.util2.StringUtil;

public class DownloadDatabase {
    //数据库名
    public static final String TABLE_NAME = "TBFileDownload";
    //下载文件名
    public static final String DOWNLOAD_FILE_NAME = "DownloadFileName";
    //下载文件保存路径
    public static final String FILE_PATH = "FilePath";
    //文件状态
    public static final String DOWNLOAD_STATUS = "DownloadStatus";
    //文件大小
    public static final String DOWNLOAD_FILE_SIZE = "DownloadFileSize";
    //文件下载路径
    public static final String DOWNLOAD_URL = "DownloadURL";
    //自动下载标志
    public static final String AUTO_STATUS = "AutoStatus";
    /**
     * Holds the JSON from DownloadItem.toInfoString, written at insert; parseCursor rebuilds the
     * item from it and then overrides file name, URL and silent flag from their own columns.
     */
    public static final String BASE = "Base";
    //扩展字段
    public static final String EXT = "Ext";

    public static final String ID_COLUMN = "_id";

    /**
     * Passed to the open helper, whose onUpgrade and onDowngrade do nothing, so raising this value
     * leaves an existing table as it is.
     */
    public static final int DATABASE_VERSION = 1;

    /**
     * Last status written per file path; deleteTask and a failed upsert drop the entry so the next
     * report for that path is written again.
     */
    public LinkedHashMap<String, Integer> statusCache = new LinkedHashMap();

    public static final String ID = "id";//预留id
    /**
     * 扩展字段
     */
    public static final String EXT2 = "Ext2";
    /**
     * 扩展字段
     */
    public static final String EXT3 = "Ext3";
    /**
     * 扩展字段
     */
    public static final String EXT4 = "Ext4";
    /**
     * 扩展字段
     */
    public static final String EXT5 = "Ext5";
    /**
     * 扩展字段
     */
    public static final String EXT6 = "Ext6";

    /**
     * Created here but not opened; loadTasks opens it, and upsert skips writes while it is closed.
     */
    public DownloadDao dao;

    public DownloadDatabase() {
        dao = new DownloadDao();
    }


    public synchronized void saveTask(DownloadTask task) {
        if (task == null || dao == null) {
            return;
        }
        dao.upsert(task);
    }


    /**
     * Writes only when the status differs from the one cached for the same path, e.g. two reports
     * of status 3 for one path give one upsert. The cache is set before the write, and upsert
     * removes the entry again if it throws.
     */
    public synchronized void saveTaskIfChanged(DownloadTask task) {
        if (task == null) {
            return;
        }
        String key = task.download.task.filePath;
        if (statusCache.containsKey(key) && statusCache.get(key) == task.download.task.status) {
            return;
        }
        statusCache.put(key, task.download.task.status);
        dao.upsert(task);
    }

    public synchronized void close() {
        if (dao != null && dao.isOpen()) {
            dao.close();
        }
    }

    /**
     * Blank paths return false without touching the database; otherwise true only when a row was
     * actually deleted.
     */
    public final synchronized boolean deleteTask(String filePath) {
        if (!StringUtil.isBlank(filePath) && dao != null) {
            statusCache.remove(filePath);
            return dao.deleteByPath(filePath);
        }
        return false;
    }

    /**
     * Reads the cursor's current row without moving or closing it; any parse or cursor error
     * returns null, which loadTasks treats as a row to skip.
     */
    private DownloadTask parseCursor(Cursor cursor) {
        try {
            String base = cursor.getString(cursor.getColumnIndex(BASE));
            String extString = cursor.getString(cursor.getColumnIndex(EXT));
            // upsert stores 1 or 0 here; any other value reads as false.
            boolean autoStatus = cursor.getInt(cursor.getColumnIndex(AUTO_STATUS)) == 1;
            // Start time in milliseconds, stored as text in EXT2 at insert.
            String writeTime = cursor.getString(cursor.getColumnIndex(EXT2));
            DownloadItem info = DownloadItem.fromJson(new JSONObject(base));
            info.silentMode = autoStatus;
            JSONObject extJson = StringUtil.isEmpty(extString) ? new JSONObject() : new JSONObject(extString);
            //读取下载文件名
            String fileName = cursor.getString(cursor.getColumnIndex(DOWNLOAD_FILE_NAME));
            info.fileName = fileName;

            String url = cursor.getString(cursor.getColumnIndex(DOWNLOAD_URL));
            info.url = url;
            int totalSize = cursor.getInt(cursor.getColumnIndex(DOWNLOAD_FILE_SIZE));
            int status = cursor.getInt(cursor.getColumnIndex(DOWNLOAD_STATUS));
            String filePath = cursor.getString(cursor.getColumnIndex(FILE_PATH));

            // Rows without a stored path fall back to the configured location for the file name.
            if (StringUtil.isEmpty(filePath)) {
                filePath = FileDownloadConfig.getDownloadFilePath(info.fileName);
            }
            ExtraInfo mExtField = ExtraInfo.fromJson(extJson);
            DownloadInfo taskInfo = new DownloadInfo(filePath, info.url, totalSize, info.rangeSupported, true);
            // A row saved with status 1 comes back as status 2, so a reloaded task is not in the
            // status that toggle pauses; every other status is kept as stored.
            if (status == 1) {
                taskInfo.status = 2;
            } else {
                taskInfo.status = status;
            }

            info.task = taskInfo;
            info.extra = mExtField;
            // A missing or empty value falls back to the load time; a non-numeric one throws and
            // the whole row is dropped through the catch.
            long startTime = System.currentTimeMillis();
            if (writeTime != null && !writeTime.equals("")) {
                startTime = Long.parseLong(writeTime);
            }
            info.startTime = startTime;
            return new DownloadTask(info);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Produces create table if not exists TBFileDownload (id integer primary key
     * autoincrement,FilePath text UNIQUE,...,Ext6 text); the UNIQUE path column is what lets
     * upsert treat the path as the row key.
     */
    public static String createTableSql() {
        List<Column> columnList = new ArrayList<>();
        columnList.add(new Column(ID, "integer primary key autoincrement"));
        columnList.add(new Column(FILE_PATH, "text UNIQUE"));
        columnList.add(new Column(BASE, "text"));
        columnList.add(new Column(EXT, "text"));
        columnList.add(new Column(DOWNLOAD_STATUS, "integer"));
        columnList.add(new Column(DOWNLOAD_FILE_NAME, "text"));
        columnList.add(new Column(DOWNLOAD_FILE_SIZE, "integer"));
        columnList.add(new Column(DOWNLOAD_URL, "text"));
        columnList.add(new Column(AUTO_STATUS, "integer"));

        columnList.add(new Column(EXT2, "text"));
        columnList.add(new Column(EXT3, "text"));
        columnList.add(new Column(EXT4, "text"));
        columnList.add(new Column(EXT5, "text"));
        columnList.add(new Column(EXT6, "text"));
        StringBuilder sb = new StringBuilder();

        sb.append("create table if not exists ");
        sb.append(TABLE_NAME);
        sb.append(" (");

        int columnCount = columnList.size();

        for (int i = 0; i < columnCount; i++) {
            Column column = columnList.get(i);

            // The comma depends on the list index rather than on how many columns were written, so
            // separators come out right only while the final entry is non-null.
            if (column == null) {
                continue;
            }

            sb.append(column.name);
            sb.append(" ");
            sb.append(column.type);

            if (i != columnCount - 1) {
                sb.append(",");
            }
        }
        sb.append(");");
        return sb.toString();
    }

    public static final class Column {
        public String name;
        public String type;

        public Column(String name, String type) {
            this.name = name;
            this.type = type;
        }
    }

    /**
     * Holds the open helper and the database handle; the enclosing class reaches it from its
     * synchronized methods.
     */
    public class DownloadDao {
        public DatabaseHelper helper;
        public SQLiteDatabase db;

        public DownloadDao() {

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
         * Creates the helper on first use and fetches a writable database, which runs onCreate
         * when the file is first created; the trailing ensureOpen calls open again if the handle
         * came back closed.
         */
        public synchronized void open() {
            if (helper == null) {
                helper = new DatabaseHelper();
            }
            if (db == null || !db.isOpen())
                db = helper.getWritableDatabase();
            ensureOpen();
        }

        public synchronized void close() {
            if (isOpen()) {
                db.close();
            }
        }

        private Cursor queryAllCursor() {
            if (isOpen()) {
                return db.rawQuery("select * from " + TABLE_NAME, null);
            }
            return null;
        }

        /**
         * A row that fails to parse counts as absent, because queryByPath returns null for it.
         */
        private boolean exists(String path) {
            DownloadTask task = queryByPath(path);
            return task != null;
        }

        /**
         * Returns true only when a row matched; a closed database or a disk I/O error gives false.
         */
        private boolean deleteByPath(String path) {
            boolean success = false;
            try {
                if (db != null
                        && db.isOpen()
                        && db.delete(TABLE_NAME, FILE_PATH + " =?", new String[]{path}) > 0) {
                    success = true;
                }
            } catch (SQLiteDiskIOException e) {
            }
            return success;
        }

        /**
         * Parses only the first matching row; the cursor is closed on every exit, and SQL errors
         * return null.
         */
        private DownloadTask queryByPath(String path) {
            if (!isOpen()) {
                return null;
            }
            Cursor cursor = null;
            try {
                cursor = db.query(TABLE_NAME, null, FILE_PATH + "=?", new String[]{path}, null, null, null);
                if (cursor.moveToFirst()) {
                    return parseCursor(cursor);
                }
                return null;
            } catch (SQLException e) {
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        /**
         * A new path gets a complete row; an existing path has only ext JSON, silent flag, status
         * and size updated, so base JSON, file name, URL and start time stay as first inserted.
         * Any exception is printed and clears the path's cache entry.
         */
        private void upsert(DownloadTask task) {
            try {
                if (!isOpen()) return;
                ContentValues values = null;
                if (task != null) {
                    values = new ContentValues();
                    String extStr = task.download.extra == null ? "" : task.download.extra.toJsonObject().toString();
                    // Existence rests on a full parse: if a row exists but cannot be parsed, the
                    // insert hits the UNIQUE path, returns -1, and the thrown SQLException lands
                    // in the catch below.
                    boolean isExist = exists(task.info.filePath);
                    if (!isExist) {
                        values.put(FILE_PATH, task.info.filePath);
                        values.put(BASE, task.download.toInfoString());
                        values.put(EXT, extStr);
                        values.put(AUTO_STATUS, task.download.silentMode ? 1 : 0);
                        //扩展字段2，插入任务的时候插一下开始时间
                        values.put(EXT2, task.download.startTime);
                        values.put(DOWNLOAD_FILE_NAME, task.download.fileName);
                        values.put(DOWNLOAD_STATUS, task.download.task.status);
                        values.put(DOWNLOAD_FILE_SIZE, task.download.task.totalSize);
                        values.put(DOWNLOAD_URL, task.download.url);
                        if (db.insert(TABLE_NAME, null, values) == -1) {
                            throw new SQLException("insert failed: " + task.info.filePath);
                        }
                    } else {
                        values.put(EXT, extStr);
                        values.put(AUTO_STATUS, task.download.silentMode ? 1 : 0);
                        values.put(DOWNLOAD_STATUS, task.download.task.status);
                        values.put(DOWNLOAD_FILE_SIZE, task.download.task.totalSize);
                        db.update(TABLE_NAME, values, FILE_PATH + "= ?", new String[]{task.info.filePath});
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                statusCache.remove(task.download.task.filePath);
            }
        }
    }


    /**
     * Opens a database file named after the table, using the application singleton as context, so
     * that instance must exist before the DAO is opened.
     */
    public class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper() {
            super(IreaderApplication.getInstance(), TABLE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs once, when the database file is first created.
            db.execSQL(createTableSql());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    /**
     * Opens the DAO first because queryAllCursor returns null on a closed database. Rows that fail
     * to parse are skipped, a later row with the same path replaces the earlier map entry, only
     * disk I/O errors are caught, and the cursor is closed on every exit.
     */
    public synchronized void loadTasks(LinkedHashMap<String, DownloadTask> tasks) {
        Cursor cursor = null;
        try {
            dao.open();
            cursor = dao.queryAllCursor();
            while (cursor.moveToNext()) {
                DownloadTask task = parseCursor(cursor);
                if (task != null) {
                    tasks.put(task.download.getFilePath(), task);
                }
            }
        } catch (SQLiteDiskIOException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }
}
