/*
 * Maps KnowledgeDbBean objects to rows of the knowledge table through one shared instance.
 * getTableColumn makes bookId and chapterId a composite primary key, and delete, update and
 * queryByBookAndChapter all select rows by that pair. getBean and getContentValue convert between
 * cursor rows, beans and ContentValues. Each database call catches its exceptions, logs them and
 * returns 0 or null instead.
 */
package knowledge;

import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.iReader.DB.AbsDBAdapter;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.idea.db.AbsDAO;
import com.torbedor.iReader.knowledge.bean.KnowledgeDbBean;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

public class KnowledgeDao extends AbsDAO<KnowledgeDbBean> {
    private static final String TABLE_NAME = "knowledge";
    // 图书id
    private static final String COLUMN_BOOK_ID = "bookId";
    // 章节（行）
    private static final String COLUMN_CHAPTER_ID = "chapterId";
    //实体词
    private static final String COLUMN_ENTITY = "entity";
    // 是否启用该实体词
    private static final String COLUMN_ENABLE_ENTITY = "enableEntity";

    private static final String COLUMN_TIME = "time";

    private KnowledgeDao() {
    }

    public static KnowledgeDao getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class loads on the first getInstance call, so the instance is created lazily and
     * once by the class loader.
     */
    public static class InstanceHolder {
        public static KnowledgeDao INSTANCE = new KnowledgeDao();
    }

    @Override
    public AbsDBAdapter getDataBase() {
        return DBAdapter.getInstance();
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Matches bookId and chapterIndex; returns the database's delete result, or 0 for a null bean
     * or a logged failure.
     */
    @Override
    public long delete(KnowledgeDbBean bean) {
        long result = 0;
        if (bean != null) {
            try {
                result = getDataBase().delete(getTableName(), COLUMN_BOOK_ID + "=? AND " + COLUMN_CHAPTER_ID + "=?", new String[]{String.valueOf(bean.bookId), String.valueOf(bean.chapterIndex)});
            } catch (Exception e) {
                LOG.e(e);
            }
        }
        return result;
    }

    @Override
    public KnowledgeDbBean getBean(Cursor cursor) {
        KnowledgeDbBean bean = null;
        try {
            bean = new KnowledgeDbBean();
            bean.bookId = cursor.getInt(cursor.getColumnIndex(COLUMN_BOOK_ID));
            bean.chapterIndex = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPTER_ID));
            bean.entity = cursor.getString(cursor.getColumnIndex(COLUMN_ENTITY));
            bean.enableEntity = cursor.getInt(cursor.getColumnIndex(COLUMN_ENABLE_ENTITY));
            bean.time = cursor.getString(cursor.getColumnIndex(COLUMN_TIME));
        } catch (Exception e) {
            LOG.e(e);
            bean = null;
        }
        return bean;
    }

    @Override
    public ContentValues getContentValue(KnowledgeDbBean bean) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_BOOK_ID, bean.bookId);
        cv.put(COLUMN_CHAPTER_ID, bean.chapterIndex);
        cv.put(COLUMN_ENTITY, bean.entity);
        cv.put(COLUMN_ENABLE_ENTITY, bean.enableEntity);
        cv.put(COLUMN_TIME, bean.time);
        return cv;
    }


    /**
     * Ids are passed as strings for the selection arguments; returns null when no row matches or
     * the query fails.
     */
    public KnowledgeDbBean queryByBookAndChapter(String bookId, String chapterId) {
        KnowledgeDbBean bean = null;
        Cursor cursor = null;
        try {
            // The cursor is closed once read; only the first matching row is read, and with the
            // composite key there is at most one.
            cursor = getDataBase().query(getTableName(), null, COLUMN_BOOK_ID + "=? AND " + COLUMN_CHAPTER_ID + "=?", new String[]{bookId, chapterId}, null, null, null);
            if (cursor.moveToFirst()) {
                bean = getBean(cursor);
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            Util.close(cursor);
        }
        return bean;
    }


    @Override
    public long update(KnowledgeDbBean bean) {
        long result = 0;
        try {
            if (bean != null) {
                result = getDataBase().update(getTableName(), getContentValue(bean), COLUMN_BOOK_ID + "=? AND " + COLUMN_CHAPTER_ID + "=?",
                        new String[]{String.valueOf(bean.bookId), String.valueOf(bean.chapterIndex)});
            }
        } catch (Exception e) {
            LOG.e(e);
        }
        return result;
    }

    @Override
    public ArrayList<DBAdapter.ColumnDef> getTableColumn() {
        ArrayList<DBAdapter.ColumnDef> columnDefs = new ArrayList<>();
        columnDefs.add(new DBAdapter.ColumnDef(COLUMN_BOOK_ID, "integer"));
        columnDefs.add(new DBAdapter.ColumnDef(COLUMN_CHAPTER_ID, "integer"));
        columnDefs.add(new DBAdapter.ColumnDef(COLUMN_ENTITY, "text"));
        columnDefs.add(new DBAdapter.ColumnDef(COLUMN_ENABLE_ENTITY, "integer"));
        columnDefs.add(new DBAdapter.ColumnDef(COLUMN_TIME, "text"));
        StringBuffer pk = new StringBuffer();
        pk.append("PRIMARY KEY(").append(COLUMN_BOOK_ID).append(",").append(COLUMN_CHAPTER_ID).append(")");
        columnDefs.add(new DBAdapter.ColumnDef(pk.toString(), ""));
        return columnDefs;
    }
}
