/*
 * Stores reader notes tied to a fractional position inside a book chapter in one SQLite table,
 * converting between PercentIdeaBean objects and rows. getContentValue builds a row from a bean,
 * and getBean reads a bean back from the current cursor row; getById, getByUnique and queryList
 * (which the book and range lookups use) all return beans through getBean. Deletes and update find
 * rows by the unique-check column, _id or book id. getChapterPercentStats reads a book's rows
 * directly and groups them into counters per chapter and percent. Every method reaches the
 * database through the shared adapter returned by getDataBase.
 */
package app.idea2;

import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.iReader.DB.AbsDBAdapter;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.AbsDBAdapter.ColumnDef;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.idea.db.AbsDAO;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.HashMap;

import idea.PercentIdeaManager.Counter;

public class PercentIdeaDao extends AbsDAO<PercentIdeaBean>
{
    public static final String COLUMN_BOOK_ID = "bookId";
    public static final String COLUMN_CHAPTER_ID = "chapterId";
    public static final String COLUMN_CHAPTER_NAME = "chapterName";
    public static final String COLUMN_REMARK = "remark";
    public static final String COLUMN_POSITION_S = "positionS";
    public static final String COLUMN_POSITION_E = "positionE";
    public static final String COLUMN_SUMMARY = "summary";
    /**
     * Declared "text UNIQUE" in getTableColumn, so no two rows can share a value; delete, update,
     * getByUnique and existsByUnique use it to find a single note.
     */
    public static final String COLUMN_UNIQUE_CHECK = "uniquecheck";
    public static final String COLUMN_MARK_TIME = "markTime";
    public static final String COLUMN_PERCENT = "percent";
    public static final String COLUMN_NOTE_TYPE = "noteType";

    /**
     * ext1 holds the bean's floor value; getContentValue writes it and getBean reads it back.
     */
    public static final String COLUMN_EXT1 = "ext1";
    public static final String COLUMN_EXT2 = "ext2";
    public static final String COLUMN_EXT3 = "ext3";

    public static final String TABLE_NAME = "percentIdea";
    /**
     * Shared instance returned by getInstance; the public constructor still lets callers create
     * others.
     */
    public static PercentIdeaDao INSTANCE = new PercentIdeaDao();

    public PercentIdeaDao()
    {
    }

    @Override
    public long delete(PercentIdeaBean idea)
    {
        // Stays -1 only when the delete call throws; otherwise it is whatever the adapter's delete
        // returns.
        long result = -1;
        try
        {
            result = getDataBase().delete(getTableName(), COLUMN_UNIQUE_CHECK + "=?", new String[]{idea.getUnique()});
        }
        catch (Exception e)
        {
            LOG.e(e);
        }
        return result;
    }

    /**
     * Errors are logged and swallowed, so the caller cannot tell whether a row was removed.
     */
    public void deleteById(long id)
    {
        try
        {
            getDataBase().delete(getTableName(), "_id=?", new String[]{String.valueOf(id)});
        }
        catch (Exception e)
        {
            LOG.e(e);
        }
    }

    public void deleteByBookId(long bookId)
    {
        try
        {
            getDataBase().delete(getTableName(), COLUMN_BOOK_ID + "=?", new String[]{String.valueOf(bookId)});
        }
        catch (Exception e)
        {
            LOG.e(e);
        }
    }

    @Override
    public PercentIdeaBean getBean(Cursor c)
    {
        PercentIdeaBean idea = new PercentIdeaBean();
        // Each column name must match one declared in getTableColumn, or getColumnIndex finds no
        // column and the read fails.
        idea.id = c.getInt(c.getColumnIndex("_id"));
        idea.bookId = c.getInt(c.getColumnIndex(COLUMN_BOOK_ID));
        idea.chapterId = c.getInt(c.getColumnIndex(COLUMN_CHAPTER_ID));
        idea.chapterName = c.getString(c.getColumnIndex(COLUMN_CHAPTER_NAME));
        idea.remark = c.getString(c.getColumnIndex(COLUMN_REMARK));
        idea.positionS = c.getString(c.getColumnIndex(COLUMN_POSITION_S));
        idea.positionE = c.getString(c.getColumnIndex(COLUMN_POSITION_E));
        idea.summary = c.getString(c.getColumnIndex(COLUMN_SUMMARY));
        idea.unique = c.getString(c.getColumnIndex(COLUMN_UNIQUE_CHECK));
        // The mark-time column is loaded into the bean's style field, which getContentValue writes
        // back to the same column.
        idea.style = c.getLong(c.getColumnIndex(COLUMN_MARK_TIME));
        idea.percent = c.getDouble(c.getColumnIndex(COLUMN_PERCENT));
        idea.noteType = c.getInt(c.getColumnIndex(COLUMN_NOTE_TYPE));
        idea.chapterName = c.getString(c.getColumnIndex(COLUMN_CHAPTER_NAME));

        idea.floor = c.getInt(c.getColumnIndex(COLUMN_EXT1));
        LOG.I("PercentIdeaBean","PercentIdeaBean idea.floor:"+idea.floor);
        return idea;
    }

