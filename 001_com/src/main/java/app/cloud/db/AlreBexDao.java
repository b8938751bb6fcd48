/*
 * Keeps a per-account list of cloud books in one SQLite file, in a table named by the table prefix
 * plus the current user name, reached through one lazily built shared instance. Construction opens
 * the database through CloudDbHelper, which creates the current user's table when the file is new;
 * queryActiveBooks creates the table later if a query reports it missing. saveBooks upserts rows
 * in batches, setBookStatusRemoved marks a row removed with status 1, deleteStaleEntries purges
 * removed rows, and cursorToBook turns rows back into LocalBook objects. Methods returning a
 * Cursor leave closing it to the caller, while the others close theirs through Util.close.
 */
package app.cloud.db;

import a7.TableDefinition;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.tools.Util;

import d9.LocalBook;

import java.util.ArrayList;
import java.util.List;

public class AlreBexDao {
    public static final String BOOK_ID = "bookid";
    public static final String NAME = "name";
    public static final String PATH = "path";
    public static final String AUTHOR = "author";
    public static final String UPDATE_TIME = "updatetime";
    public static final String LASTEST_CID = "lastestcid";
    public static final String TYPE = "type";
    public static final String STATUS = "status";
    public static final String PINYIN_ALL = "pinyinall";
    public static final String EXT_TXT1 = "ext_txt1";
    public static final String EXT_TXT2 = "ext_txt2";
    public static final String EXT_TXT3 = "ext_txt3";
    public static final String EXT_TXT4 = "ext_txt4";
    public static final String EXT_TXT5 = "ext_txt5";
    public static final String TABLE_PREFIX = "alrebex_";
    public static final String PINYIN = "pinyin";
    public static final String ID = "_id";
    /**
     * Volatile so the double-checked read in getInstance sees a fully built object; close() resets
     * it to null, so the next getInstance opens the database again.
     */
    public static volatile AlreBexDao instance = null;
    public static final int DB_VERSION = 10;
    public static final String DB_NAME = "cloud.db";
    /**
     * Set to null by close(); queryActiveBooks returns null while it is null.
     */
    public SQLiteDatabase database = null;

    public AlreBexDao() {
        openDb();
    }

    /**
     * Double-checked locking: the unsynchronized check avoids the lock once the instance exists,
     * and the second check inside the lock stops two threads from both constructing one.
     */
    public static AlreBexDao getInstance() {
        if (instance == null) {
            synchronized (AlreBexDao.class) {
                if (instance == null) {
                    instance = new AlreBexDao();
                }
            }
        }
        return instance;
    }

    /**
     * Read from Account on every call, so after a user switch each query targets that user's
     * table; a user name "reader1" gives "alrebex_reader1".
     */
    public static String getTableName() {
        return TABLE_PREFIX + Account.getInstance().getUserName();
    }

    /**
     * Appends DB_NAME to the user name, so "reader1" gives "reader1cloud.db".
     */
    public static String getDbFileName(String userName) {
        return userName + DB_NAME;
    }

    /**
     * Because of "if not exists" the statement can run again on an existing table, which the retry
     * in queryActiveBooks relies on; the UNIQUE bookid column is what makes the "insert or
     * replace" in saveBooks overwrite a book's earlier row.
     */
    public static String buildCreateTableSql() {
        ArrayList<TableDefinition.ColumnDef> columns = new ArrayList<>();
        columns.add(new TableDefinition.ColumnDef(ID, "integer primary key autoincrement"));
        columns.add(new TableDefinition.ColumnDef(BOOK_ID, "integer UNIQUE"));
        columns.add(new TableDefinition.ColumnDef(NAME, "text"));
        columns.add(new TableDefinition.ColumnDef(PATH, "text"));
        columns.add(new TableDefinition.ColumnDef(AUTHOR, "text"));
        columns.add(new TableDefinition.ColumnDef(UPDATE_TIME, "text"));
        columns.add(new TableDefinition.ColumnDef(LASTEST_CID, "integer"));
        columns.add(new TableDefinition.ColumnDef(TYPE, "text"));
        columns.add(new TableDefinition.ColumnDef(STATUS, "text"));
        columns.add(new TableDefinition.ColumnDef(PINYIN, "text"));
        columns.add(new TableDefinition.ColumnDef(PINYIN_ALL, "text"));
        columns.add(new TableDefinition.ColumnDef(EXT_TXT1, "text"));
        columns.add(new TableDefinition.ColumnDef(EXT_TXT2, "text"));
        columns.add(new TableDefinition.ColumnDef(EXT_TXT3, "text"));
        columns.add(new TableDefinition.ColumnDef(EXT_TXT4, "text"));
        columns.add(new TableDefinition.ColumnDef(EXT_TXT5, "text"));

        StringBuilder sql = new StringBuilder();
        sql.append("create table if not exists ").append(getTableName()).append(" (");
        int count = columns.size();
        for (int i = 0; i < count; i++) {
            TableDefinition.ColumnDef column = columns.get(i);
            if (column != null) {
                sql.append(column.name).append(" ").append(column.definition);
                // A comma follows every column but the last, giving "(_id integer primary key
                // autoincrement,bookid integer UNIQUE,...,ext_txt5 text);".
                if (i != count - 1) {
                    sql.append(",");
                }
            }
        }
        sql.append(");");
        return sql.toString();
    }

