/*
 * Stores per-chapter reading-count records for a user in the SQLite table readcount, converting
 * each ReadCountInfo to and from a row. getTableColumn gives the column names with their SQL
 * types. getContentValue and getBean map between bean fields and columns. The two clause builders
 * produce WHERE strings that the query and delete methods pass to the adapter returned by
 * getDataBase. Type, book and chapter numbers are written straight into the SQL text, while the
 * user name is always bound through a ? placeholder. Every database method catches its own
 * exceptions and reports failure through its return value (null, 0 or -1) instead of throwing.
 */
package app.readstat2;

import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.iReader.DB.AbsDBAdapter;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.idea.db.AbsDAO;
import com.torbedor.iReader.read.statistic.bean.ReadCountInfo;

import java.util.ArrayList;
import java.util.List;

public class ReadCountDAO extends AbsDAO<ReadCountInfo> {

    /**
     * The nested holder builds the single instance only when the class is first touched, which is
     * at the first getInstance call; the JVM's class initialisation makes that creation happen
     * once even across threads.
     */
    public static class InstanceHolder{
        public static final ReadCountDAO INSTANCE = new ReadCountDAO();

        public static ReadCountDAO getInstance() {
            return INSTANCE;
        }
    }

    public static ReadCountDAO getInstance(){
        return InstanceHolder.getInstance();
    }

    /**
     * Column names of the readcount table; EXT1 to EXT3 appear in the schema, but no method in
     * this class reads or writes them.
     */
    public static final String ID = "id";
    public static final String USERNAME = "username";
    public static final String TYPE = "type";
    public static final String BOOK_ID = "bookid";
    public static final String CHAP_ID = "chapid";
    public static final String CHAP_WORD_COUNT = "chap_wordcount";
    public static final String DATA = "data";
    public static final String EXT1 = "ext1";
    public static final String EXT2 = "ext2";
    public static final String EXT3 = "ext3";
    
    @Override
    public ContentValues getContentValue(ReadCountInfo bean) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(TYPE, bean.mType);
        contentValues.put(USERNAME, bean.mUserName);
        contentValues.put(BOOK_ID, bean.mBookId);
        contentValues.put(CHAP_ID, bean.mChapId);
        contentValues.put(CHAP_WORD_COUNT, bean.mChapWordCount);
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
        columns.add(new DBAdapter.ColumnDef(CHAP_ID, "integer"));
        columns.add(new DBAdapter.ColumnDef(CHAP_WORD_COUNT, "integer"));
        columns.add(new DBAdapter.ColumnDef(DATA, "text"));
        columns.add(new DBAdapter.ColumnDef(EXT1, "text"));
        columns.add(new DBAdapter.ColumnDef(EXT2, "text"));
        columns.add(new DBAdapter.ColumnDef(EXT3, "text"));
        return columns;
    }

    @Override
    public ReadCountInfo getBean(Cursor cursor) {
        try {
            ReadCountInfo info = new ReadCountInfo();
            info.mId = cursor.getInt(cursor.getColumnIndex(ID));
            info.mType = cursor.getInt(cursor.getColumnIndex(TYPE));
            info.mUserName = cursor.getString(cursor.getColumnIndex(USERNAME));
            info.mBookId = cursor.getInt(cursor.getColumnIndex(BOOK_ID));
            info.mChapId = cursor.getInt(cursor.getColumnIndex(CHAP_ID));
            info.mChapWordCount = cursor.getInt(cursor.getColumnIndex(CHAP_WORD_COUNT));
            info.mData = cursor.getString(cursor.getColumnIndex(DATA));
            return info;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getTableName() {
        return "readcount";
    }

    /**
     * Example: type 2, bookid 7 gives "type=2 and bookid=7 and username=?", so the caller must
     * pass exactly one selection argument, the user name.
     */
    public final String buildTypeBookClause(int type, int bookid) {
        return TYPE + "=" + type + " and " + BOOK_ID + "=" + bookid + " and " + USERNAME + "=?";
    }

    /**
     * Same filter narrowed to one chapter. For example, (2, 7, 15) appends " and chapid=15", and
     * the single ? is still the user name.
     */
    public final String buildChapterClause(int type, int bookid, int chapid) {
        return TYPE + "=" + type + " and " + BOOK_ID + "=" + bookid + " and " + USERNAME + "=?" + " and " + CHAP_ID + "=" + chapid;
    }

    /**
     * Takes only the first matching row and returns null when nothing matches or the query throws.
     * The finally block closes the cursor on every path.
     */
    public ReadCountInfo queryOneByChapter(int type, int bookid, String userName, int chapid) {
        ReadCountInfo info = null;
        Cursor cursor = null;
        try {
            cursor = getDataBase().query(getTableName(), null, buildChapterClause(type, bookid, chapid), new String[]{userName}, null, null, null);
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
     * Returns null, not an empty list, when no row matches or the query throws. Rows that getBean
     * cannot read are skipped, so the list can be shorter than the cursor's count.
     */
    public List<ReadCountInfo> queryListByTypeAndBook(int type, int bookid, String username) {
        ReadCountInfo info;
        ArrayList<ReadCountInfo> list = null;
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
     * Returns the number of rows removed, which is 0 when none match or when the delete throws.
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

    @Override
    public long update(ReadCountInfo readCountInfo) {
        if (readCountInfo == null) {
            return 0;
        }
        long result = 0;
        try {
            result = getDataBase().update(getTableName(), getContentValue(readCountInfo), ID + "=?", new String[]{String.valueOf(readCountInfo.mId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public long delete(ReadCountInfo readCountInfo) {
        long result = -1;
        try {
            result = getDataBase().delete(getTableName(), ID + "=?", new String[]{String.valueOf(readCountInfo.mId)});
        } catch (Exception ignored) {

        }
        return result;
    }

    @Override
    public AbsDBAdapter getDataBase() {
        return DBAdapter.getInstance();
    }

}
