/*
 * Keeps the signed-in user's cloud book list in a local SQLite database that CloudDbHelper opens.
 * The table name is a fixed prefix followed by the current account's user name, and every query
 * works that name out again when it is called. getInstance hands out one shared adapter, and close
 * clears it so that the next getInstance builds and opens a new one. Rows are written one at a
 * time by replaceBook or as a batch in one transaction by saveBooks. hideBooks hides rows by
 * setting status to 1, and deleteOldBooks prunes hidden rows. Every read turns rows into AlreBex
 * objects through readBook, which checks the stored path against files on disk.
 */
package app.alrebex;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.torbedor.iReader.DB.AbsDBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cloud3.vo.AlreBex;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;

import app.util2.StringUtil;

/**
 * 云中书城本地数据库
 */
public class AlreBexAdapter extends AbsDBAdapter
{

    /**数据库版本*/
    public static final int DB_VERSION = 10;

    /**数据库名称*/
    public static final String DB_FILE_NAME = "cloud.db";

    /**书籍列表表名前缀*/
    public static final String TABLE_PREFIX = "alrebex_";

    public static final String COLUMN_ID = "_id";

    /**
     * The create statement declares this column UNIQUE, which is why "insert or replace" with the
     * same book id overwrites the earlier row instead of adding a second one.
     */
    public static final String COLUMN_BOOK_ID = "bookid";

    public static final String COLUMN_NAME = "name";

    public static final String COLUMN_PATH = "path";

    public static final String COLUMN_AUTHOR = "author";

    /**
     * Holds a long number. The max of this column drives both getLatestUpdateTime and
     * deleteOldBooks.
     */
    public static final String COLUMN_UPDATE_TIME = "updatetime";

    public static final String COLUMN_LASTEST_CID = "lastestcid";

    /**
     * readBook treats the value 1 in this column specially when it works out a book's file path.
     */
    public static final String COLUMN_TYPE = "type";

    /**
     * 0 : 正常<br>
     * 1 : 已删除
     */
    public static final String COLUMN_STATUS = "status";

    /**
     * getAllBooks sorts by this column.
     */
    public static final String COLUMN_PINYIN = "pinyin";
    
    public static final String COLUMN_PINYIN_ALL = "pinyinall";

    /**
     * 表示epub是否为分章存储，0 不是，1 是
     */
    public  static final String COLUMN_EXT_TXT1 = "ext_txt1";
    
    /**
     * 表示是否是资产书
     * 0，表示非资产书，1，表示资产书
     */
    public static final String COLUMN_EXT_TXT2 = "ext_txt2";
    
    public static final String COLUMN_EXT_TXT3 = "ext_txt3";
    public static final String COLUMN_EXT_TXT4 = "ext_txt4";
    public static final String COLUMN_EXT_TXT5 = "ext_txt5";
    
    /**
     * Cleared by close, so the next getInstance call builds a fresh adapter and opens the database
     * again.
     */
    public static AlreBexAdapter instance;
    
    /**
     * Opens the database at once, so a new adapter is usable without a separate call to open.
     */
    public AlreBexAdapter()
    {
        init();
    }