    /**
     * getWritableDatabase runs CloudDbHelper.onCreate when the database file is new, which creates
     * the table for whoever is the current user at that moment.
     */
    private void openDb() {
            CloudDbHelper helper = new CloudDbHelper();
            database = helper.getWritableDatabase();
    }

    /**
     * Clearing instance first means later getInstance calls build a fresh object rather than reuse
     * this closed one.
     */
    public synchronized void close() {
        instance = null;
        if (database != null) {
            database.close();
        }
        database = null;
    }

    /**
     * Status 1 marks removed rows (see setBookStatusRemoved), so only live books are returned,
     * newest update time first; null comes back when the database is closed or the query fails.
     */
    public Cursor queryActiveBooks() {
        if (database == null) {
            return null;
        }

        String sql = "select * from " + getTableName() + " where " + STATUS + " <> 1"
                + " order by " + UPDATE_TIME + " desc";

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
        } catch (SQLiteException ex) {
            // The current user's table may not exist yet: create it and query again
            String message = ex.getMessage();
            // Only a missing table with this prefix triggers the create-and-retry, and only once;
            // any other SQLite error leaves the cursor null.
            if (!TextUtils.isEmpty(message) && message.contains("no such table: " + TABLE_PREFIX)) {
                try {
                    database.execSQL(AlreBexDao.buildCreateTableSql());
                    cursor = database.rawQuery(sql, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Same live-book filter as queryActiveBooks but ordered by the pinyin column; gives null, not
     * an empty list, when there are no rows or the query fails.
     */
    public List<LocalBook> queryPinyinBooks() {
        List<LocalBook> list = null;
        Cursor cursor = null;
        try {
            String sql = "select * from " + getTableName() + " where " + STATUS + " <> 1"
                    + " order by " + PINYIN;
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    list.add(cursorToBook(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
        return list;
    }

    /**
     * Nothing is caught here, so SQL errors reach the caller, who also closes the returned cursor.
     */
    public Cursor queryPinyinCursor() {
        String sql = "select * from " + getTableName() + " where " + STATUS + " <> 1"
                + " order by " + PINYIN;
        return database.rawQuery(sql, null);
    }

    // Returns the part after the table prefix of the first cloud book table found
    public String findUserTableSuffix() {
        Cursor cursor = null;
        String suffix = null;
        try {
            String sql = "select name from sqlite_master where name like ?";
            cursor = database.rawQuery(sql, new String[]{TABLE_PREFIX + "%"});
            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                // Cuts off the eight-character prefix, so "alrebex_reader1" gives "reader1"; stays
                // null when no name matches or the query fails.
                suffix = name.substring(TABLE_PREFIX.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
        return suffix;
    }

    /**
     * Matches only entries of type table with exactly this name; a failed query also yields false.
     */
    public boolean tableExists(String tableName) {
        Cursor cursor = null;
        try {
            String checkSql = "select * from sqlite_master where type=? and name=?";
            cursor = database.rawQuery(checkSql, new String[]{"table", tableName});
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
        return false;
    }

    /**
     * No status filter, so removed rows count too; the result stays 0 when the query fails or
     * returns no row.
     */
    public synchronized long getLatestUpdateTime() {
        long lastModified = 0;
        Cursor cursor = null;
        try {
            String sql = "select max(" + UPDATE_TIME + ") from " + getTableName();
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                lastModified = cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
        return lastModified;
    }

    public synchronized void saveBooks(List<LocalBook> books) {
        if (books != null && !books.isEmpty()) {
            String sql = "insert or replace into " + getTableName() + " ("
                    + BOOK_ID + "," + NAME + "," + PATH + "," + AUTHOR + ","
                    + UPDATE_TIME + "," + LASTEST_CID + "," + TYPE + ","
                    + STATUS + "," + PINYIN + "," + PINYIN_ALL + "," + EXT_TXT5
                    + ") values (?,?,?,?,?,?,?,?,?,?,?)";

            // endTransaction commits only if setTransactionSuccessful was reached; any exception
            // while binding or executing rolls back the whole batch.
            database.beginTransaction();
            SQLiteStatement stmt = null;
            try {
                // Compiled once and rebound for each book, since every bind call overwrites the
                // previous value at that index.
                stmt = database.compileStatement(sql);
                int count = books.size();
                for (int i = 0; i < count; i++) {
                    LocalBook book = books.get(i);
                    // Null entries are skipped. bindString rejects null, so a book whose name,
                    // path, author, pinyin or status string is null throws and undoes the batch.
                    if (book != null) {
                        stmt.bindLong(1, book.bookId);
                        stmt.bindString(2, book.getBookName());
                        stmt.bindString(3, book.getFilePath());
                        stmt.bindString(4, book.author);
                        stmt.bindLong(5, book.lastModified);
                        stmt.bindLong(6, book.fileId);
                        stmt.bindLong(7, book.type);
                        stmt.bindLong(8, book.status);
                        // The pinyin column stores getPinyinFull and pinyinall stores getPinyin,
                        // matching how cursorToBook reads them back; ext_txt5 holds
                        // getStatusString, and ext_txt1 to ext_txt4 are not written.
                        stmt.bindString(9, book.getPinyinFull());
                        stmt.bindString(10, book.getPinyin());
                        stmt.bindString(11, book.getStatusString());
                        stmt.execute();
                    }
                }
                database.setTransactionSuccessful();
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
                database.endTransaction();
            }
        }
    }

    // Removes every removed entry except those with the latest update time
    public synchronized void deleteStaleEntries() {
        Cursor cursor = null;
        try {
            String tableName = getTableName();
            // Keeps the removed rows sharing the newest update time: removed rows at 100, 200 and
            // 200 give 200, so only the row at 100 is deleted; with no removed rows the delete
            // matches nothing.
            String sql = "select max(" + UPDATE_TIME + ") from " + tableName
                    + " where " + STATUS + " = 1";
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                long staleTime = cursor.getLong(0);
                String delSql = "delete from " + tableName
                        + " where " + STATUS + " = 1 and " + UPDATE_TIME + " <> " + staleTime;
                database.execSQL(delSql);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
    }

    /**
     * Returns null for a null or empty cursor. Iteration starts from the current position via
     * moveToNext, so a fresh cursor yields every row; the cursor is not closed here.
     */
    public static List<LocalBook> cursorToList(Cursor cursor) {
        if ((cursor == null) || (cursor.getCount() <= 0)) {
            return null;
        }
        List<LocalBook> temp = new ArrayList<>();
        while (cursor.moveToNext()) {
            LocalBook book = cursorToBook(cursor);
            temp.add(book);
        }
        return temp;
    }

    /**
     * Marks the book removed rather than deleting it, which hides it from the live-book queries;
     * returns true when at least one row matched.
     */
    public synchronized boolean setBookStatusRemoved(int bookId) {
        ContentValues values = new ContentValues();
        values.put(STATUS, 1);
        int count = database.update(getTableName(), values, "bookid=" + bookId, null);
        return count > 0;
    }

    public List<LocalBook> queryBooksPage(int start, int num) {
        List<LocalBook> list = null;
        Cursor cursor = null;
        try {
            StringBuilder sql = new StringBuilder("select * from ");
            sql.append(getTableName()).append(" where ").append(STATUS).append(" <> 1")
                    .append(" order by ").append(UPDATE_TIME).append(" desc")
                    .append(" limit ").append(num).append(" offset ").append(start);
            cursor = database.rawQuery(sql.toString(), null);
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    list.add(cursorToBook(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
        return list;
    }

    /**
     * Runs any SQL without arguments; failures give null, and the caller closes the cursor.
     */
    public synchronized Cursor rawQuery(String sql) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Columns are looked up by name, so the cursor must contain every column read here, as "select
     * *" on this table does; the cursor position is not moved.
     */
    public static LocalBook cursorToBook(Cursor cursor) {
        LocalBook book = new LocalBook();
        book.bookId = cursor.getInt(cursor.getColumnIndex(BOOK_ID));
        book.author = cursor.getString(cursor.getColumnIndex(AUTHOR));
        book.fileId = cursor.getInt(cursor.getColumnIndex(LASTEST_CID));
        book.type = cursor.getInt(cursor.getColumnIndex(TYPE));
        book.lastModified = cursor.getLong(cursor.getColumnIndex(UPDATE_TIME));
        book.setBookName(cursor.getString(cursor.getColumnIndex(NAME)));
        book.setPinyinFull(cursor.getString(cursor.getColumnIndex(PINYIN)));
        book.setPinyin(cursor.getString(cursor.getColumnIndex(PINYIN_ALL)));
        book.setStatus(cursor.getInt(cursor.getColumnIndex(EXT_TXT5)));
        book.setFilePath(cursor.getString(cursor.getColumnIndex(PATH)));
        return book;
    }
}
