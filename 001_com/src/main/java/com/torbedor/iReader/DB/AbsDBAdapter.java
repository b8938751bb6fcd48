/*
 * Wraps the SQLiteDatabase held in mDB with helpers that either skip work when no database is set
 * or catch and log database errors, so callers get null, 0, -1 or false instead of an exception.
 * Subclasses supply init(), which open() runs under the instance lock only while isOpen() is
 * false, so init is where mDB gets assigned. Transactions follow SQLiteDatabase's order:
 * beginTransaction, the writes, setTransactionSuccessful, then endTransaction, which commits only
 * if the success call came first. The generateCreateTableSql methods only build statement text;
 * running it is left to execSQL.
 */
package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.List;

import app.util2.StringUtil;

public abstract class AbsDBAdapter {
    /**
     * Null until a subclass's init assigns it; only open and close take the instance lock, the
     * other helpers read it unsynchronized.
     */
    protected SQLiteDatabase mDB;

    /**
     * There is no null check here: with mDB unset the NullPointerException is caught with
     * everything else and only logged, and nothing is returned to show whether a transaction
     * began.
     */
    public void beginTransaction() {
        try {
            mDB.beginTransaction();
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * mDB is not cleared, so afterwards isOpen reports false through mDB.isOpen() and a later
     * open() runs init again.
     */
    public synchronized void close() {
        if (mDB != null) {
            mDB.close();
        }
    }

    public SQLiteStatement compileStatement(String sql) throws SQLException {
        if (mDB != null) {
            return mDB.compileStatement(sql);
        }
        return null;
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        if (mDB == null) {
            // 0 stands for nothing deleted, no database and a failed delete alike.
            return 0;
        }
        try {
            return mDB.delete(table, whereClause, whereArgs);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
        return 0;
    }

    public void endTransaction() {
        try {
            // Commits only if setTransactionSuccessful ran since the matching beginTransaction;
            // otherwise the work is rolled back.
            mDB.endTransaction();
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * Unlike rawQuery there is no null check; a missing database and bad SQL both end in the catch
     * and yield null.
     */
    public Cursor execRawQuery(String sql) {
        try {
            return mDB.rawQuery(sql, null);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            return null;
        }
    }

    public boolean execSQL(String sql) {
        try {
            mDB.execSQL(sql);
            return true;
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            return false;
        }
    }

    /**
     * Example: name book with columns (id, integer primary key) and (title, text) gives create
     * table if not exists book (id integer primary key,title text); and null entries are skipped.
     */
    public String generateCreateTableSql(String name, List<ColumnDef> columns) {
        StringBuilder buffer = new StringBuilder();
        buffer.append("create table if not exists ");
        buffer.append(name);
        buffer.append(" (");
        int length = columns.size();
        for (int i = 0; i < length; i++) {
            ColumnDef columnInfo = columns.get(i);
            if (columnInfo != null) {
                buffer.append(columnInfo.columnName);
                buffer.append(" ");
                buffer.append(columnInfo.columnType);
                if (i != (length - 1)) {
                    buffer.append(",");
                }
            }
        }
        buffer.append(");");
        return buffer.toString();
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        if (mDB != null) {
            return mDB.insert(table, nullColumnHack, values);
        }
        // -1 matches the value SQLiteDatabase.insert returns on failure, so callers check a single
        // sentinel.
        return -1;
    }

    /**
     * Must open the database and assign it to mDB; open() calls it and logs anything it throws.
     */
    public abstract void init();

    public boolean isOpen() {
        return mDB != null && mDB.isOpen();
    }

    public boolean isTBExist(String tableName) {
        int count = -1;
        Cursor cursor = null;
        try {
            // Counts sqlite_master rows whose type is table and whose name matches, with both
            // values bound as arguments instead of being spliced into the SQL.
            cursor = rawQuery("select count(*) from sqlite_master where type == ? and name == ?", new String[]{"table",tableName});
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            // On failure count stays -1, so the table is reported as missing; the message is
            // logged only when non-empty.
            if (!StringUtil.isEmpty(e.getMessage())) LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }
        return count > 0;
    }

    public synchronized void open() {
        // The check and init run under the instance lock, so two concurrent callers of open cannot
        // both run init.
        if (!isOpen()) {
            try {
                init();
            } catch (Throwable e) {
                LOG.E("AbsDBAdapter", e.getMessage(), e);
            }
        }
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        if (mDB != null) {
            return mDB.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        }
        return null;
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        if (mDB != null) {
            return mDB.rawQuery(sql, selectionArgs);
        }
        return null;
    }

    /**
     * Must come after the writes and before endTransaction, with no further database work in
     * between.
     */
    public void setTransactionSuccessful() {
        try {
            mDB.setTransactionSuccessful();
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        if (mDB != null) {
            return mDB.update(table, values, whereClause, whereArgs);
        }
        return 0;
    }

    /**
     * Name and type pair read by generateCreateTableSql; the type string is copied verbatim, so it
     * can carry constraints such as integer not null.
     */
    public static class ColumnDef {
        public String columnName;
        public String columnType;

        public ColumnDef(String name, String type) {
            columnName = name;
            columnType = type;
        }
    }

    /**
     * Binds bindArgs to the ? placeholders; unlike the one-argument execSQL it returns no success
     * flag, so failures show only in the log.
     */
    public void execSQL(String sql, Object[] bindArgs) {
        try {
            mDB.execSQL(sql, bindArgs);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }

    public String generateCreateTableSql(String name, List<ColumnDef> columns, String... primaryKey) {
        StringBuilder buffer = new StringBuilder();
        buffer.append("create table if not exists ");
        buffer.append(name);
        buffer.append(" (");
        int length = columns.size();
        for (int i = 0; i < length; i++) {
            ColumnDef columnInfo = columns.get(i);
            if (columnInfo != null) {
                buffer.append(columnInfo.columnName);
                buffer.append(" ");
                buffer.append(columnInfo.columnType);
                if (i != (length - 1)) {
                    buffer.append(",");
                }
            }
        }
        // Example: columns (id, integer) and (url, text) with keys id and url give (id integer,url
        // text,primary key (id,url)); with no keys the text matches the two-argument overload.
        if (primaryKey.length > 0) {
            buffer.append(",primary key (");
            for (int i = 0; i < primaryKey.length; i++) {
                if (i != 0) {
                    buffer.append(",");
                }
                buffer.append(primaryKey[i]);
            }
            buffer.append(")");
        }
        buffer.append(");");
        return buffer.toString();
    }
}