    /**
     * Creates the adapter on the first call. The second check inside the class lock stops two
     * threads that both pass the outer check from each building an adapter.
     */
    public static AlreBexAdapter getInstance()
    {
        if (instance == null)
        {
            synchronized (AlreBexAdapter.class)
            {
                if (instance == null)
                {
                    instance = new AlreBexAdapter();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized with close, so reopening and closing cannot overlap on the same adapter.
     */
    @Override
    public synchronized void open()
    {
        if (!isOpen())
        {
            init();
        }
    }

    @Override
    public void init()
    {
        // A new helper is built on every call. The table is created only when the database file is
        // first created.
        SQLiteOpenHelper helper = new CloudDbHelper();
        try
        {
            mDB = helper.getWritableDatabase();

        }
        catch (Throwable e)
        {
            // The failure is only logged and never rethrown, so a caller can learn of it only
            // through isOpen.
            LOG.E("log", e.getMessage());
            // 打开失败时 mDB 保持原值
        }
    }

    /*
     * 生成书籍列表的建表语句
     */
    public static String getSQLCreateBookList()
    {
        // The order of this list fixes the column order of the table. The output has no spaces
        // after commas, e.g. "create table if not exists alrebex_u123 (_id integer primary key
        // autoincrement,bookid integer UNIQUE,...,ext_txt5 text);".
        ArrayList<ColumnDef> list = new ArrayList<ColumnDef>();
        list.add(new ColumnDef(COLUMN_ID, "integer primary key autoincrement"));
        list.add(new ColumnDef(COLUMN_BOOK_ID, "integer UNIQUE"));
        list.add(new ColumnDef(COLUMN_NAME, "text"));
        list.add(new ColumnDef(COLUMN_PATH, "text"));
        list.add(new ColumnDef(COLUMN_AUTHOR, "text"));
        list.add(new ColumnDef(COLUMN_UPDATE_TIME, "text"));
        list.add(new ColumnDef(COLUMN_LASTEST_CID, "integer"));
        list.add(new ColumnDef(COLUMN_TYPE, "text"));
        list.add(new ColumnDef(COLUMN_STATUS, "text"));
        list.add(new ColumnDef(COLUMN_PINYIN, "text"));
        list.add(new ColumnDef(COLUMN_PINYIN_ALL,"text"));
        list.add(new ColumnDef(COLUMN_EXT_TXT1,"text"));
        list.add(new ColumnDef(COLUMN_EXT_TXT2,"text"));
        list.add(new ColumnDef(COLUMN_EXT_TXT3,"text"));
        list.add(new ColumnDef(COLUMN_EXT_TXT4,"text"));
        list.add(new ColumnDef(COLUMN_EXT_TXT5,"text"));
        
        StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists ").append(getTableName()).append(" (");
        final int size = list.size();
        for (int i = 0; i < size; i++)
        {
            ColumnDef col = list.get(i);
            if (col != null)
            {
                sb.append(col.columnName).append(" ").append(col.columnType);
                // Puts a comma between column definitions but none after the last one.
                if (i != size - 1)
                    sb.append(",");
            }
        }
        sb.append(");");
        return sb.toString();
    }

    /**
     * 从已有的书籍列表表名中取出用户名
     */
    public String findUserIdFromTable() {
        // Takes the first sqlite_master entry whose name matches the prefix and strips the prefix,
        // so "alrebex_u123" gives "u123". Returns null when nothing matches or the query throws.
        Cursor c = null;
        try 
        {
            /*
             * 查询数据库中是否存在用户登录数据库列表
             */
            c = rawQuery("select name from sqlite_master where name like ?", new String[]
            { TABLE_PREFIX + "%" });
            if (c != null && c.moveToFirst()) 
            {
                String tablename = c.getString(c
                        .getColumnIndex("name"));
                String userId = tablename.substring(TABLE_PREFIX.length());
                return userId;
            }
        }
        catch (Exception e)
        {
            LOG.E("log", e.getMessage());
        }
        finally {
            Util.close(c);
            c = null;
        }
        return null;
        
    }

    /**
     * Replaces one book's row. String fields go through StringUtil.sqlEscape, and numeric fields
     * are pasted straight into the SQL text. The ext_txt3 to ext_txt5 columns are not written, so
     * they are left empty in the new row.
     */
    public void replaceBook(int bookId, AlreBex book)
    {
        if (book == null)
            return;

        // Deletes by the bookId argument rather than by book.mBookId. If the two differ, the row
        // for bookId goes away and the book is stored under its own id.
        execSQL("delete from " + getTableName() + " where " + COLUMN_BOOK_ID + "=" + bookId);
        String sql = "insert or replace into " + getTableName() + " (" + COLUMN_BOOK_ID
                + ","
                + COLUMN_NAME
                + ","
                + COLUMN_PATH
                + ","
                + COLUMN_AUTHOR
                + ","
                + COLUMN_UPDATE_TIME
                + ","
                + COLUMN_LASTEST_CID
                + ","
                + COLUMN_TYPE
                + ","
                + COLUMN_STATUS
                + ","
                + COLUMN_PINYIN
                + ","
                + COLUMN_PINYIN_ALL
                + ","
                + COLUMN_EXT_TXT1
                + ","
                + COLUMN_EXT_TXT2
                + ") "
                + "values (" + book.mBookId + "," + StringUtil.sqlEscape(book.getBookName()) + ","
                + StringUtil.sqlEscape(book.getFilePath()) + "," + StringUtil.sqlEscape(book.mAuthor) + ","
                + book.mUpdateTime + "," + book.mLastestCid + "," + book.mResType + ","
                + book.mStatus + "," + StringUtil.sqlEscape(book.getPinYin())+"," + StringUtil.sqlEscape(book.getPinYinALL())+"," + book.mEpubSerial+"," + book.mIsAsset + ")";
        execSQL(sql);
    }

    @Override
    public synchronized void close()
    {
        // The shared instance is cleared before the database is closed, so later getInstance calls
        // never receive this closed adapter.
        instance = null;
        if (mDB != null)
            mDB.close();
        mDB = null;
    }

    public void deleteOldBooks()
    {
        Cursor cursor = null;
        try
        {
            String tableName = getTableName();
            // Keeps only the newest batch of hidden rows. If hidden rows have update times 100,
            // 200 and 200, the max is 200 and only the row at 100 is deleted. Rows that are not
            // hidden are never touched.
            cursor = rawQuery("select max(" + COLUMN_UPDATE_TIME + ") from " + tableName + " where "+ COLUMN_STATUS + " = 1", null);
            if (cursor != null && cursor.moveToFirst())
            {
                long updatetime = cursor.getLong(0);
                String sql = "delete from " + tableName + " where " + COLUMN_STATUS + " = 1 and " +
                        COLUMN_UPDATE_TIME + " <> " + updatetime;
                execSQL(sql);
            }
        }
        catch (SQLException e)
        {
            LOG.E("log", e.getMessage());
        }
        finally
        {
            Util.close(cursor);
        }
    }

    /**
     * Returns null when the query throws. Otherwise the caller owns the returned cursor and must
     * close it.
     */
    @Override
    public Cursor execRawQuery(String sql)
    {
        try
        {
            return rawQuery(sql, null);
        }
        catch (Exception e)
        {
            LOG.E("log", e.getMessage());
        }
        return null;
    }

    /**
     * Hidden rows count too. The result stays 0 if the query throws.
     */
    public long getLatestUpdateTime()
    {
        long updateTime = 0;
        Cursor cursor = null;
        try
        {
            String sql = "select max(" + COLUMN_UPDATE_TIME + ") from " + getTableName();
            cursor = rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst())
            {
                updateTime = cursor.getLong(0);
            }
        }
        catch (Exception e)
        {
            LOG.E("log", e.getMessage());
        }
        finally
        {
            Util.close(cursor);
        }
        return updateTime;
    }

    /**
     * Returns true only when sqlite_master lists a table with exactly this name. A null cursor, an
     * empty result or any exception all give false.
     */
    public boolean tableExists(String table)
    {
        Cursor c = null;
        try
        {
            c = rawQuery(
                    "select * from sqlite_master where type=? and name=?",
                    new String[] { "table", table });
            if (c == null)
            {
                return false;
            }

            if (!c.moveToFirst())
            {
                return false;
            }
        }
        catch (Exception e)
        {
            LOG.E("log", e.getMessage());
            return false;
        }
        finally
        {
            Util.close(c);
            c = null;
        }
        return true;
    }

    /**
     * Sets status to 1 for every listed id. For "12, 15" the ids trim to "12" and "15", the
     * placeholders become "?,?", and the values are bound, not pasted into the SQL. Returns true
     * when at least one row changed, and false for null input.
     */
    public boolean hideBooks(String bookIds)
    {
        boolean updated = false;
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATUS, 1);
        if (bookIds == null)
        {
            return updated;
        }
        String[] ids = bookIds.split(",");
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < ids.length; i++)
        {
            ids[i] = ids[i].trim();
            if (i > 0)
                placeholders.append(",");
            placeholders.append("?");
        }
        if (update(getTableName(), values, COLUMN_BOOK_ID + " in (" + placeholders.toString() + ")", ids) > 0)
        {
            updated = true;
        }
        return updated;
    }

    /**
     * Writes every book in one transaction, reusing one compiled statement whose twelve bind slots
     * follow the column list. Any exception, such as bindString throwing IllegalArgumentException
     * on a null name, path, author or pinyin, skips setTransactionSuccessful, so endTransaction
     * rolls back every book in the batch.
     */
    public void saveBooks(List<AlreBex> books)
    {
        if (books == null || books.isEmpty())
        {
            return;
        }
        String sql = "insert or replace into " + getTableName() + " (" + COLUMN_BOOK_ID + ","
                + COLUMN_NAME
                + ","
                + COLUMN_PATH
                + ","
                + COLUMN_AUTHOR
                + ","
                + COLUMN_UPDATE_TIME
                + ","
                + COLUMN_LASTEST_CID
                + ","
                + COLUMN_TYPE
                + ","
                + COLUMN_STATUS
                + ","
                + COLUMN_PINYIN
                + ","
                + COLUMN_PINYIN_ALL
                + ","
                + COLUMN_EXT_TXT1
                + ","
                + COLUMN_EXT_TXT2
                + ") "
                + "values (?,?,?,?,?,?,?,?,?,?,?,?)";
        beginTransaction();
        SQLiteStatement statement = null;
        try
        {
        statement = compileStatement(sql);
        final int size = books.size();
        AlreBex book;
        StringBuilder str = null;
        for (int i = 0; i < size; i++)
        {
            book = books.get(i);
            // Null entries in the list are skipped.
            if (book != null)
            {
                statement.bindLong(1, book.mBookId);
                statement.bindString(2, book.getBookName());
                statement.bindString(3, book.getFilePath());
                statement.bindString(4, book.mAuthor);
                statement.bindLong(5, book.mUpdateTime);
                statement.bindLong(6, book.mLastestCid);
                statement.bindLong(7, book.mResType);
                statement.bindLong(8, book.mStatus);
                statement.bindString(9, book.getPinYin());
                statement.bindString(10, book.getPinYinALL());
                statement.bindLong(11, book.mEpubSerial);
                statement.bindLong(12, book.mIsAsset);
                statement.execute();
                // Gathers related ids from the saved books into a comma list, e.g. 7 and 9 give
                // "7,9". Those rows are then deleted inside the same transaction.
                if (book.mRelEbkId > 0)
                {
                    if (str == null)
                    {
                        str = new StringBuilder();
                        str.append(book.mRelEbkId);
                    } else
                    {
                        str.append(",");
                        str.append(book.mRelEbkId);
                    }
                }
            }
        }
        if (str != null)
        {
            // The table name built here has the same form as the one getTableName returns.
            delete(TABLE_PREFIX + Account.getInstance().getUserName(), COLUMN_BOOK_ID + " in (" + str.toString() + ")", null);
        }
        setTransactionSuccessful();
        }
        finally
        {
            // The statement is closed before the transaction ends, whether or not the batch
            // succeeded.
            if (statement != null)
                statement.close();
            endTransaction();
        }
    }

    /**
     * 获取全部书架书籍
     */
    public List<AlreBex> getAllBooks()
    {
        // Returns rows that are not hidden, sorted by pinyin. Returns null, not an empty list,
        // when there are no such rows. If reading fails partway, the books read so far are
        // returned.
        Cursor cursor = null;
        List<AlreBex> bookList = null;
        try
        {
            String sql = "select * from " + getTableName() + " where " + COLUMN_STATUS + " <> 1 order by " + COLUMN_PINYIN;
            cursor = rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0)
            {
                bookList = new ArrayList<AlreBex>();
                while (cursor.moveToNext())
                {
                    bookList.add(readBook(cursor));
                }
            }
        }
        catch (Exception e)
        {
            LOG.E("log", e.getMessage());
        }
        finally
        {
            Util.close(cursor);
        }
        return bookList;
    }

    /**
     * Returns rows that are not hidden, newest update time first. The caller must close the
     * cursor.
     */
    public Cursor queryBooksCursor()
    {
        String sql = "select * from " + getTableName()
                + " where " + COLUMN_STATUS + " <> 1 order by " +  COLUMN_UPDATE_TIME + " desc";
        return rawQuery(sql, null);
    }

    public List<AlreBex> getBooksPage(int skip, int size)
    {
        Cursor cursor = null;
        List<AlreBex> bookList = null;
        try
        {
            // Pages through rows that are not hidden, newest first. skip 20 with size 10 returns
            // the 21st to 30th rows. A negative size means no limit in SQLite. The result is null
            // when the page is empty.
            String sql = "select * from " + getTableName() + " where " + COLUMN_STATUS + " <> 1 order by " + COLUMN_UPDATE_TIME + " desc limit "+ size +" offset "+skip;
            cursor = rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0)
            {
                bookList = new ArrayList<AlreBex>();
                while (cursor.moveToNext())
                {
                    bookList.add(readBook(cursor));
                }
            }
        }
        catch (Exception e)
        {
            LOG.E("log", e.getMessage());
        }
        finally
        {
            Util.close(cursor);
        }
        return bookList;
    }

