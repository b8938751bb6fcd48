/*
 * Keeps reading-time records for a user in the SQLite table readtime; each row holds a
 * ReadTimeInfo and is filtered by type, book, user name and a date stored as text. getContentValue
 * and getBean map between bean and row. The build…Clause methods produce WHERE strings that put
 * numbers straight into the SQL and bind text values through ? placeholders. The query, update and
 * delete methods run these strings against the adapter from getDataBase. countByTypeAndBook
 * differs: it assembles a complete SELECT and runs it through execRawQuery. Each database method
 * catches its own exceptions and signals failure with null, 0 or -1.
 */
package app.readstat2;

import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.iReader.DB.AbsDBAdapter;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.idea.db.AbsDAO;
import com.torbedor.iReader.read.statistic.bean.ReadTimeInfo;

import java.util.ArrayList;
import java.util.List;

public class ReadTimeDAO extends AbsDAO<ReadTimeInfo> {

    /**
     * Creates the single instance when the holder class is first initialised, at the first
     * getInstance call, with the JVM guaranteeing that it is created once.
     */
    public static class InstanceHolder{
        public static final ReadTimeDAO INSTANCE = new ReadTimeDAO();

        public static ReadTimeDAO getInstance() {
            return INSTANCE;
        }
    }

    public static ReadTimeDAO getInstance(){
        return InstanceHolder.getInstance();
    }

    /**
     * FORMAT_DATE is text, and buildDateClause compares it by exact string equality, so writers
     * and readers must produce the date in the same format.
     */
    public static final String ID = "id";
    public static final String USERNAME = "username";
    public static final String TYPE = "type";
    public static final String BOOK_ID = "bookid";
    public static final String FORMAT_DATE = "formatdate";
    public static final String DATA = "data";
    public static final String EXT1 = "ext1";
    public static final String EXT2 = "ext2";
    public static final String EXT3 = "ext3";

