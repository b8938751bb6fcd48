/*
 * Records how long each book file has been read and totals that time across all books in a SQLite
 * table. A lazily created singleton's constructor calls init, which takes the shared
 * ExperienceDbHelper and a writable database; every instance method is synchronized, so calls on
 * one adapter run one at a time. saveReadTime adds a ReadTask's time to the row whose bookpath
 * matches, or inserts a new row, and queryTotalReadTime sums readtime over all rows. close clears
 * both the database and the singleton, so the next getInstance constructs and opens a new object.
 */
package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.bookshelf.data.ExperienceDbHelper;
import app.read.stats.ReadTask;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读体验数据库
 */
public class ExperienceDatabase extends AbsDBAdapter {

    /**
     * Null column definitions are skipped, but the comma is placed by index. With the nine columns
     * here, the result is "create table if not exists experience_book_read (id integer primary key
     * autoincrement,bookid integer,…,params4 text);".
     */
    public synchronized String createTableSql() {
        List<ColumnDef> columns = new ArrayList<ColumnDef>();
        columns.add(new ColumnDef(idColumn, "integer primary key autoincrement"));
        columns.add(new ColumnDef(bookIdColumn, "integer"));
        columns.add(new ColumnDef(bookNameColumn, "text"));
        columns.add(new ColumnDef(bookPathColumn, "text"));
        // readtime is declared text, yet saveReadTime adds to it and queryTotalReadTime sums it;
        // both rely on SQLite converting numeric text.
        columns.add(new ColumnDef(readTimeColumn, "text default 0"));
        columns.add(new ColumnDef(params1Column, "text"));
        columns.add(new ColumnDef(params2Column, "text"));
        columns.add(new ColumnDef(params3Column, "text"));
        columns.add(new ColumnDef(params4Column, "text"));

        StringBuilder sql = new StringBuilder();
        sql.append("create table if not exists ").append(bookReadTable).append(" (");
        int l = columns.size();
        for (int i = 0; i < l; i++) {
            ColumnDef column = columns.get(i);
            if (column == null) {
                continue;
            }
            sql.append(column.columnName).append(" ").append(column.columnType);
            if (i != l - 1) {
                sql.append(",");
            }
        }
        sql.append(");");
        return sql.toString();
    }

    @Override
    public synchronized void init() {
        if (dbHelper == null) {
            dbHelper = ExperienceDbHelper.getInstance();
        }
        try {
            // Once a writable database is held, the open() call returns at once because isOpen is
            // true. Any Throwable, including a failed open, is swallowed and leaves database null
            // or closed.
            if (database == null || !database.isOpen()) {
                database = dbHelper.getWritableDatabase();
            }
            open();
        } catch (Throwable ignored) {

        }
    }

    public synchronized void clearBookReads() {
        // Nothing is cleared before a database has been obtained.
        if (database == null) {
            return;
        }
        database.delete(bookReadTable, null, null);
    }

    public synchronized int queryTotalReadTime() {
        int totalTime = 0;
        Cursor cursor = null;
        try {
            String sql = "select sum(" + readTimeColumn + ") as " + accumulateTimeColumn + " from " + bookReadTable;
            // An empty table makes sum() return NULL, which getInt reads as 0. Totals beyond int
            // range are truncated by getInt.
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                int timeColumnIndex = cursor.getColumnIndex(accumulateTimeColumn);
                if (timeColumnIndex >= 0) {
                    totalTime += cursor.getInt(timeColumnIndex);
                } else {
                    LOG.E("LOG", "字段错误");
                }
            }
        } catch (Exception e) {
            LOG.E("LOG", e.getMessage(), e.getCause());
        } finally {
            try {
                Util.close(cursor);
            } catch (Throwable e) {
                LOG.E("log", e.getMessage());
            }
        }
        return totalTime;
    }

    public synchronized Cursor queryAllBookReads() {
        if (database == null) {
            return null;
        }
        return database.query(bookReadTable, null, null, null, null, null, null);
    }

    public synchronized void saveReadTime(ReadTask bookReadTask) {
        if (bookReadTask == null) {
            return;
        }
        // The book path alone identifies the row, so two tasks with the same path accumulate into
        // one row whatever their bookId.
        String path = bookReadTask.getBookPath();
        // 已有记录时累加阅读时长，否则插入新记录
        String sql = "update " + bookReadTable + " set " + readTimeColumn + "=(readtime+ ?) where " + bookPathColumn + "=?";
        String[] columns = { idColumn };
        String selection = bookPathColumn + "=?";
        String[] args = { path };
        Object[] objects = { bookReadTask.getReadTime(), path };
        Cursor c = null;
        try {
            c = database.query(bookReadTable, columns, selection, args, null, null, null, null);
            // For an existing row with readtime 120 and a task reading 30, the update leaves 150.
            // Every row sharing the path is updated.
            if (c != null && c.getCount() > 0) {
                database.execSQL(sql, objects);
                return;
            }
            ContentValues values = new ContentValues();
            values.put(bookIdColumn, bookReadTask.getBookId());
            values.put(bookNameColumn, bookReadTask.getBookName());
            values.put(bookPathColumn, bookReadTask.getBookPath());
            values.put(readTimeColumn, bookReadTask.getReadTime());
            database.insert(bookReadTable, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(c);
        }
    }

    @Override
    public synchronized void open() {
        if (this.isOpen()) {
            return;
        }
        init();
        // The result is discarded; the call only asks the helper for a writable database again
        // after init.
        dbHelper.getWritableDatabase();
    }

    @Override
    public synchronized void close() {
        if (database != null) {
            database.close();
            database = null;
            // Clearing the singleton makes getInstance build a fresh adapter instead of returning
            // this closed one.
            instance = null;
        }
    }

    @Override
    public synchronized boolean isOpen() {
        return database != null && database.isOpen();
    }

    public static final String dbName = "experience.db";

    public static final int dbVersion = 1;

    public static final String bookReadTable = "experience_book_read"; // 书籍阅读体验表

    public static final String idColumn = "id";

    public static final String rowIdColumn = "_id";

    public static final String bookIdColumn = "bookid";

    public static final String bookNameColumn = "bookname";

    public static final String bookPathColumn = "bookpath";

    public static final String readTimeColumn = "readtime";

    public static final String params1Column = "params1"; // 扩展字段

    public static final String params2Column = "params2"; // 扩展字段

    public static final String params3Column = "params3"; // 扩展字段

    public static final String params4Column = "params4"; // 扩展字段

    public static final String accumulateTimeColumn = "_accumulatetime";

    public ExperienceDbHelper dbHelper;

    public static volatile ExperienceDatabase instance;

    public SQLiteDatabase database;

    public ExperienceDatabase() {
        // The constructor opens the database, so getInstance returns a ready adapter unless the
        // helper failed.
        init();
    }

    public static ExperienceDatabase getInstance() {
        if (instance == null) {
            synchronized (ExperienceDatabase.class) {
                if (instance == null) {
                    instance = new ExperienceDatabase();
                }
            }
        }
        return instance;
    }
}
