/*
 * Stores local push messages in the unreadlocalpush table by giving AbsDAO the database, the
 * column list, the table name and the mapping between a DataDTO and a row. Update and delete find
 * a row by the bean's id, kept in pushid, and both read methods turn rows back into beans through
 * getBean. getEffectivePushs first removes rows whose numeric start time is more than three days
 * old, then returns the remaining rows inside that window; Pushs returns every row. One shared
 * instance is reached through getInstance.
 */
package com.torbedor.iReader.push.localpush.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.iReader.DB.AbsDBAdapter;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.idea.db.AbsDAO;
import com.torbedor.iReader.push.localpush.bean.LocalPushBean;
import com.torbedor.iReader.tools.DATE;

import java.util.ArrayList;

import app.util2.StringUtil;

public class LocalPushDAO extends AbsDAO<LocalPushBean.DataDTO> {

    private static final String KEY_ID = "id";
    private static final String KEY_PUSH_ID = "pushid";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_TYPE = "type";
    private static final String KEY_URL = "url";
    private static final String KEY_ICON = "icon";
    private static final String KEY_ENDTIME = "endTime";
    /**
     * The LONG columns hold numeric forms of endTime and startTime so the age filters can compare
     * numbers; getBean never reads them back.
     */
    private static final String KEY_ENDTIME_LONG = "endTimeLong";
    private static final String KEY_MODULETYPE = "moduleType";
    private static final String KEY_GROUPTYPE = "groupType";
    private static final String KEY_LOCALTYPE = "localType";
    private static final String KEY_STARTTIME = "startTime";
    private static final String KEY_STARTTIME_LONG = "startTimeLOng";
    private static final String KEY_BOOKID = "bookId";

    public static LocalPushDAO getInstance() {
        // Returns the object held by the nested holder class, so repeated calls give the same DAO.
        return LocalPushDAO.LocalPushDAOInstance.getInstance4();
    }

    @Override
    public AbsDBAdapter getDataBase() {
        return DBAdapter.getInstance();
    }

    @Override
    public ArrayList<DBAdapter.ColumnDef> getTableColumn() {
        ArrayList<DBAdapter.ColumnDef> array = new ArrayList<>();
        // The autoincrement id is the row key. The bean's own id is
        // stored separately in pushid, and update and delete match on that column.
        array.add(new DBAdapter.ColumnDef(KEY_ID, "integer primary key autoincrement"));
        array.add(new DBAdapter.ColumnDef(KEY_PUSH_ID, "text"));
        array.add(new DBAdapter.ColumnDef(KEY_TITLE, "text"));
        array.add(new DBAdapter.ColumnDef(KEY_CONTENT, "text"));
        array.add(new DBAdapter.ColumnDef(KEY_TYPE, "text"));
        array.add(new DBAdapter.ColumnDef(KEY_URL, "text"));
        array.add(new DBAdapter.ColumnDef(KEY_ICON, "text"));
        array.add(new DBAdapter.ColumnDef(KEY_ENDTIME, "text"));
        array.add(new DBAdapter.ColumnDef(KEY_ENDTIME_LONG, "integer"));
        array.add(new DBAdapter.ColumnDef(KEY_MODULETYPE, "text"));
        array.add(new DBAdapter.ColumnDef(KEY_GROUPTYPE, "text"));
        array.add(new DBAdapter.ColumnDef(KEY_LOCALTYPE, "integer"));
        array.add(new DBAdapter.ColumnDef(KEY_STARTTIME_LONG, "integer"));
        array.add(new DBAdapter.ColumnDef(KEY_STARTTIME, "text"));
        array.add(new DBAdapter.ColumnDef(KEY_BOOKID, "text"));
        return array;
    }

    @Override
    public String getTableName() {
        return "unreadlocalpush";
    }

    @Override
    public long delete(LocalPushBean.DataDTO book) {
        // Stays -1 when the delete throws, including when book is null; that exception is dropped
        // without logging.
        long id = -1;
        try {
            String[] queryargs = {String.valueOf(book.getId())};
            id = getDataBase().delete(getTableName(), KEY_PUSH_ID + "=?", queryargs);
        } catch (Exception e) {
        }
        return id;
    }

