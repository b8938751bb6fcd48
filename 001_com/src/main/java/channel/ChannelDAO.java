/*
 * Stores one channel-configuration record per signed-in user in the SQLite table named channel,
 * converting between rows and ChannelBean. getTableColumn defines the schema, and getContentValue
 * and getBean map bean fields to columns and back. delete, update and getCurrentBean each select
 * rows by USER_ID equal to the current account's user name, not by any bean field. All database
 * access goes through the shared DBAdapter singleton from getDataBase, and every operation logs
 * exceptions instead of throwing them.
 */
package channel;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.torbedor.iReader.DB.AbsDBAdapter;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.idea.db.AbsDAO;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import navdata.ChannelBean;

import java.util.ArrayList;

public class ChannelDAO extends AbsDAO<ChannelBean> {

    public static final String COLUMN_USER_ID        = "USER_ID";
    public static final String COLUMN_MY_CHANNEL     = "myChannel";
    public static final String COLUMN_MORE_CHANNEL   = "moreChannel";
    public static final String COLUMN_ACTIVITY       = "activity";
    public static final String COLUMN_PREFERENCE_KEY = "preferenceKey";
    public static final String COLUMN_TIMESTAMP      = "timestamp";
    public static final String COLUMN_EXT1           = "ext1";
    public static final String COLUMN_EXT2           = "ext2";
    public static final String COLUMN_EXT3           = "ext3";
    public static final String COLUMN_EXT4           = "ext4";

    /**
     * Single eagerly created instance handed out by getInstance.
     */
    public static ChannelDAO INSTANCE = new ChannelDAO();

    public static ChannelDAO getInstance() {
        return INSTANCE;
    }

    @Override
    public String getTableName() {
        return "channel";
    }

    @Override
    public ChannelBean getBean(Cursor cursor) {
        // The bean is created before any column is read, so if a read throws, the catch logs it
        // and a partly filled bean is returned; null comes back only if the constructor itself
        // throws.
        ChannelBean channelBean = null;
        try {
            channelBean = new ChannelBean();

            channelBean.myJson = cursor.getString(cursor.getColumnIndex(COLUMN_MY_CHANNEL));
            channelBean.moreJson = cursor.getString(cursor.getColumnIndex(COLUMN_MORE_CHANNEL));
            channelBean.activityJson = cursor.getString(cursor.getColumnIndex(COLUMN_ACTIVITY));

            // The ext1 and ext2 columns carry intersectJson and channelIds; getContentValue writes
            // them to the same columns, so the two mappings must change together.
            channelBean.intersectJson = cursor.getString(cursor.getColumnIndex(COLUMN_EXT1));
            channelBean.presenerceKey = cursor.getString(cursor.getColumnIndex(COLUMN_PREFERENCE_KEY));
            channelBean.updateTime = cursor.getLong(cursor.getColumnIndex(COLUMN_TIMESTAMP));
            channelBean.channelIds = cursor.getString(cursor.getColumnIndex(COLUMN_EXT2));
        } catch (Exception e) {
            LOG.e(e);
        }
        return channelBean;
    }


    @Override
    public long delete(ChannelBean bean) {
        long ret = 0;
        AbsDBAdapter db;
        try {
            db = getDataBase();
            // Deletes every row whose USER_ID equals the current user name, whatever the bean
            // holds.
            String sql = COLUMN_USER_ID + "=" + "?";
            String[] params = { (Account.getInstance().getUserName()) };
            ret = db.delete(getTableName(), sql, params);
        } catch (Exception e) {
            LOG.e(e);
        }
        return ret;
    }


    @Override
    public ContentValues getContentValue(ChannelBean bean) {
        ContentValues cv = new ContentValues();
        // USER_ID always comes from the current account, never from the bean, which is what lets
        // update, delete and getCurrentBean find this row again.
        cv.put(COLUMN_USER_ID, Account.getInstance().getUserName());
        cv.put(COLUMN_MY_CHANNEL, bean.myJson);
        cv.put(COLUMN_MORE_CHANNEL, bean.moreJson);
        cv.put(COLUMN_ACTIVITY, bean.activityJson);
        cv.put(COLUMN_EXT1, bean.intersectJson);
        cv.put(COLUMN_PREFERENCE_KEY, bean.presenerceKey);
        // updateTime is put as a long although the schema declares timestamp as text; getBean
        // reads it back with getLong.
        cv.put(COLUMN_TIMESTAMP, bean.updateTime);
        cv.put(COLUMN_EXT2, bean.channelIds);
        return cv;
    }

    /**
     * Returns the first row for the current user, or null. Query errors are logged.
     */
    public ChannelBean getCurrentBean() {
        ChannelBean ret = null;
        AbsDBAdapter db;
        Cursor c = null;
        try {
            db = getDataBase();
            String sql = COLUMN_USER_ID + "=" + "?";
            String[] params = { (Account.getInstance().getUserName()) };
            c = db.query(getTableName(), null, sql, params, null, null, null);
            if (c == null) {
                return ret;
            }
            // moveToFirst is false on an empty result, leaving null; if several rows share the
            // user name, only the first is read.
            if (c.moveToFirst()) {
                ret = getBean(c);
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            Util.close(c);
        }
        return ret;
    }

    @Override
    public long update(ChannelBean bean) {
        // Only rows already stored for the current user are changed; the result is whatever
        // db.update returns, or 0 for a null bean or an exception.
        if (null == bean) {
            return 0;
        }
        long ret = 0;
        try {
            AbsDBAdapter db = getDataBase();
            String sql = COLUMN_USER_ID + "=" + "?";
            String[] params = { (Account.getInstance().getUserName()) };
            ret = db.update(getTableName(), getContentValue(bean), sql, params);
        } catch (Exception e) {
            LOG.e(e);
        }
        return ret;
    }

    @Override
    public ArrayList<DBAdapter.ColumnDef> getTableColumn() {
        ArrayList<DBAdapter.ColumnDef> defs = null;
        defs = new ArrayList<DBAdapter.ColumnDef>();
        // Column order here fixes the table layout; _ID is the autoincrement key, and USER_ID is
        // plain text with no uniqueness, so the schema itself allows several rows per user.
        defs.add(new DBAdapter.ColumnDef(BaseColumns._ID, "integer primary key autoincrement"));
        defs.add(new DBAdapter.ColumnDef(COLUMN_USER_ID, "text"));
        defs.add(new DBAdapter.ColumnDef(COLUMN_MY_CHANNEL, "text"));
        defs.add(new DBAdapter.ColumnDef(COLUMN_MORE_CHANNEL, "text"));
        defs.add(new DBAdapter.ColumnDef(COLUMN_ACTIVITY, "text"));
        defs.add(new DBAdapter.ColumnDef(COLUMN_PREFERENCE_KEY, "text"));
        defs.add(new DBAdapter.ColumnDef(COLUMN_TIMESTAMP, "text"));

        defs.add(new DBAdapter.ColumnDef(COLUMN_EXT1, "text"));
        defs.add(new DBAdapter.ColumnDef(COLUMN_EXT2, "text"));
        defs.add(new DBAdapter.ColumnDef(COLUMN_EXT3, "text"));
        defs.add(new DBAdapter.ColumnDef(COLUMN_EXT4, "text"));
        return defs;
    }

    @Override
    public AbsDBAdapter getDataBase() {
        return DBAdapter.getInstance();
    }


}
