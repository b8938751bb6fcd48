/*
 * Base for SQLite adapters: a subclass opens the connection into database and defines its tables,
 * and the helpers here wrap SQLiteDatabase calls. Most helpers do nothing when database is null
 * and return a neutral value (0, -1, null or false). Several also catch exceptions and log them
 * through LOG instead of throwing, so callers learn of failure only from those return values. The
 * transaction helpers follow the Android order begin, setTransactionSuccessful, end, and the work
 * is committed only if the success mark comes before end.
 */
package app.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.List;

public abstract class AbstractDbAdapter {

	/**
	 * Set by subclasses in openDatabase; null means not opened.
	 */
	public SQLiteDatabase database;
	public static final String TAG = "AbsDBAdapter";

	public abstract void createTables();
	public abstract void openDatabase();
	public abstract void closeDatabase();
	
	/**
	 * Same as execSql but discards the success flag.
	 */
	public void runSql(String sql){
		execSql(sql);
	}

	public boolean isOpen() {
		return database != null && database.isOpen();
	}

	/**
	 * Null columns are skipped. Example: table t with (id integer) and (name text) gives "create
	 * table if not exists t (id integer,name text);".
	 */
	public static String buildCreateTableSql(String table, List<Column> columns) {
		StringBuilder sql = new StringBuilder();
		sql.append("create table if not exists ").append(table).append(" (");

		final int N = columns.size();
		for (int i = 0; i < N; i++) {
			Column c = columns.get(i);
			if (c == null)
				continue;
			sql.append(c.name).append(" ").append(c.type);
			if (i != N - 1)
				sql.append(",");
		}

		sql.append(");");

		LOG.debug(TAG, "generateCreateTableSql: " + sql.toString());

		return sql.toString();
	}

	/**
	 * Same column list as buildCreateTableSql, followed by a composite primary key; keys id and
	 * name give "...,name text,primary key (id,name));". With no keys it matches the static
	 * version, except that it does not log.
	 */
	public String buildCreateTableSqlWithKeys(String table,
			List<Column> columns, String... keys) {
		StringBuilder sql = new StringBuilder();
		sql.append("create table if not exists ").append(table).append(" (");

		final int N = columns.size();
		for (int i = 0; i < N; i++) {
			Column c = columns.get(i);
			if (c == null)
				continue;
			sql.append(c.name).append(" ").append(c.type);
			if (i != N - 1)
				sql.append(",");
		}

		if (keys.length > 0) {
			sql.append(",primary key (");

			for (int i = 0; i < keys.length; i++) {
				if (i != 0) {
					sql.append(",");
				}

				sql.append(keys[i]);
			}

			sql.append(")");
		}

		sql.append(");");

		return sql.toString();
	}

	public void beginTransaction() {
		try {
			if (database != null) {
				database.beginTransaction();
			}
		} catch (Throwable t) {
			LOG.error(t);
		}
	}
	
	/**
	 * When database is null this calls openDatabase, which must assign database, and compiles
	 * against it; compile errors propagate as SQLException.
	 */
	public SQLiteStatement prepareStatement(String sql) throws SQLException {
		if(database != null){
			return database.compileStatement(sql);
		}else if(!isOpen()){
			openDatabase();
			return database.compileStatement(sql);
		}
		return null;
	}

	/**
	 * Returns the number of deleted rows, or 0 with no database or on any exception.
	 */
	public int delete(String table, String whereClause, String[] whereArgs) {
		if (database == null)
			return 0;

		try {
			return database.delete(table, whereClause, whereArgs);
		} catch (Exception e) {
			LOG.error(e);
		}

		return 0;

	}

	/**
	 * No catch here, so insert errors surface from SQLiteDatabase; -1 matches its failure value
	 * when there is no database.
	 */
	public long insert(String table, String nullColumnHack, ContentValues values) {
		if (database != null) {
			return database.insert(table, nullColumnHack, values);
		}

		return -1;
	}

	public void dropTable(String tabName) {
		String sql = "drop table if exists " + tabName;
		execSql(sql);
	}

	public void endTransaction() {
		try {
			if (database != null) {
				database.endTransaction();
			}
		} catch (Exception e) {
			LOG.error(e);
		}
	}
	
	/**
	 * Unlike the other helpers, this also requires the connection to be open, not just non-null.
	 */
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy){
		return isOpen() ? database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy) : null;
	}

	public Cursor rawQuery(String sql) {
		try {
			if (database != null) {
				return database.rawQuery(sql, null);
			}
		} catch (Exception e) {
			LOG.error(e);
		}

		return null;
	}
	
	public Cursor rawQueryWithArgs(String sql,String[] args) {
		if (database != null) {
			return database.rawQuery(sql, args);
		}
		return null;
	}

	public void execSqlWithArgs(String sql, Object[] bindArgs) {
		try {
			if (database != null) {
				database.execSQL(sql, bindArgs);
			}
		} catch (Exception e) {
			LOG.error(e);
		}
	}

	/**
	 * Returns true only when the statement ran without throwing.
	 */
	public boolean execSql(String sql) {
		try {
			if (database != null) {
				database.execSQL(sql);
				return true;
			}
		} catch (Exception e) {
			LOG.error(e);
		}

		return false;
	}

	public void setTransactionSuccessful() {
		try {
			if (database != null) {
				database.setTransactionSuccessful();
			}
		} catch (Exception e) {
			LOG.error(e);
		}
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		if (database != null) {
			return database.update(table, values, whereClause, whereArgs);
		}

		return 0;
	}

	/**
	 * Counts sqlite_master rows of type table with this name. With no database the cursor is null
	 * and moveToNext throws; the catch logs it and the result is false.
	 */
	public boolean tableExists(String table) {
		Cursor c = null;
		int count = -1;
		try {
			c = rawQueryWithArgs("select count(*) from sqlite_master where type == ? and name == ?", new String[]{"table", table});
			if (c.moveToNext()) {
				count = c.getInt(0);
			}
		} catch (Exception e){
			LOG.error(e);
		} finally {
			Util.close(c);
		}

		return count > 0;
	}

	public static class Column {

		public String name;
		public String type;

		public Column(String name, String type) {
			this.name = name;
			this.type = type;
		}
	}
}
