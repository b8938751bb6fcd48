/*
 * Stores the ideas attached to book paragraphs in the paragrahIdea table of the shared DBAdapter
 * database, one row per note. getContentValue and getBean map a ParagraphIdeaBean to and from the
 * columns declared in getTableColumn. update, delete and getByNoteId all select rows by the noteid
 * column. The instance is created eagerly when the class loads, so getInstance needs no locking.
 */
package app.idea2;

import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.iReader.DB.AbsDBAdapter;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.idea.bean.ParagraphIdeaBean;
import com.torbedor.iReader.idea.db.AbsDAO;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

/**
 * 章节对应的想法
 */
public class ParagraphIdeaDao extends AbsDAO<ParagraphIdeaBean> {

	/**
	 * Created at class load, so every caller shares this one instance from the start.
	 */
	public static ParagraphIdeaDao instance = new ParagraphIdeaDao();

    public static final String TABLE_NAME = "paragrahIdea";

    /**
     * Autoincrement key assigned by the database; getContentValue never writes it and no lookup
     * here uses it.
     */
    public static final String ID_COLUMN = "ideaid";
    public static final String NOTE_ID_COLUMN = "noteid";
    public static final String CHAPTER_ID_COLUMN = "chapterId";
    public static final String CHAPTER_NAME_COLUMN = "chapterName";
    public static final String PARAGRAPH_ID_COLUMN = "paragraphId";
    public static final String PARAGRAPH_OFFSET_COLUMN = "paragraphOffset"; // 段落偏移量
    public static final String NOTES_TYPE_COLUMN = "notesType"; // 笔记所处阅读页的的类型
    public static final String BOOK_ID_COLUMN = "ideaBookId";
    public static final String VERSION_COLUMN = "version"; // 当前想法的版本号
    /**
     * Holds the bean's floor value, written by getContentValue and read back by getBean.
     */
    public static final String EXT2_COLUMN = "ext2"; // 楼层号
    public static final String EXT3_COLUMN = "ext3"; 

	public static ParagraphIdeaDao getInstance() {
		return instance;
	}

	@Override
	public long delete(ParagraphIdeaBean bean) {
		long ret = -1;
		try {
            // Deletes every row with the bean's notesId; an exception is swallowed and leaves -1,
            // while no match gives 0.
            ret = getDataBase().delete(getTableName(),
                    NOTE_ID_COLUMN + "=?", new String[] { String.valueOf(bean.notesId) });
        } catch (Exception e) {
        }
		return ret;
	}

	@Override
	public ParagraphIdeaBean getBean(Cursor c) {
		try {
			// An exception anywhere in this block is logged and the method returns null instead of
			// a partial bean.
			ParagraphIdeaBean idea = new ParagraphIdeaBean();
			idea.bookId = c.getInt(c.getColumnIndex(BOOK_ID_COLUMN));
			idea.notesId = c.getLong(c.getColumnIndex(NOTE_ID_COLUMN));
			idea.noteType = c.getInt(c.getColumnIndex(NOTES_TYPE_COLUMN));
            idea.chapterId = c.getInt(c.getColumnIndex(CHAPTER_ID_COLUMN));
            idea.chapterName = c.getString(c.getColumnIndex(CHAPTER_NAME_COLUMN));
			idea.paragraphId = c
					.getDouble(c.getColumnIndex(PARAGRAPH_ID_COLUMN));
			idea.paragraphOffset = c.getInt(c
					.getColumnIndex(PARAGRAPH_OFFSET_COLUMN));
			idea.versionId = c.getInt(c.getColumnIndex(VERSION_COLUMN));
            idea.floor = c.getInt(c.getColumnIndex(EXT2_COLUMN));
            LOG.I("ParagraphIdeaBean", "ParagraphIdeaBean idea.floor:" + idea.floor);
            return idea;
		} catch (Exception e) {
			LOG.e(e);
		}
		return null;
	}

	@Override
	public ContentValues getContentValue(ParagraphIdeaBean bean) {
		ContentValues values = new ContentValues();
		// ideaid is left out so each insert gets a fresh key; noteid is what later updates and
		// deletes match on.
		values.put(NOTE_ID_COLUMN, bean.notesId);
		values.put(NOTES_TYPE_COLUMN, bean.noteType);
		values.put(CHAPTER_ID_COLUMN, bean.chapterId);
		values.put(CHAPTER_NAME_COLUMN, bean.chapterName);
		values.put(PARAGRAPH_ID_COLUMN, bean.paragraphId);
		values.put(PARAGRAPH_OFFSET_COLUMN, bean.paragraphOffset);
		values.put(VERSION_COLUMN, bean.versionId);
        // floor is stored in the ext2 column rather than in a column of its own.
        values.put(EXT2_COLUMN, bean.floor);
        return values;
	}

	@Override
	public ArrayList<DBAdapter.ColumnDef> getTableColumn() {
		ArrayList<DBAdapter.ColumnDef> ret = new ArrayList<DBAdapter.ColumnDef>();
        ret.add(new DBAdapter.ColumnDef(ID_COLUMN, "integer primary key autoincrement"));
		ret.add(new DBAdapter.ColumnDef(NOTE_ID_COLUMN, "integer"));
		ret.add(new DBAdapter.ColumnDef(CHAPTER_ID_COLUMN, "integer"));
		ret.add(new DBAdapter.ColumnDef(CHAPTER_NAME_COLUMN, "text"));
		ret.add(new DBAdapter.ColumnDef(PARAGRAPH_ID_COLUMN, "integer"));
		ret.add(new DBAdapter.ColumnDef(PARAGRAPH_OFFSET_COLUMN, "integer"));
		ret.add(new DBAdapter.ColumnDef(NOTES_TYPE_COLUMN, "integer"));
		ret.add(new DBAdapter.ColumnDef(BOOK_ID_COLUMN, "text"));
		ret.add(new DBAdapter.ColumnDef(VERSION_COLUMN, "integer"));
        ret.add(new DBAdapter.ColumnDef(EXT2_COLUMN, "text"));
        ret.add(new DBAdapter.ColumnDef(EXT3_COLUMN, "text"));
		return ret;
	}

	@Override
	public long update(ParagraphIdeaBean bean) {
		// A null bean writes nothing and reports 0 rows.
		if (bean == null) {
			return 0;
		}
		long ret = 0;
		try {
            // Overwrites the mapped columns of every row whose noteid equals the bean's notesId;
            // the result is the changed-row count, or 0 on exception.
            ret = getDataBase().update(getTableName(), getContentValue(bean),
                    NOTE_ID_COLUMN + "=?", new String[] { String.valueOf(bean.notesId) });
		} catch (Exception e) {
			LOG.e(e);
		}
		return ret;
	}
	
	
    public ParagraphIdeaBean getByNoteId(long noteId) {
        ParagraphIdeaBean ret = null;
        Cursor c = null;
        try {
            // noteId is bound as a string argument; only the first matching row becomes a bean,
            // and no match or any exception returns null.
            c = getDataBase().query(getTableName(), null,
                            NOTE_ID_COLUMN + "=?",
                            new String[] { String.valueOf(noteId) }, null,
                            null, null);
            if (c.moveToFirst()) {
                ret = getBean(c);
            }
        } catch (Exception e) {
        } finally {
            // The cursor is closed whether or not the read succeeded.
            Util.close(c);
        }
        return ret;
    }
	
	@Override
	public AbsDBAdapter getDataBase() {
		return DBAdapter.getInstance();
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

}