    /**
     * Compares ext_txt2 with the number 1 or 0, so rows where that column is empty match neither
     * value of the flag.
     */
    public Cursor queryBooksByAssetFlag(boolean asset) {
        String sql = "select * from " + getTableName() + " where "
                + COLUMN_STATUS + " <> 1 and "
                + COLUMN_EXT_TXT2 + " == " + ((asset) ? "1" : "0") + " order by "
                + COLUMN_UPDATE_TIME + " desc";
        return rawQuery(sql, null);
    }

    /**
     * The cursor must sit on a row that has every column read here. The status and short pinyin
     * columns are not read.
     */
    public static AlreBex readBook(Cursor cursor)
    {
        AlreBex alreBex = new AlreBex();
        alreBex.mBookId = cursor.getInt(cursor.getColumnIndex(COLUMN_BOOK_ID));
        alreBex.mAuthor = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHOR));
        alreBex.mLastestCid = cursor.getInt(cursor.getColumnIndex(COLUMN_LASTEST_CID));
        alreBex.mResType = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE));
        alreBex.mUpdateTime = cursor.getLong(cursor
                .getColumnIndex(COLUMN_UPDATE_TIME));
        alreBex.setBookName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
        alreBex.setPinYinAll(cursor.getString(cursor.getColumnIndex(COLUMN_PINYIN_ALL)));
        alreBex.mEpubSerial = cursor.getInt(cursor.getColumnIndex(COLUMN_EXT_TXT1));
        alreBex.mIsAsset = cursor.getInt(cursor.getColumnIndex(COLUMN_EXT_TXT2));
        // 获取保存路径
        String path = cursor.getString(cursor.getColumnIndex(COLUMN_PATH));
        // A type 1 book whose file is missing is taken to be stored by chapter. Its flag becomes 1
        // and its path is rebuilt, so "/x/book.epub" becomes the chapter directory for its id plus
        // "book.zyepub".
        if (alreBex.mResType == 1 && !alreBex.isEpubSerial()) {
            if (!FILE.isExist(path)) {
                alreBex.mEpubSerial = 1;
                // 本地文件不存在时，改用分章存储的路径
                String bookDir = PATH.getSerializedEpubBookDir(alreBex.mBookId);
                String nameNoPostfix = FILE.getNameNoPostfix(path);
                path = bookDir + nameNoPostfix + ".zyepub";
            }
        }
        // 兼容后台epub分章存储后，文件被还原
        if (alreBex.isEpubSerial()) {
            // Whenever the flag marks chapter storage, this check also runs, including right after
            // the step above. If a whole ".epub" with the same base name exists in the book
            // directory, that file wins and the flag goes back to 0.
            StringBuilder s = new StringBuilder(PATH.getBookDir()).append(FILE.getNameNoPostfix(path));
            s.append(".epub");
            String recoverFilePath = s.toString();
            if (FILE.isExist(recoverFilePath)) {
                alreBex.mEpubSerial = 0;
                path = recoverFilePath;
            }
        }

        // Path and flag changes made above live only in the returned object and are never written
        // back to the table.
        alreBex.setFilePath(path);
        return alreBex;
    }

    /**
     * Reads from the cursor's current position onward, so a fresh cursor yields every row. The
     * cursor is left open, and the result is null when there are no rows.
     */
    public static List<AlreBex> readBookList(Cursor cursor)
    {
        List<AlreBex> list = null;
        if (cursor != null && cursor.getCount() > 0)
        {
            list = new ArrayList<AlreBex>();
            while (cursor.moveToNext()) 
            {
                list.add(readBook(cursor));
            }
        }
        return list;
    }

    /**
     * The name is built again on every call, so a change of account sends later queries to another
     * table. For user "u123" the name is "alrebex_u123".
     */
    public static String getTableName()
    {
        StringBuilder dbName = new StringBuilder(TABLE_PREFIX);
        dbName.append(Account.getInstance().getUserName());
        return dbName.toString();
    }

    /**
     * Nothing is inserted between the two parts, so userDir must end with a separator: "/data/u/"
     * gives "/data/u/cloud.db".
     */
    public static String getDbPath(String userDir)
    {
        return userDir + DB_FILE_NAME;
    }
}