    @Override
    public ContentValues getContentValue(PercentIdeaBean idea)
    {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_BOOK_ID, idea.bookId);
        cv.put(COLUMN_CHAPTER_ID, idea.chapterId);
        cv.put(COLUMN_CHAPTER_NAME, idea.chapterName);
        cv.put(COLUMN_REMARK, idea.remark);
        cv.put(COLUMN_POSITION_S, idea.positionS);
        cv.put(COLUMN_POSITION_E, idea.positionE);
        cv.put(COLUMN_SUMMARY, idea.summary);
        cv.put(COLUMN_UNIQUE_CHECK, idea.unique);
        // A style of 0 is treated as unset and replaced by the current time. A new bean with style
        // 0 gets the insert-time millis, while a bean read back from a row keeps its stored value
        // through later updates.
        cv.put(COLUMN_MARK_TIME, idea.style == 0L ? System.currentTimeMillis() : idea.style);
        cv.put(COLUMN_PERCENT, idea.percent);
        cv.put(COLUMN_NOTE_TYPE, idea.noteType);

        cv.put(COLUMN_EXT1, idea.floor);

        return cv;
    }

    public PercentIdeaBean getById(long id)
    {
        PercentIdeaBean idea = null;
        Cursor c = null;
        try
        {
            // The id is a long, so concatenating it yields only digits. Returns null when no row
            // matches or when the query throws.
            c = getDataBase().rawQuery("select * from " + getTableName() + " where _id=" + id, null);
            if (c.moveToFirst())
            {
                idea = getBean(c);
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
        return idea;
    }

    @Override
    public ArrayList<ColumnDef> getTableColumn() {
        ArrayList<ColumnDef> colums = new ArrayList<ColumnDef>();
        colums.add(new ColumnDef("_id", "integer primary key autoincrement"));
        colums.add(new ColumnDef(COLUMN_BOOK_ID, "integer"));
        colums.add(new ColumnDef(COLUMN_CHAPTER_ID, "integer"));
        colums.add(new ColumnDef(COLUMN_CHAPTER_NAME, "text"));
        colums.add(new ColumnDef(COLUMN_REMARK, "text"));
        colums.add(new ColumnDef(COLUMN_POSITION_S, "text"));
        colums.add(new ColumnDef(COLUMN_POSITION_E, "text"));
        colums.add(new ColumnDef(COLUMN_SUMMARY, "text"));
        colums.add(new ColumnDef(COLUMN_UNIQUE_CHECK, "text UNIQUE"));
        colums.add(new ColumnDef(COLUMN_MARK_TIME, "text"));
        // The declared type contains "DOUB", so SQLite gives the column REAL affinity and percents
        // are stored as floating-point values.
        colums.add(new ColumnDef(COLUMN_PERCENT, "DOUBLE(0, 17)"));
        colums.add(new ColumnDef(COLUMN_NOTE_TYPE, "integer"));
        colums.add(new ColumnDef(COLUMN_EXT1, "text"));
        colums.add(new ColumnDef(COLUMN_EXT2, "text"));
        colums.add(new ColumnDef(COLUMN_EXT3, "text"));
        return colums;
    }

    /**
     * Binds the key as a parameter and returns the first matching row, or null if none matches or
     * the query fails.
     */
    public PercentIdeaBean getByUnique(String unicode)
    {
        PercentIdeaBean idea = null;
        Cursor c = null;
        try
        {
            String sql = "select * from " + getTableName() + " where " + COLUMN_UNIQUE_CHECK + "=?";
            c = getDataBase().rawQuery(sql, new String[]{unicode});
            if (c.moveToFirst())
            {
                idea = getBean(c);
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
        return idea;
    }

    public boolean existsByUnique(String unicode)
    {
        Cursor c = null;
        try
        {
            String sql = "select * from " + getTableName() + " where " + COLUMN_UNIQUE_CHECK + "=?";
            c = getDataBase().rawQuery(sql, new String[]{unicode});
            // Only the row count is checked; no bean is built. A failed query falls through to
            // return false, the same result as no match.
            int count = c.getCount();
            return count > 0;
        }
        catch (Exception e)
        {
            LOG.e(e);
        }
        finally
        {
            Util.close(c);
        }
        return false;
    }

    public ArrayList<PercentIdeaBean> getByBookId(long bookId)
    {
        // Returns the book's notes with the highest mark time first.
        String sql = "select * from " + getTableName() + " where " + COLUMN_BOOK_ID + "=" + bookId + " order by " + COLUMN_MARK_TIME + " desc";
        return queryList(sql);
    }

    public ArrayList<PercentIdeaBean> getByBookIdAndPercentRange(long bookId, int chapterId, double start, double end)
    {
        // Both bounds are inclusive: start 0.25 and end 0.5 in chapter 3 return that chapter's
        // notes whose percent is from 0.25 up to end plus the small added margin.
        String sql = "select * from " + getTableName() + " where " + COLUMN_BOOK_ID + "=" + bookId
                + " and " + COLUMN_CHAPTER_ID + "=" + chapterId
                + " and " + COLUMN_PERCENT + ">=" + String.valueOf(start)
                + " and " + COLUMN_PERCENT + "<= " + end + "+0.0000000000000001"; // 此处添加0.00000******是为避免double精度导致误差
        return queryList(sql);
    }

    /**
     * The list is created only after rawQuery succeeds. No rows gives an empty list, a failing
     * query gives null, and a failure inside getBean returns the rows read before it.
     */
    public final ArrayList<PercentIdeaBean> queryList(String sql)
    {
        ArrayList<PercentIdeaBean> idea = null;
        Cursor c = null;
        try
        {
            c = getDataBase().rawQuery(sql, null);
            idea = new ArrayList<PercentIdeaBean>();
            while (c.moveToNext())
            {
                PercentIdeaBean bean = getBean(c);
                idea.add(bean);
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
        return idea;
    }

    /**
     * Builds a map from chapter id to a map from exact percent value to a Counter. total counts
     * every note at that spot, and privateTotal counts those whose noteType is not 2.
     */
    public HashMap<Integer, HashMap<Double, Counter>> getChapterPercentStats(long bookId)
    {
        HashMap<Integer, HashMap<Double, Counter>> result = new HashMap<>();
        HashMap<Double, Counter> percentCountMap = null;
        Counter stat = null;
        // 查询同章节下进度相等的点评数
        String sql = "select * from " + getTableName() + " where " + COLUMN_BOOK_ID + "= " + bookId + " order by " + COLUMN_CHAPTER_ID + "," +
                COLUMN_PERCENT;
        Cursor cursor = null;
        try
        {
            // The ORDER BY on chapter then percent makes equal percents within a chapter adjacent,
            // so each chapter and percent pair gets one counter that all its rows add to.
            cursor = getDataBase().rawQuery(sql, null);
            // The -1 start value makes the first row open a new chapter map.
            int lastChapterId = -1;
            double lastPercent = 0;
            while (cursor.moveToNext())
            {
                int chapterId = cursor.getInt(cursor.getColumnIndex(PercentIdeaDao.COLUMN_CHAPTER_ID));
                double percent = cursor.getDouble(cursor.getColumnIndex(PercentIdeaDao.COLUMN_PERCENT));
                int noteType = cursor.getInt(cursor.getColumnIndex(PercentIdeaDao.COLUMN_NOTE_TYPE));

                if (chapterId != lastChapterId)
                {
                    percentCountMap = new HashMap<>();
                    result.put(chapterId, percentCountMap);
                    lastChapterId = chapterId;
                    // a new chapter always starts a new counter
                    stat = null;
                }
                // The null check forces a new counter for the first row of each chapter, even when
                // its percent equals the last percent of the previous chapter. Example: rows (1,
                // 0.2, type 2), (1, 0.2, type 1), (1, 0.5, type 2), (2, 0.2, type 1) give chapter
                // 1 → {0.2: total 2, private 1; 0.5: total 1, private 0} and chapter 2 → {0.2:
                // total 1, private 1}.
                if (stat == null || percent != lastPercent)
                {
                    stat = new Counter();
                    percentCountMap.put(percent, stat);
                    lastPercent = percent;
                }
                stat.total++;
                if (noteType != 2)
                {
                    stat.privateTotal++;
                }
            }
        }
        catch (Throwable e)
        {
            LOG.e(e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public long update(PercentIdeaBean idea)
    {
        // Stays 0 if the update throws. Rows are matched by the bean's unique value, and that
        // value is also written into the row, so it stays the same.
        long result = 0;
        try
        {
            result = getDataBase().update(getTableName(), getContentValue(idea), COLUMN_UNIQUE_CHECK + "=?", new String[]{idea.unique});
        }
        catch (Exception e)
        {
            LOG.e(e);
        }
        return result;
    }


    public static PercentIdeaDao getInstance()
    {
        return INSTANCE;
    }

    @Override
    public AbsDBAdapter getDataBase()
    {
        // Every method fetches the adapter through DBAdapter.getInstance on each call rather than
        // keeping its own reference.
        return DBAdapter.getInstance();
    }

    @Override
    public String getTableName()
    {
        return TABLE_NAME;
    }

}
