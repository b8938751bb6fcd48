/*
 * Base class for table access objects, where each subclass supplies the adapter, the table name,
 * the column list, row conversion, and its own update and delete. getTableSql builds a CREATE
 * TABLE statement from the column list, and createTable runs it, then runs any index SQL. Single
 * inserts act as upserts: insert first calls the subclass update and writes a new row only when
 * nothing was updated. The list versions run the single-row methods inside one adapter
 * transaction. Errors are logged and swallowed, so callers see only the return values.
 */
package com.torbedor.iReader.idea.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.iReader.DB.AbsDBAdapter;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.List;

import app.util2.StringUtil;

public abstract class AbsDAO<T> {
    public static final String KEY_PRIMARY = "integer primary key autoincrement";
    public static final String KEY_ID = "_id";
    public static final int TRUE = 0;
    public static final int FALSE = 1;

    public abstract AbsDBAdapter getDataBase();

    public abstract String getTableName();

    public abstract ArrayList<DBAdapter.ColumnDef> getTableColumn();

    public abstract ContentValues getContentValue(T info);

    public abstract T getBean(Cursor cursor);

    public abstract long update(T info);

    public abstract long delete(T info);

    /**
     * Builds the statement by joining "name type" pairs with commas, skipping null entries. For
     * example, columns (_id, integer primary key autoincrement) and (name, text) on table T give
     * "create table if not exists T (_id integer primary key autoincrement,name text);". Returns
     * null when the subclass gives no column list.
     */
    public String getTableSql() {
        final ArrayList<DBAdapter.ColumnDef> list = getTableColumn();
        if (list == null) {
            return null;
        }
        StringBuilder sql = new StringBuilder();
        sql.append("create table if not exists ");
        sql.append(getTableName());
        sql.append(" (");
        final int size = list.size();
        for (int i = 0; i < size; i++) {
            DBAdapter.ColumnDef col = list.get(i);
            if (col != null) {
                sql.append(col.columnName);
                sql.append(" ");
                sql.append(col.columnType);
                if (i != size - 1) {
                    sql.append(",");
                }
            }
        }

        sql.append(");");
        return sql.toString();
    }

    /**
     * Subclasses override this to add an index; the default null makes createTable skip the second
     * statement.
     */
    public String getIndexSql() {
        return null;
    }

    /**
     * The table statement runs first so that any index SQL can refer to the new table. A failure
     * in either statement is only logged.
     */
    public void createTable() {
        try {
            AbsDBAdapter dataBase = getDataBase();
            dataBase.execSQL(getTableSql());
            String indexSql = getIndexSql();
            if (!StringUtil.isEmpty(indexSql)) {
                dataBase.execSQL(indexSql);
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Returns the new row id from the adapter. It returns -1 when update changed at least one row,
     * so no insert happened, and also when an exception was caught.
     */
    public long insert(T info) {
        long ret = -1;
        try {
            // only insert when no existing row was updated
            if (update(info) == 0) {
                AbsDBAdapter db = getDataBase();
                ret = db.insert(getTableName(), null, getContentValue(info));
            }
        } catch (Exception e) {
            LOG.e(e);
        }
        return ret;
    }

    /**
     * @param condition 条件，包含参数的占位符(?)，如name = ? AND time > ?
     * @param args      条件的参数，按condition内占位符顺序排列（注意: SQLite会把所有参数当成String类型）
     * @return 影响的行数
     */
    public long delete(String condition, String[] args) {
        AbsDBAdapter db = getDataBase();
        if (db == null) {
            return 0;
        }
        long result = 0;
        try {
            result = db.delete(getTableName(), condition, args);
        } catch (Exception e) {
            LOG.e(e);
        }
        return result;
    }

    /**
     * Each row goes through the subclass update(T). setTransactionSuccessful is reached only if
     * the whole loop finishes without throwing.
     */
    public long update(List<T> list) {
        AbsDBAdapter db = getDataBase();
        if (list == null || list.size() == 0 || db == null) {
            return -1;
        }

        try {
            db.beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                update(list.get(i));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            db.endTransaction();
        }
        return -1;
    }

    /**
     * Each element goes through insert(T), which catches its own exceptions, so one failing row
     * does not stop the loop or skip setTransactionSuccessful.
     */
    public long insert(ArrayList<T> list) {
        AbsDBAdapter db = getDataBase();
        if (list == null || list.size() == 0 || db == null) {
            return -1;
        }

        try {
            db.beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                insert(list.get(i));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            db.endTransaction();
        }
        return -1;
    }
}
