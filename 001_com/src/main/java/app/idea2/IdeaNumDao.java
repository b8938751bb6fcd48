/*
 * Keeps a count for each group position in the serverIdeaNum table of IdeaDatabase, carried in
 * memory by HighlightInfo objects whose fields are matched to columns by position. getContentValue
 * writes chapter to bookId, paragraph to chapterId, percent to groupid, noteType to num and
 * visible to isPercent, with 0 for true, and getBean reads those five columns back by index.
 * queryChapterMap turns one book's rows into a chapter-to-group-to-count map, while the delete
 * methods clear rows by book, by chapter list or by every chapter except a list.
 */
package app.idea2;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.DB.AbsDBAdapter;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.idea.db.AbsDAO;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import idea.HighlightInfo;

public class IdeaNumDao extends AbsDAO<HighlightInfo> {

    public static final String TABLE_NAME = "serverIdeaNum";
    public static final String BOOK_ID = "bookId";
    public static final String CHAPTER_ID = "chapterId";
    public static final String GROUP_ID = "groupid";
    public static final String IS_PERCENT = "isPercent";
    public static final String NUM = "num";
    public static final String EXT1 = "ext1";
    public static final String EXT2 = "ext2";

    /**
     * Shared instance; getInstance returns this same object on every call.
     */
    public static IdeaNumDao INSTANCE = new IdeaNumDao();

    public static IdeaNumDao getInstance() {
        return INSTANCE;
    }

