/*
 * Stores book-update push messages in one table of the shared DBAdapter database and keeps them in
 * step with the notifications PushManager2 shows. Rows are written through getContentValue and
 * read back through getBean, and pushId is the key for update, delete and lookup. markOpened and
 * markAllOpened set the hasOpenBook flag that countUnopened counts. deleteExpired and
 * markAllOpened cancel each affected row's notification by its pushId. The database reads and
 * writes catch and log their exceptions and return a default (0, null or an empty list) instead of
 * throwing.
 */
package app.idea2;

import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.iReader.DB.AbsDBAdapter;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.idea.bean.BookUpdatePushMsgBean;
import com.torbedor.iReader.idea.db.AbsDAO;
import com.torbedor.iReader.thirdplatform.push.PushManager2;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookUpdatePushDao extends AbsDAO<BookUpdatePushMsgBean>
{
    public static final String TABLE_NAME = "bookUpdatePushMsg";
    /**
     * Lazily built singleton; getDataBase is fetched on each call, so the DAO holds no connection
     * of its own.
     */
    public static BookUpdatePushDao instance = null;
    public final static String USER_ID_COLUMN = "user_id";

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static BookUpdatePushDao getInstance()
    {
        if (instance == null)
        {
            synchronized (BookUpdatePushDao.class)
            {
                if (instance == null)
                {
                    instance = new BookUpdatePushDao();
                }
            }
        }
        return instance;
    }

    @Override
    public long delete(BookUpdatePushMsgBean bean)
    {
        long ret = 0;
        try
        {
            // Removes every row whose pushId matches, so rows sharing a pushId go together; the
            // result is the deleted-row count, or 0 if the delete threw (a null bean also ends
            // here as a logged exception).
            ret = getDataBase().delete(getTableName(), "pushId=?", new String[] { bean.pushId });
        }
        catch (Exception e)
        {
            LOG.e(e);
        }
        return ret;
    }

    public int deleteExpired()
    {
        int ret = 0;
        Cursor c = null;
        try
        {
            // entries older than 30 days
            long expiredLine = System.currentTimeMillis() - 2592000000L;
            String sql = "timestamp< ?";
            // The cutoff is bound as a string argument and compared against the timestamp column.
            c = getDataBase().query(getTableName(), null, sql, new String[] { String.valueOf(expiredLine) }, null, null, null);
            if (c != null)
            {
                while (c.moveToNext())
                {
                    BookUpdatePushMsgBean oldBean = getBean(c);
                    // The row's notification is cancelled before its row is deleted, so the two
                    // are removed together.
                    PushManager2.getInstance().cancelNotificationById(oldBean.pushId);
                    // delete matches on pushId, so any other row with the same pushId is removed
                    // as well, expired or not.
                    delete(oldBean);
                }
            }
        }
        catch (Exception e)
        {
            LOG.e(e);
        }
        finally
        {
            Util.close(c);
        }
        return ret;
    }
    
    @Override
    public BookUpdatePushMsgBean getBean(Cursor c)
    {
        BookUpdatePushMsgBean ret = null;
        try
        {
            // The bean is assigned before any column is read, so if a read throws, the partly
            // filled bean is returned rather than null.
            ret = new BookUpdatePushMsgBean();
            ret.bookId = c.getString(c.getColumnIndex("bookId"));
            ret.timestamp = c.getLong(c.getColumnIndex("timestamp"));
            ret.userId = c.getString(c.getColumnIndex(USER_ID_COLUMN));
            ret.bookName = c.getString(c.getColumnIndex("bookName"));
            ret.chapterId = c.getString(c.getColumnIndex("chapterId"));
            ret.updateInfo = c.getString(c.getColumnIndex("updateInfo"));
            ret.pushId = c.getString(c.getColumnIndex("pushId"));
            // Stored as 1 for true, matching getContentValue, so the flag round-trips.
            ret.needShowRedPoint = c.getInt(c.getColumnIndex("needShowRedPoint")) == 1;
            // Like needShowRedPoint, this flag round-trips: 1 means true both ways.
            ret.hasOpenBook = c.getInt(c.getColumnIndex("hasOpenBook")) == 1;
            ret.ext1 = c.getString(c.getColumnIndex("ext1"));
            ret.ext2 = c.getString(c.getColumnIndex("ext2"));
            ret.ext3 = c.getString(c.getColumnIndex("ext3"));
            ret.ext4 = c.getString(c.getColumnIndex("ext4"));
            ret.ext5 = c.getString(c.getColumnIndex("ext5"));
            ret.ext6 = c.getString(c.getColumnIndex("ext6"));
        }
        catch (Exception e)
        {
            LOG.e(e);
        }
        return ret;
    }

    @Override
    public ContentValues getContentValue(BookUpdatePushMsgBean bean)
    {
        ContentValues values = new ContentValues();
        // user_id is taken from the current account's user name, not from bean.userId, so each
        // insert or update stamps the row with whoever is logged in at that moment.
        values.put(USER_ID_COLUMN, Account.getInstance().getUserName());
        values.put("bookId", bean.bookId);
        values.put("bookName", bean.bookName);
        values.put("chapterId", bean.chapterId);
        values.put("updateInfo", bean.updateInfo);
        values.put("pushId", bean.pushId);
        values.put("needShowRedPoint", bean.needShowRedPoint ? 1 : 0);
        values.put("hasOpenBook", bean.hasOpenBook ? 1 : 0);
        values.put("timestamp", bean.timestamp);
        values.put("ext1", bean.ext1);
        values.put("ext2", bean.ext2);
        values.put("ext3", bean.ext3);
        values.put("ext4", bean.ext4);
        values.put("ext5", bean.ext5);
        values.put("ext6", bean.ext6);
        return values;
    }

    public int countUnopened()
    {
        int count = 0;
        // Loads every row through getAll and counts those with hasOpenBook false; an empty table
        // or a failed query gives 0.
        for (BookUpdatePushMsgBean bean : getAll())
        {
            if (bean.hasOpenBook) continue;
            count++;
        }
        return count;
    }

    public int markAllOpened()
    {
        int ret = 0;
        try
        {
            // Notifications are cancelled for all rows, opened or not, before the flag is set.
            for (BookUpdatePushMsgBean bean : getAll())
            {
                PushManager2.getInstance().cancelNotificationById(bean.pushId);
            }
            ContentValues values = new ContentValues();
            values.put("hasOpenBook", 1);
            // The null where clause updates every row in the table regardless of user_id; the
            // result is the number of rows changed, or 0 if anything threw.
            ret = getDataBase().update(getTableName(), values, null, null);
        }
        catch (Exception e)
        {
            LOG.e(e);
        }
        return ret;
    }

    @Override
    public ArrayList<DBAdapter.ColumnDef> getTableColumn()
    {
        ArrayList<DBAdapter.ColumnDef> ret = new ArrayList<DBAdapter.ColumnDef>();
        // These names and types define the table schema, and getBean and getContentValue use the
        // same names, so a renamed column must change in all three places.
        ret.add(new DBAdapter.ColumnDef("_id", "integer primary key autoincrement"));
        ret.add(new DBAdapter.ColumnDef(USER_ID_COLUMN, "text"));
        ret.add(new DBAdapter.ColumnDef("bookId", "text"));
        ret.add(new DBAdapter.ColumnDef("bookName", "text"));
        ret.add(new DBAdapter.ColumnDef("chapterId", "text"));
        ret.add(new DBAdapter.ColumnDef("updateInfo", "text"));
        ret.add(new DBAdapter.ColumnDef("pushId", "text"));
        ret.add(new DBAdapter.ColumnDef("needShowRedPoint", "integer"));
        ret.add(new DBAdapter.ColumnDef("hasOpenBook", "integer"));
        ret.add(new DBAdapter.ColumnDef("timestamp", "text"));
        ret.add(new DBAdapter.ColumnDef("ext1", "text"));
        ret.add(new DBAdapter.ColumnDef("ext2", "text"));
        ret.add(new DBAdapter.ColumnDef("ext3", "text"));
        ret.add(new DBAdapter.ColumnDef("ext4", "text"));
        ret.add(new DBAdapter.ColumnDef("ext5", "text"));
        ret.add(new DBAdapter.ColumnDef("ext6", "text"));
        return ret;
    }

    @Override
    public long update(BookUpdatePushMsgBean bean)
    {
        // A null bean writes nothing and reports 0 rows.
        if (bean == null)
        {
            return 0;
        }
        long ret = 0;
        try
        {
            // Rewrites every mapped column of each row sharing this pushId and returns the
            // affected-row count.
            ret = getDataBase().update(getTableName(), getContentValue(bean), "pushId=?", new String[] { bean.pushId });
        }
        catch (Exception e)
        {
            LOG.e(e);
        }
        return ret;
    }

    public void markOpened(String pushId)
    {
        // Read-modify-write: the row is loaded, flagged and written back whole through update,
        // which also refreshes user_id from the current account. An unknown pushId changes
        // nothing.
        BookUpdatePushMsgBean bean = getByPushId(pushId);
        if (bean != null)
        {
            bean.hasOpenBook = true;
            update(bean);
        }
    }

    public List<BookUpdatePushMsgBean> getAll()
    {
        List<BookUpdatePushMsgBean> ret = new ArrayList<BookUpdatePushMsgBean>();
        Cursor c = null;
        try
        {
            // No selection and no order clause, so every row comes back in the order the database
            // returns them.
            c = getDataBase().query(getTableName(), null, null, null, null, null, null);
            if (c != null)
            {
                while (c.moveToNext())
                {
                    ret.add(getBean(c));
                }
            }
        }
        catch (Exception e)
        {
            LOG.e(e);
        }
        finally
        {
            Util.close(c);
        }
        // Callers get the rows in the reverse of the cursor's order; a failed query yields an
        // empty list, never null.
        Collections.reverse(ret);
        return ret;
    }

    public BookUpdatePushMsgBean getByPushId(String pushId)
    {
        BookUpdatePushMsgBean ret = null;
        Cursor c = null;
        try
        {
            c = getDataBase().query(getTableName(), null, "pushId=?", new String[] { pushId }, null, null, null);
            // Only the first matching row is read; a null cursor or no match leaves the result
            // null.
            if (c != null && c.moveToFirst())
            {
                ret = getBean(c);
            }
        }
        catch (Exception e)
        {
            LOG.e(e);
        }
        finally
        {
            Util.close(c);
        }
        return ret;
    }
    
    @Override
    public AbsDBAdapter getDataBase()
    {
        return DBAdapter.getInstance();
    }

    @Override
    public String getTableName()
    {
        return TABLE_NAME;
    }

}
