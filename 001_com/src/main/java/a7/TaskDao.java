/*
 * Records reading statistics in task.db: read time per book path and date in readtask and
 * readtimetask, and per-date bit flags in the four feature columns of featuretask. One shared
 * instance owns the TaskDbHelper and a single writable SQLiteDatabase, and every instance method
 * is synchronized on it, so callers use that connection one at a time. openDatabase must run
 * before any clear, query or save, since those use the database field directly. Saves add to, or
 * OR flags into, an existing row and insert a row otherwise; close also drops the shared instance.
 */
package a7;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torbedor.iReader.task.TaskUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.Date;

import app.read.stats.FeatureRecord;
import app.read.stats.ReadTask;

public class TaskDao {

    public static final String DB_NAME = "task.db";

    public static final int DB_VERSION = 3;

    public static final String TABLE_READ_TASK = "readtask";

    public static final String TABLE_FEATURE_TASK = "featuretask";

    public static final String COLUMN_PRIMARY_KEY = "_id";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_BOOK_ID = "bookid";
    public static final String COLUMN_BOOK_NAME = "bookname";
    public static final String COLUMN_BOOK_PATH = "bookpath";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_READ_TIME = "readtime";

    public static final String COLUMN_PARAMS1 = "params1";
    public static final String COLUMN_PARAMS2 = "params2";
    public static final String COLUMN_PARAMS3 = "params3";
    public static final String COLUMN_PARAMS4 = "params4";

    /**
     * Alias given to sum(readtime) in getTodayReadTime; no table has a column by this name.
     */
    public static final String COLUMN_ACCUMULATE_TIME = "_accumulatetime";

    public static final String COLUMN_FEATURE1 = "feature1";
    public static final String COLUMN_FEATURE2 = "feature2";
    public static final String COLUMN_FEATURE3 = "feature3";
    public static final String COLUMN_FEATURE4 = "feature4";

    /**
     * Index i of a FeatureRecord maps to the column at position i here, and the length of 4 caps
     * both how many features are stored and the size of the array getFeatureTotals returns.
     */
    public static final String[] FEATURE_COLUMNS = {
            COLUMN_FEATURE1, COLUMN_FEATURE2, COLUMN_FEATURE3, COLUMN_FEATURE4
    };

    /**
     * Fetched from TaskDbHelper on the first openDatabase and kept afterwards.
     */
    public TaskDbHelper dbHelper;

    /**
     * Null until openDatabase runs; the clear, query and save methods use it without a null check.
     */
    public SQLiteDatabase database;

    public static TaskDao instance;

    public static final String TABLE_READ_TIME_TASK = "readtimetask";

    /**
     * Builds the shared instance once, checking again inside the class lock so two first callers
     * do not both construct one.
     */
    public static TaskDao getInstance() {
        if (instance == null) {
            synchronized (TaskDao.class) {
                if (instance == null) {
                    instance = new TaskDao();
                }
            }
        }
        return instance;
    }

    /**
     * readtimetask is left alone here; clearReadTimeTask empties it.
     */
    public synchronized void clearTasks() {
        database.delete(TABLE_READ_TASK, null, null);
        database.delete(TABLE_FEATURE_TASK, null, null);
    }

    /** Empties the feature table only. */
    public synchronized void clearFeatureTasks() {
        database.delete(TABLE_FEATURE_TASK, null, null);
    }

    public synchronized boolean isDatabaseOpen() {
        if (database != null) {
            return database.isOpen();
        }
        return false;
    }