    @Override
    public AbsDBAdapter getDataBase() {
        return IdeaDatabase.getInstance();
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public long update(HighlightInfo t) {
        return 0;
    }

    @Override
    public long delete(HighlightInfo idea) {
        return 0;
    }

    @Override
    public String getIndexSql() {
        // The index on bookId then isPercent matches the leading terms of the where clauses in
        // queryChapterMap and deleteByChapters.
        return "CREATE INDEX IF NOT EXISTS " + getTableName() + "_bookId_isPercent" + " ON " + getTableName()
                + "(" + BOOK_ID + "," + IS_PERCENT + ")";
    }

    /**
     * Removes all count rows of one book regardless of chapter or isPercent; failures are only
     * logged.
     */
    public void deleteByBookId(int bookId) {
        try {
            getDataBase().execSQL("delete from " + getTableName() + " where " + BOOK_ID + "=" + bookId);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Each id is appended as printed, so chapters 2 and 5 give (2,5); isTxt true selects rows
     * stored with isPercent 0.
     */
    public void deleteByChapters(int bookId, boolean isTxt, Integer... chapters) {
        if (chapters == null || chapters.length == 0) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        for (int i = 0; i < chapters.length; i++) {
            Integer chapterId = chapters[i];
            sb.append(chapterId).append(",");
        }

        sb.deleteCharAt(sb.length() - 1);
        sb.append(")");

        try {
            String whereSql =
                    BOOK_ID + "=" + bookId + " and " + IS_PERCENT + "=" + (isTxt ? 0 : 1) + " and " + CHAPTER_ID + " in " + sb.toString();
            String sql = "delete from " + getTableName() + " where " + whereSql;
            getDataBase().execSQL(sql);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * bookIds goes into the in list unchanged as a comma-separated string; a null or empty string
     * does nothing.
     */
    public void deleteByBookIds(String bookIds) {
        if (TextUtils.isEmpty(bookIds)) {
            return;
        }
        try {
            getDataBase().execSQL("delete from " + getTableName() + " where "
                                  + BOOK_ID + " in (" + bookIds + ")");
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Deletes every chapter of the book that is not listed, across both isPercent values; a null
     * or empty list returns early instead of clearing the whole book.
     */
    public void deleteChaptersExcept(int bookId, ArrayList<Integer> chapters) {
        if (chapters == null || chapters.size() == 0) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        for (int i = 0; i < chapters.size(); i++) {
            Integer chapterId = chapters.get(i);
            if (chapterId != null) {
                sb.append(chapterId.intValue()).append(",");
            }
        }

        sb.deleteCharAt(sb.length() - 1);
        sb.append(")");
        try {
            getDataBase().execSQL("delete from " + getTableName() + " where "
                                  + BOOK_ID + "=" + bookId + " and "
                                  + CHAPTER_ID + " not in " + sb.toString());
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    @Override
    public ArrayList<DBAdapter.ColumnDef> getTableColumn() {
        ArrayList<DBAdapter.ColumnDef> columns = new ArrayList<DBAdapter.ColumnDef>();
        // getBean depends on this order: _id becomes column 0, and bookId, chapterId, groupid,
        // isPercent and num become columns 1 to 5 of a select * on a table created from this list.
        columns.add(new DBAdapter.ColumnDef("_id", "integer primary key autoincrement"));
        columns.add(new DBAdapter.ColumnDef(BOOK_ID, "integer"));
        columns.add(new DBAdapter.ColumnDef(CHAPTER_ID, "integer"));
        columns.add(new DBAdapter.ColumnDef(GROUP_ID, "DOUBLE(0, 17)"));
        columns.add(new DBAdapter.ColumnDef(IS_PERCENT, "integer"));
        columns.add(new DBAdapter.ColumnDef(NUM, "integer"));
        columns.add(new DBAdapter.ColumnDef(EXT1, "text"));
        columns.add(new DBAdapter.ColumnDef(EXT2, "text"));
        return columns;
    }

    @Override
    public HighlightInfo getBean(Cursor cursor) {
        // Reading by position makes this valid only for select * on this table: column 4,
        // isPercent, gives visible, and column 5, num, gives noteType.
        HighlightInfo bean = new HighlightInfo();
        bean.chapter = cursor.getInt(1);
        bean.paragraph = cursor.getInt(2);
        bean.percent = cursor.getDouble(3);
        bean.visible = cursor.getInt(4) == 0 ? true : false;
        bean.noteType = cursor.getInt(5);
        return bean;
    }

    @Override
    public ContentValues getContentValue(HighlightInfo idea) {
        // visible true is stored as 0 and false as 1, so queryChapterMap with isTxt true finds the
        // rows written with visible true.
        ContentValues values = new ContentValues();
        values.put(BOOK_ID, idea.chapter);
        values.put(CHAPTER_ID, idea.paragraph);
        values.put(GROUP_ID, idea.percent);
        values.put(NUM, idea.noteType);
        values.put(IS_PERCENT, idea.visible ? 0 : 1);
        return values;
    }

    /**
     * Returns, for each chapter, a map from group id to the num of that group's first row. Null or
     * empty chapters gives null, and a failed query gives null or the map as filled up to the
     * failure.
     */
    public ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> queryChapterMap(int bookId,
                                                                                          boolean isTxt,
                                                                                          Integer... chapters) {
        if (chapters == null || chapters.length == 0) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        for (int i = 0; i < chapters.length; i++) {
            Integer chapterId = chapters[i];
            sb.append(chapterId).append(",");
        }

        sb.deleteCharAt(sb.length() - 1);
        sb.append(")");

        Cursor cursor = null;
        ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> maps = null;
        try {
            StringBuffer whereSql = new StringBuffer();
            whereSql.append(BOOK_ID).append(" = ").append(bookId);
            whereSql.append(" and ").append(IS_PERCENT).append("=").append(isTxt ? 0 : 1);
            whereSql.append(" and ").append(CHAPTER_ID).append(" in ").append(sb.toString());
            StringBuffer orderBy = new StringBuffer();
            orderBy.append(CHAPTER_ID).append(",").append(GROUP_ID);
            String sql = "select * from " + getTableName() + " where " + whereSql + " order by " + orderBy;
            cursor = getDataBase().rawQuery(sql, null);
            maps = new ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>>();
            ConcurrentHashMap<Double, Integer> chapterMap = null;
            int preChapter = -1;
            double preGroupId = -1;
            // rows are sorted by chapter and group; only the first row of each group is kept
            while (cursor.moveToNext()) {
                HighlightInfo idea = getBean(cursor);
                // paragraph carries the chapterId column and percent carries groupid, as getBean
                // fills them.
                int chapter = idea.paragraph;
                if (preChapter != chapter) {
                    chapterMap = new ConcurrentHashMap<Double, Integer>();
                    maps.put(idea.paragraph, chapterMap);
                    preChapter = chapter;
                    preGroupId = -1;
                }

                double groupId = idea.percent;
                // A repeated group keeps the count from its first row: rows (ch 3, g 1.0, num 4)
                // and (ch 3, g 1.0, num 7) yield {3: {1.0: 4}}.
                if (preGroupId != groupId) {
                    chapterMap.put(idea.percent, idea.noteType);
                    preGroupId = groupId;
                }
            }
            return maps;
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            Util.close(cursor);
        }
        return maps;
    }

    @Override
    public long insert(HighlightInfo t) {
        // Any exception from building the values or inserting them is swallowed and -1 is
        // returned; otherwise the result is whatever getDataBase().insert returns.
        long rs = -1;
        try {
            ContentValues values = getContentValue(t);
            rs = getDataBase().insert(getTableName(), null, values);
            return rs;
        } catch (Exception e) {
        }
        return rs;
    }
}