    @Override
    public ContentValues getContentValue(ReadTimeInfo bean) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(TYPE, bean.mType);
        contentValues.put(USERNAME, bean.mUserName);
        contentValues.put(BOOK_ID, bean.mBookId);
        contentValues.put(FORMAT_DATE, bean.mFormatDate);
        contentValues.put(DATA, bean.mData);
        return contentValues;
    }

    @Override
    public ArrayList<DBAdapter.ColumnDef> getTableColumn() {
        ArrayList<DBAdapter.ColumnDef> columns = new ArrayList<>();
        columns.add(new DBAdapter.ColumnDef(ID, "integer primary key autoincrement"));
        columns.add(new DBAdapter.ColumnDef(TYPE, "integer"));
        columns.add(new DBAdapter.ColumnDef(USERNAME, "text"));
        columns.add(new DBAdapter.ColumnDef(BOOK_ID, "integer"));
        columns.add(new DBAdapter.ColumnDef(FORMAT_DATE, "text"));
        columns.add(new DBAdapter.ColumnDef(DATA, "text"));
        columns.add(new DBAdapter.ColumnDef(EXT1, "text"));
        columns.add(new DBAdapter.ColumnDef(EXT2, "text"));
        columns.add(new DBAdapter.ColumnDef(EXT3, "text"));
        return columns;
    }

    @Override
    public ReadTimeInfo getBean(Cursor cursor) {
        try {
            ReadTimeInfo info = new ReadTimeInfo();
            info.mId = cursor.getInt(cursor.getColumnIndex(ID));
            info.mType = cursor.getInt(cursor.getColumnIndex(TYPE));
            info.mUserName = cursor.getString(cursor.getColumnIndex(USERNAME));
            info.mBookId = cursor.getInt(cursor.getColumnIndex(BOOK_ID));
            info.mFormatDate = cursor.getString(cursor.getColumnIndex(FORMAT_DATE));
            info.mData = cursor.getString(cursor.getColumnIndex(DATA));
            return info;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getTableName() {
        return "readtime";
    }

    /**
     * Filters by type and user only, across all books. For example, type 3 gives "type=3 and
     * username=?".
     */
    public final String buildTypeClause(int type) {
        return TYPE + "=" + type + " and " + USERNAME + "=?";
    }

    /**
     * Example: type 1, bookid 9 gives "type=1 and bookid=9 and username=?", with the user name as
     * the one argument.
     */
    public final String buildTypeBookClause(int type, int bookid) {
        return TYPE + "=" + type + " and " + BOOK_ID + "=" + bookid + " and " + USERNAME + "=?";
    }

    /**
     * Holds two placeholders, user name first and then date. That order must match the argument
     * array, which queryOneByDate passes as {username, date}.
     */
    public final String buildDateClause(int type, int bookid) {
        return TYPE + "=" + type + " and " + BOOK_ID + "=" + bookid + " and " + USERNAME + "=?" + " and " + FORMAT_DATE + "=?";
    }

    /**
     * Returns the first row for that type, book, user and date, or null if none exists or the
     * query throws. The cursor is always closed in finally.
     */
    public ReadTimeInfo queryOneByDate(int type, int bookid, String username, String date) {
        ReadTimeInfo info = null;
        Cursor cursor = null;
        try {
            cursor = getDataBase().query(getTableName(), null, buildDateClause(type, bookid), new String[]{username, date}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                info = getBean(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return info;
    }

    /**
     * Collects every book's record for one type and user. It returns null rather than an empty
     * list when nothing matches or on error, and it drops rows that getBean cannot read.
     */
    public List<ReadTimeInfo> queryListByType(int type, String userName)
    {
        ReadTimeInfo info;
        ArrayList<ReadTimeInfo> list = null;
        Cursor cursor = null;
        try {
            cursor = getDataBase().query(getTableName(), null, buildTypeClause(type), new String[]{userName}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    info = getBean(cursor);
                    if (info != null) {
                        list.add(info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Same pattern, narrowed to one book: null when nothing matches or on error, and unreadable
     * rows are skipped.
     */
    public List<ReadTimeInfo> queryListByTypeAndBook(int type, int bookid, String username) {
        ReadTimeInfo info;
        ArrayList<ReadTimeInfo> list = null;
        Cursor cursor = null;
        try {
            cursor = getDataBase().query(getTableName(), null, buildTypeBookClause(type, bookid), new String[]{username}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    info = getBean(cursor);
                    if (info != null) {
                        list.add(info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns the count of rows removed, or 0 when none match or the delete throws.
     */
    public int deleteByTypeAndBook(int type, int bookid, String username) {
        int retCount = 0;
        try {
            retCount = getDataBase().delete(getTableName(), buildTypeBookClause(type, bookid), new String[]{username});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retCount;
    }

    /**
     * Returns the value in the single result row's first column, which is 0 when no record
     * matches. It returns -1 when the query throws or yields no row. Example: type 1, book 9, user
     * o'k builds "select count(*) from readtime where type=1 and bookid=9 and username='o''k'".
     */
    public int countByTypeAndBook(int type,int bookId,String username){
        StringBuilder builder = new StringBuilder();
        // quotes are doubled so the user name stays a single SQL literal
        builder.append("select count(*) from ").append(getTableName()).append(" where ")
                .append(TYPE).append("=").append(type)
                .append(" and ").append(BOOK_ID).append("=").append(bookId)
                .append(" and ").append(USERNAME).append("=").append("'")
                .append(username == null ? null : username.replace("'", "''")).append("'");
        Cursor cursor = null;
        try {
            cursor = getDataBase().execRawQuery(builder.toString());
            if (cursor != null && cursor.moveToNext()){
                // Returning from inside the try still runs finally, so the cursor is closed before
                // the count reaches the caller.
                return cursor.getInt(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return -1;
    }

    @Override
    public long update(ReadTimeInfo readTimeInfo) {
        if (readTimeInfo == null) {
            return 0;
        }
        long result = 0;
        try {
            result = getDataBase().update(getTableName(), getContentValue(readTimeInfo), ID + "=?", new String[]{String.valueOf(readTimeInfo.mId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public long delete(ReadTimeInfo readTimeInfo) {
        long result = -1;
        try {
            result = getDataBase().delete(getTableName(), ID + "=?", new String[]{String.valueOf(readTimeInfo.mId)});
        } catch (Exception ignored) {

        }
        return result;
    }

    @Override
    public AbsDBAdapter getDataBase() {
        return DBAdapter.getInstance();
    }

}