    @Override
    public LocalPushBean.DataDTO getBean(Cursor cursor) {
        // Each column is found by name; if one is missing, getColumnIndex gives -1, the read
        // fails, and the catch returns null, which Pushs and getEffectivePushs skip. The row id
        // and both numeric time columns are not read.
        try {
            LocalPushBean.DataDTO bookShelfItem = new LocalPushBean.DataDTO();
            bookShelfItem.setId(cursor.getString(cursor.getColumnIndex(KEY_PUSH_ID)));
            bookShelfItem.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
            bookShelfItem.setContent(cursor.getString(cursor.getColumnIndex(KEY_CONTENT)));
            bookShelfItem.setType(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
            bookShelfItem.setUrl(cursor.getString(cursor.getColumnIndex(KEY_URL)));
            bookShelfItem.setIcon(cursor.getString(cursor.getColumnIndex(KEY_ICON)));
            bookShelfItem.setEndTime(cursor.getString(cursor.getColumnIndex(KEY_ENDTIME)));
            bookShelfItem.setModuleType(cursor.getString(cursor.getColumnIndex(KEY_MODULETYPE)));
            bookShelfItem.setGroupType(cursor.getString(cursor.getColumnIndex(KEY_GROUPTYPE)));
            bookShelfItem.setLocalType(cursor.getInt(cursor.getColumnIndex(KEY_LOCALTYPE)));
            bookShelfItem.setStartTime(cursor.getString(cursor.getColumnIndex(KEY_STARTTIME)));
            bookShelfItem.setBookId(cursor.getString(cursor.getColumnIndex(KEY_BOOKID)));
            return bookShelfItem;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ContentValues getContentValue(LocalPushBean.DataDTO book) {
        ContentValues values = new ContentValues();
        values.put(KEY_PUSH_ID, book.getId());
        values.put(KEY_TITLE, book.getTitle());
        values.put(KEY_CONTENT, book.getContent());
        values.put(KEY_TYPE, book.getType());
        values.put(KEY_URL, book.getUrl());
        values.put(KEY_ICON, book.getIcon());
        values.put(KEY_ENDTIME, book.getEndTime());
        // The numeric form is put only when endTime is non-empty; otherwise endTimeLong gets no
        // value from this method.
        if (!StringUtil.isEmpty(book.getEndTime()))
            values.put(KEY_ENDTIME_LONG, DATE.getDateLong(book.getEndTime()));
        values.put(KEY_MODULETYPE, book.getModuleType());
        values.put(KEY_GROUPTYPE, book.getGroupType());
        values.put(KEY_LOCALTYPE, book.getLocalType());
        values.put(KEY_STARTTIME, book.getStartTime());
        // Same for startTime. A row whose startTimeLong ends up NULL matches neither the < nor the
        // >= age comparison, so it is neither purged nor returned by getEffectivePushs.
        if (!StringUtil.isEmpty(book.getStartTime()))
            values.put(KEY_STARTTIME_LONG, DATE.getDateLong(book.getStartTime()));
        values.put(KEY_BOOKID, book.getBookId());
        return values;
    }

    @Override
    public long update(LocalPushBean.DataDTO book) {
        long ret = 0;
        // A null bean returns 0, the same value returned when the update throws.
        if (book == null)
            return 0;
        try {
            String[] queryargs = {String.valueOf(book.getId())};
            // The where clause compares the bean's id with pushid, not with the autoincrement id
            // column.
            ret = getDataBase().update(getTableName(), getContentValue(book),
                    KEY_PUSH_ID + "=?", queryargs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public ArrayList<LocalPushBean.DataDTO> Pushs() {
        // Stays null, not an empty list, when the query fails or the table has no rows, so callers
        // must check for null.
        ArrayList<LocalPushBean.DataDTO> hisList = null;
        Cursor cursor = null;
        try {
            cursor = getDataBase().query(
                    getTableName(),
                    null,
                    null,
                    null, null, null,
                    null);
            if (null != cursor && cursor.getCount() > 0) {
                hisList = new ArrayList<LocalPushBean.DataDTO>();
                // The cursor starts before the first row, so this visits each row once; rows
                // getBean cannot map are left out.
                while (cursor.moveToNext()) {
                    LocalPushBean.DataDTO data = getBean(cursor);
                    if (data != null) {
                        hisList.add(data);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return hisList;
    }

    private String getWhereEffective() {
        // The cutoff is now minus 1000*60*60*24*3 = 259,200,000 ms, which fits in an int before it
        // is subtracted from the long clock. At a clock of 1,700,000,000,000 the clause is
        // startTimeLOng >= 1699740800000.
        long currentTime = System.currentTimeMillis();
        return KEY_STARTTIME_LONG + " >= " + (currentTime - (1000 * 60 * 60 * 24 * 3));
    }

    /**
     * 获取有效消息
     */
    public ArrayList<LocalPushBean.DataDTO> getEffectivePushs() {
        // The purge runs before and outside the try block, so an exception from its delete reaches
        // the caller instead of being printed. Purge and query each read the clock, so a row whose
        // start falls between the two cutoffs survives the delete but is still left out of the
        // result.
        deleteOverTimeData();
        ArrayList<LocalPushBean.DataDTO> hisList = null;
        Cursor cursor = null;
        try {
            cursor = getDataBase().query(
                    getTableName(),
                    null,
                    getWhereEffective(),
                    null, null, null,
                    null);
            if (null != cursor && cursor.getCount() > 0) {
                hisList = new ArrayList<LocalPushBean.DataDTO>();
                while (cursor.moveToNext()) {
                    LocalPushBean.DataDTO data = getBean(cursor);
                    if (data != null) {
                        hisList.add(data);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return hisList;
    }

    private void deleteOverTimeData() {
        long currentTime = System.currentTimeMillis();
        // Uses the same three-day window as getWhereEffective but passes the cutoff as a bound
        // argument; only rows strictly older are removed, so a row exactly at the cutoff stays.
        String where = KEY_STARTTIME_LONG + "<?";
        getDataBase().delete(getTableName(), where, new String[]{String.valueOf(currentTime - (1000 * 60 * 60 * 24 * 3))});
    }

    /**
     * Holder for the shared DAO; the JVM sets INSTANCE once, when this class is first used.
     */
    public static class LocalPushDAOInstance {
        private static final LocalPushDAO INSTANCE = new LocalPushDAO();

        private LocalPushDAOInstance() {
        }

        public static LocalPushDAO getInstance4() {
            return INSTANCE;
        }
    }

}