    /**
     * 查询今日阅读时长
     */
    public synchronized int getTodayReadTime() {
        int bookReadTime = 0;

        String todayStr = TaskUtil.formatDate(new Date());
        // Adds up readtime over today's rows, where today is the text TaskUtil.formatDate gives,
        // so rows must be stored in that same form to match. readtime is a text column and SQLite
        // converts it for sum: rows holding 120 and 300 give 420.
        String sql = "select sum(" + COLUMN_READ_TIME + ") as " + COLUMN_ACCUMULATE_TIME + " from " + TABLE_READ_TASK
                + " where " + COLUMN_DATE + " = '" + todayStr + "'";

        Cursor cursor = null;
        try {
            // Any exception from the query is swallowed, and the method then returns 0.
            cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int accumulateIndex = cursor.getColumnIndex(COLUMN_ACCUMULATE_TIME);
                    if (accumulateIndex >= 0) {
                        bookReadTime += cursor.getInt(accumulateIndex);
                    } else {
                        LOG.E("LOG", "字段错误");
                    }
                }
            }
        } catch (Exception e) {

        } finally {
            // Closing sits in its own try so that a failure while closing is only printed and the
            // total is still returned.
            try {
                Util.close(cursor);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return bookReadTime;
    }

    /**
     * 阅读时长任务表
     */
    public synchronized String readTimeTaskSql() {
        ArrayList<TableDefinition.ColumnDef> defs = new ArrayList<>();
        // The resulting statement reads create table if not exists readtimetask (id integer
        // primary key autoincrement,bookid integer,...,params4 text); readtime defaults to 0, so a
        // row inserted without it still sums as 0.
        defs.add(new TableDefinition.ColumnDef(TaskDao.COLUMN_ID, "integer primary key autoincrement"));
        defs.add(new TableDefinition.ColumnDef(TaskDao.COLUMN_BOOK_ID, "integer"));
        defs.add(new TableDefinition.ColumnDef(TaskDao.COLUMN_BOOK_NAME, "text"));
        defs.add(new TableDefinition.ColumnDef(TaskDao.COLUMN_DATE, "text"));
        defs.add(new TableDefinition.ColumnDef(TaskDao.COLUMN_READ_TIME, "text default 0"));
        defs.add(new TableDefinition.ColumnDef(TaskDao.COLUMN_BOOK_PATH, "text"));
        defs.add(new TableDefinition.ColumnDef(TaskDao.COLUMN_PARAMS1, "text"));
        defs.add(new TableDefinition.ColumnDef(TaskDao.COLUMN_PARAMS2, "text"));
        defs.add(new TableDefinition.ColumnDef(TaskDao.COLUMN_PARAMS3, "text"));
        defs.add(new TableDefinition.ColumnDef(TaskDao.COLUMN_PARAMS4, "text"));
        StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists ");
        sb.append(TaskDao.TABLE_READ_TIME_TASK);
        sb.append(" (");
        int size = defs.size();
        for (int i = 0; i < size; i++) {
            TableDefinition.ColumnDef def = defs.get(i);
            if (def != null) {
                sb.append(def.name);
                sb.append(" ");
                sb.append(def.definition);
                if (i != size - 1) {
                    sb.append(",");
                }
            }
        }
        sb.append(");");
        return sb.toString();
    }

    public synchronized Cursor queryReadTimeTasks() {
        // Returns every readtimetask row; the caller owns the cursor and must close it.
        return database.query(TABLE_READ_TIME_TASK, null,
                null, null, null, null, null);
    }

    public synchronized void ensureOpen() {
        // openDatabase calls this method as its last step; it has already reopened the field by
        // then, so isDatabaseOpen is true and the call returns without recursing.
        if (!isDatabaseOpen()) {
            openDatabase();
            dbHelper.getWritableDatabase();
        }
    }

    /**
     * 阅读任务表
     */
    public synchronized String readTaskSql() {
        ArrayList<TableDefinition.ColumnDef> defs = new ArrayList<>();
        // Same columns as readtimetask, with bookpath placed before date; TaskDbHelper runs this
        // only when task.db is first created.
        defs.add(new TableDefinition.ColumnDef(TaskDao.COLUMN_ID, "integer primary key autoincrement"));
        defs.add(new TableDefinition.ColumnDef(TaskDao.COLUMN_BOOK_ID, "integer"));
        defs.add(new TableDefinition.ColumnDef(TaskDao.COLUMN_BOOK_NAME, "text"));
        defs.add(new TableDefinition.ColumnDef(TaskDao.COLUMN_BOOK_PATH, "text"));
        defs.add(new TableDefinition.ColumnDef(TaskDao.COLUMN_DATE, "text"));
        defs.add(new TableDefinition.ColumnDef(TaskDao.COLUMN_READ_TIME, "text default 0"));
        defs.add(new TableDefinition.ColumnDef(TaskDao.COLUMN_PARAMS1, "text"));
        defs.add(new TableDefinition.ColumnDef(TaskDao.COLUMN_PARAMS2, "text"));
        defs.add(new TableDefinition.ColumnDef(TaskDao.COLUMN_PARAMS3, "text"));
        defs.add(new TableDefinition.ColumnDef(TaskDao.COLUMN_PARAMS4, "text"));
        StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists ");
        sb.append(TaskDao.TABLE_READ_TASK);
        sb.append(" (");
        int size = defs.size();
        for (int i = 0; i < size; i++) {
            TableDefinition.ColumnDef def = defs.get(i);
            if (def != null) {
                sb.append(def.name);
                sb.append(" ");
                sb.append(def.definition);
                if (i != size - 1) {
                    sb.append(",");
                }
            }
        }
        sb.append(");");
        return sb.toString();
    }


    /**
     * The helper is fetched once and cached; the writable database is cached and fetched again
     * only when it is missing or closed.
     */
    public synchronized void openDatabase() {
        // getWritableDatabase may run TaskDbHelper.onCreate or onUpgrade, which fetch table SQL
        // through TaskDao.getInstance(); when that is this object, the nested synchronized calls
        // succeed because Java monitors are reentrant.
        if (dbHelper == null) {
            dbHelper = TaskDbHelper.getInstance();
        }
        if (database == null || !database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }
        ensureOpen();
    }

    public synchronized String featureTaskSql() {
        // saveFeatureTask inserts only for a date that has no row yet, so rows written through it
        // hold one date each, with the four feature columns as text.
        ArrayList<TableDefinition.ColumnDef> defs = new ArrayList<>();
        defs.add(new TableDefinition.ColumnDef(TaskDao.COLUMN_ID, "integer primary key autoincrement"));
        defs.add(new TableDefinition.ColumnDef(TaskDao.COLUMN_DATE, "text"));
        defs.add(new TableDefinition.ColumnDef(TaskDao.COLUMN_FEATURE1, "text"));
        defs.add(new TableDefinition.ColumnDef(TaskDao.COLUMN_FEATURE2, "text"));
        defs.add(new TableDefinition.ColumnDef(TaskDao.COLUMN_FEATURE3, "text"));
        defs.add(new TableDefinition.ColumnDef(TaskDao.COLUMN_FEATURE4, "text"));
        defs.add(new TableDefinition.ColumnDef(TaskDao.COLUMN_PARAMS1, "text"));
        defs.add(new TableDefinition.ColumnDef(TaskDao.COLUMN_PARAMS2, "text"));
        defs.add(new TableDefinition.ColumnDef(TaskDao.COLUMN_PARAMS3, "text"));
        defs.add(new TableDefinition.ColumnDef(TaskDao.COLUMN_PARAMS4, "text"));
        StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists ");
        sb.append(TaskDao.TABLE_FEATURE_TASK);
        sb.append(" (");
        int size = defs.size();
        for (int i = 0; i < size; i++) {
            TableDefinition.ColumnDef def = defs.get(i);
            if (def != null) {
                sb.append(def.name);
                sb.append(" ");
                sb.append(def.definition);
                if (i != size - 1) {
                    sb.append(",");
                }
            }
        }
        sb.append(");");
        return sb.toString();
    }

    public synchronized void close() {
        // The static instance is cleared only when a database exists; this object keeps the closed
        // database in its field, so a caller still holding it must call openDatabase, which sees
        // isOpen false and fetches a new one.
        if (database != null) {
            database.close();
            instance = null;
        }
    }

    /**
     * 清空阅读时长任务表
     */
    public synchronized void clearReadTimeTask() {
        database.delete(TABLE_READ_TIME_TASK, null, null);
        // Removing the readtimetask entry from sqlite_sequence, which SQLite keeps for
        // AUTOINCREMENT tables, makes the next insert start again at id 1.
        database.execSQL("DELETE FROM sqlite_sequence WHERE name = 'readtimetask'"); // 将自增id重置
    }

    /**
     * 汇总统计任务的特征值（按位或）
     */
    public synchronized long[] getFeatureTotals() {
        Cursor cursor = null;
        // Each element is the bitwise OR of one feature column across every featuretask row,
        // whatever its date: feature1 values 1 and 4 in two rows give result[0] = 5. An empty
        // table leaves all four at 0.
        long[] result = new long[FEATURE_COLUMNS.length];
        try {
            int[] featureIndex = new int[FEATURE_COLUMNS.length];
            boolean hasFeatureField = false;
            cursor = database.query(TABLE_FEATURE_TASK, null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                hasFeatureField = true;
                for (int i = 0; i < FEATURE_COLUMNS.length; i++) {
                    featureIndex[i] = cursor.getColumnIndex(FEATURE_COLUMNS[i]);
                    // The non-short-circuit & keeps the flag false once any feature column is
                    // missing, and then no row is read.
                    hasFeatureField = hasFeatureField & (featureIndex[i] != -1);
                }
            }
            // && stops before cursor is used when the flag is false, which also covers a null
            // cursor.
            while (hasFeatureField && cursor.moveToNext()) {
                for (int i = 0; i < FEATURE_COLUMNS.length; i++) {
                    result[i] |= cursor.getLong(featureIndex[i]);
                }
            }
        } finally {
            // There is no catch, so a query or read error reaches the caller after the cursor is
            // closed.
            Util.close(cursor);
        }
        return result;
    }

    /**
     * 保存阅读任务信息到数据库
     *
     * @param readTask 阅读任务信息
     */
    public synchronized void saveReadTask(ReadTask readTask) {
        if (readTask == null) {
            return;
        }
        // Looks for a row with the same book path and date; if one exists, readtime is raised by
        // the bound value inside SQL, so a stored 300 plus a getReadTime of 120 becomes 420.
        // Otherwise a row is inserted with the task's date, book id, name, path and read time.
        // Errors are swallowed and not reported to the caller.
        String date = readTask.formatDate();
        String bookPath = readTask.getBookPath();
        String updateSql = "update " + TABLE_READ_TASK + " set " + COLUMN_READ_TIME + "=(" + COLUMN_READ_TIME + "+ ?) where "
                + COLUMN_BOOK_PATH + "=? and " + COLUMN_DATE + "=?";
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_READ_TASK, new String[]{COLUMN_ID},
                    COLUMN_BOOK_PATH + "=? and " + COLUMN_DATE + "=?", new String[]{bookPath, date}, null, null,
                    null, null);
            if (cursor != null && cursor.getCount() > 0) {
                Object[] bindArgs = new Object[]{
                        readTask.getReadTime(),
                        bookPath,
                        date
                };
                // The where clause matches every row with this path and date, so each such row is
                // raised by the same amount.
                database.execSQL(updateSql, bindArgs);
            } else {
                ContentValues values = new ContentValues();
                values.put(COLUMN_DATE, readTask.formatDate());
                values.put(COLUMN_BOOK_ID, readTask.getBookId());
                values.put(COLUMN_BOOK_NAME, readTask.getBookName());
                values.put(COLUMN_BOOK_PATH, readTask.getBookPath());
                values.put(COLUMN_READ_TIME, readTask.getReadTime());
                database.insert(TABLE_READ_TASK, null, values);
            }
        } catch (Exception ignore) {
        } finally {
            Util.close(cursor);
        }
    }


    public synchronized void saveReadTimeTask(ReadTask task) throws Exception {
        if (task == null) {
            return;
        }
        // Same add-or-insert rule as saveReadTask, on readtimetask, but without a catch: errors
        // propagate to the caller once the cursor is closed.
        String date = task.formatDate();
        String bookPath = task.getBookPath();

        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_READ_TIME_TASK, new String[]{COLUMN_ID, COLUMN_READ_TIME},
                    COLUMN_BOOK_PATH + "=? and " + COLUMN_DATE + "=?", new String[]{bookPath, date}, null, null,
                    null, null);
            // An empty result makes moveToFirst return false, which selects the insert branch.
            if (!cursor.moveToFirst() || cursor == null || cursor.getCount() <= 0) {
                //生成一条记录
                ContentValues values = new ContentValues();
                values.put(COLUMN_DATE, task.formatDate());
                values.put(COLUMN_BOOK_ID, task.getBookId());
                values.put(COLUMN_BOOK_NAME, task.getBookName());
                values.put(COLUMN_BOOK_PATH, task.getBookPath());
                values.put(COLUMN_READ_TIME, task.getReadTime());
                database.insert(TABLE_READ_TIME_TASK, null, values);
            } else {
                //如果实体存在，对其进行更新。
                String updateSql = "update " + TABLE_READ_TIME_TASK + " set " + COLUMN_READ_TIME + "=(" + COLUMN_READ_TIME + "+ ?) where "
                        + COLUMN_BOOK_PATH + "=? and " + COLUMN_DATE + "=?";
                Object[] bindArgs = new Object[]{
                        task.getReadTime(),
                        bookPath,
                        date
                };
                database.execSQL(updateSql, bindArgs);
            }
        } finally {
            Util.close(cursor);
        }
    }

    /**
     * 保存统计任务信息到数据库
     *
     * @param record 统计特征值记录
     */
    public synchronized void saveFeatureTask(FeatureRecord record) throws IndexOutOfBoundsException {
        if (record == null) {
            return;
        }
        int featureCount = record.getFeatureCount();

        // The record's feature count capped at 4, so features past the fourth are not stored.
        int size = Math.min(featureCount, FEATURE_COLUMNS.length);
        Cursor cursor = null;
        try {
            // A query, update or insert failure is swallowed by the catch below, so the caller is
            // not told.
            cursor = database.query(TABLE_FEATURE_TASK, new String[]{COLUMN_ID},
                    COLUMN_DATE + "=?", new String[]{record.formatDate()}, null, null,
                    null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // params holds one value per assigned column and the date last, matching the ?
                // order in the text. For size 2 the statement is update featuretask set
                // feature1=(feature1|?) , feature2=(feature2|?) where date=? with params feature
                // 0, feature 1 and the date.
                Object[] params = new Object[size + 1];
                StringBuilder sb = new StringBuilder();
                sb.append("update ").append(TABLE_FEATURE_TASK).append(" ").append("set ");
                for (int i = 0; i < size; i++) {
                    sb.append(FEATURE_COLUMNS[i] + "=(" + FEATURE_COLUMNS[i] + "|?)");
                    if (i != size - 1) {
                        sb.append(" , ");
                    }
                }
                sb.append(" where " + COLUMN_DATE + "=? ");
                String sql = sb.toString();
                LOG.E("LOG", "UPDATE FEATURE SQL:" + sql);
                for (int i = 0; i < size; i++) {
                    params[i] = record.getFeature(i);
                }
                params[params.length - 1] = record.formatDate();
                database.execSQL(sql, params);
            } else {
                ContentValues values = new ContentValues();
                values.put(COLUMN_DATE, record.formatDate());
                // A new row fills only the first size feature columns; the others get no value.
                for (int i = 0; i < size; i++) {
                    values.put(FEATURE_COLUMNS[i], record.getFeature(i));
                }
                database.insert(TABLE_FEATURE_TASK, null, values);
            }
        } catch (Exception ignore) {
        } finally {
            Util.close(cursor);
        }
    }

    /**
     * 根据日期查询阅读任务
     *
     * @param date 日期
     */
    public synchronized Cursor queryReadTask(String date) {
        // Returns readtask rows whose date text equals date exactly, so it must be in the
        // formatDate form the saves store; the caller closes the cursor.
        return database.query(TABLE_READ_TASK, null,
                COLUMN_DATE + "=?", new String[]{date}, null, null, null);
    }

    /**
     * 根据日期查询统计任务
     *
     * @param date 日期
     */
    public synchronized Cursor queryFeatureTask(String date) {
        // Same as queryReadTask, for featuretask rows.
        return database.query(TABLE_FEATURE_TASK, null,
                COLUMN_DATE + "=?", new String[]{date}, null, null, null);
    }

}
