/*
 * Stores idea rows in the serverIdea table of IdeaDatabase and reads them back as IdeaBean
 * objects. AbsDAO takes the table layout from getTableColumn and getIndexSql, while
 * getContentValue and getBean convert each bean to and from a row; the bean's avatar-frame data
 * travels as JSON in ext2. Every query and delete builds its SQL text by concatenation, runs it
 * through getDataBase(), and logs any exception instead of throwing it. The isPercent column holds
 * 0 for beans whose isPercent flag is true, and every method that takes isTxt matches that same 0
 * when isTxt is true.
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

import idea.IdeaBean;

public class IdeaDao extends AbsDAO<IdeaBean> {

    public static final String TABLE_NAME = "serverIdea";
    public static final String BOOK_ID = "bookId";
    public static final String CHAPTER_ID = "chapterId";
    public static final String GROUP_ID = "groupid";
    public static final String CIRCLE_ID = "circleid";
    public static final String TOPIC_ID = "topicId";
    public static final String CONTENT = "content";
    public static final String NICK_NAME = "nickName";
    public static final String USER_ID = "userId";
    public static final String IS_PERCENT = "isPercent";
    /**
     * Value column for the bean's unique field, written and read as plain text with no constraint
     * declared in getTableColumn.
     */
    public static final String UNIQUE_CHECK = "uniquecheck";
    public static final String AVATAR = "avatar";
    public static final String AVATAR_FRAME = "avatarFrame";
    public static final String EXT1 = "ext1";
    /**
     * Holds the JSON form of the bean's avatarFrame, which getBean parses back and uses to fill
     * several other bean fields.
     */
    public static final String EXT2 = "ext2";

    /**
     * Shared instance; getInstance hands back this same object on every call, so all callers work
     * through one DAO.
     */
    public static IdeaDao INSTANCE = new IdeaDao();

    public static IdeaDao getInstance() {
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
    public long update(IdeaBean t) {
        return 0;
    }

    @Override
    public long delete(IdeaBean idea) {
        return 0;
    }

    @Override
    public String getIndexSql() {
        // The index covers bookId then isPercent, the two leading terms in the where clauses of
        // queryChapterMap, deleteByGroup, deleteByGroupRange and deleteByChapters, so those
        // lookups can narrow by book and type before scanning chapters.
        return "CREATE INDEX IF NOT EXISTS " + getTableName() + "_bookId_isPercent" + " ON " + getTableName()
                + "(" + BOOK_ID + "," + IS_PERCENT + ")";
    }

    /**
     * Removes every idea of one book, whatever its chapter, group or isPercent value; a failure is
     * only logged, so the caller cannot tell whether rows were removed.
     */
    public void deleteByBookId(int bookId) {
        try {
            getDataBase().execSQL("delete from " + getTableName() + " where " + BOOK_ID + "=" + bookId);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * Removes the ideas at one exact group position within a chapter, and a null groupId does
     * nothing. The Double is written into the SQL as Java prints it, for example 3.0, and compares
     * numerically against the groupid column.
     */
    public void deleteByGroup(int bookId, boolean isTxt, int chapterId, Double groupId) {
        if (groupId == null) {
            return;
        }
        try {
            String whereSql =
                    BOOK_ID + "=" + bookId + " and " + IS_PERCENT + "=" + (isTxt ? 0 : 1) + " and " + CHAPTER_ID + " = " + chapterId
                            + " and " + GROUP_ID + " = " + groupId;
            String sql = "delete from " + getTableName() + " where " + whereSql;
            getDataBase().execSQL(sql);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * The range excludes startId and includes endId: with startId 2.0 and endId 5.0, groups 3.0,
     * 4.5 and 5.0 are deleted but 2.0 stays. If either bound is null, nothing happens.
     */
    public void deleteByGroupRange(int bookId, boolean isTxt, int chapterId, Double startId, Double endId) {
        if (startId == null || endId == null) {
            return;
        }
        try {
            String whereSql =
                    BOOK_ID + "=" + bookId + " and " + IS_PERCENT + "=" + (isTxt ? 0 : 1) + " and " + CHAPTER_ID + " = " + chapterId
                            + " and " + GROUP_ID + "> " + startId + " and " + GROUP_ID + "<= " + endId;
            String sql = "delete from " + getTableName() + " where " + whereSql;
            getDataBase().execSQL(sql);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }

    public void deleteByChapters(int bookId, boolean isTxt, ArrayList<Integer> chapters) {
        if (chapters == null || chapters.size() == 0) {
            return;
        }
        // Builds a parenthesised id list such as (3,7,9) for the in clause, skipping null entries
        // in chapters.
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        for (int i = 0; i < chapters.size(); i++) {
            Integer chapterId = chapters.get(i);
            if (chapterId != null) {
                sb.append(chapterId.intValue()).append(",");
            }
        }

        // Drops the comma appended after the last id, so (3,7, becomes (3,7 before the closing
        // parenthesis is added.
        sb.deleteCharAt(sb.length() - 1);
        sb.append(")");

        try {
            String whereSql =
                    BOOK_ID + "=" + bookId + " and " + IS_PERCENT + "=" + (isTxt ? 0 : 1) + " and " + CHAPTER_ID + " in " + sb.toString();
            String sql = "delete from " + getTableName() + " where " + whereSql;
            getDataBase().execSQL(sql);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * bookIds goes into the in list unchanged, so the caller passes a comma-separated string such
     * as 12,15,20; a null or empty string returns without touching the table.
     */
    public void deleteByBookIds(String bookIds) {
        if (TextUtils.isEmpty(bookIds)) {
            return;
        }
        try {
            getDataBase().execSQL("delete from " + getTableName() + " where "
                                  + BOOK_ID + " in (" + bookIds + ")");
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * Keeps only the listed chapters of one book and deletes the rest, across both isPercent
     * values; a null or empty list returns early instead of deleting every chapter of the book.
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
                                  + "bookId" + "=" + bookId + " and "
                                  + "chapterId" + " not in " + sb.toString());
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }

    @Override
    public ArrayList<DBAdapter.ColumnDef> getTableColumn() {
        ArrayList<DBAdapter.ColumnDef> columns = new ArrayList<DBAdapter.ColumnDef>();
        // The column order here sets the table layout. groupid's declared type contains DOUB, so
        // SQLite gives it REAL affinity and fractional group positions are kept.
        columns.add(new DBAdapter.ColumnDef("_id", "integer primary key autoincrement"));
        columns.add(new DBAdapter.ColumnDef(BOOK_ID, "integer"));
        columns.add(new DBAdapter.ColumnDef(CHAPTER_ID, "integer"));
        columns.add(new DBAdapter.ColumnDef(GROUP_ID, "DOUBLE(0, 17)"));
        columns.add(new DBAdapter.ColumnDef(CIRCLE_ID, "text"));
        columns.add(new DBAdapter.ColumnDef(TOPIC_ID, "text"));
        columns.add(new DBAdapter.ColumnDef(CONTENT, "text"));
        columns.add(new DBAdapter.ColumnDef(NICK_NAME, "text"));
        columns.add(new DBAdapter.ColumnDef(USER_ID, "text"));
        columns.add(new DBAdapter.ColumnDef(IS_PERCENT, "integer"));
        columns.add(new DBAdapter.ColumnDef(UNIQUE_CHECK, "text"));
        columns.add(new DBAdapter.ColumnDef(AVATAR, "text"));
        columns.add(new DBAdapter.ColumnDef(EXT1, "text"));
        columns.add(new DBAdapter.ColumnDef(EXT2, "text"));
        return columns;
    }

    @Override
    public IdeaBean getBean(Cursor cursor) {
        // Columns are found by name, so this works for any select * on this table regardless of
        // column order.
        IdeaBean bean = new IdeaBean();
        bean.bookId = cursor.getInt(cursor.getColumnIndex(BOOK_ID));
        bean.chapterId = cursor.getInt(cursor.getColumnIndex(CHAPTER_ID));
        bean.groupId = cursor.getDouble(cursor.getColumnIndex(GROUP_ID));
        bean.topic_id = cursor.getString(cursor.getColumnIndex(TOPIC_ID));
        bean.remark = cursor.getString(cursor.getColumnIndex(CONTENT));
        bean.nickName = cursor.getString(cursor.getColumnIndex(NICK_NAME));
        bean.userId = cursor.getString(cursor.getColumnIndex(USER_ID));
        bean.unique = cursor.getString(cursor.getColumnIndex(UNIQUE_CHECK));
        bean.userIcon = cursor.getString(cursor.getColumnIndex(AVATAR));
        String adorments = cursor.getString(cursor.getColumnIndex(EXT2));
        // ext2 holds the JSON that getContentValue wrote from avatarFrame. The like, author, vip
        // and level fields set below are copied out of the parsed avatarFrame, so they are only as
        // current as that JSON.
        bean.avatarFrame.updateFromJson(adorments);
        bean.circle_id = cursor.getString(cursor.getColumnIndex(CIRCLE_ID));
        // A stored 0 maps back to true, mirroring getContentValue, which writes 0 for true and 1
        // for false.
        bean.isPercent = cursor.getInt(cursor.getColumnIndex(IS_PERCENT)) == 0 ? true : false;
        bean.ext1 = cursor.getInt(cursor.getColumnIndex(EXT1));

        bean.liked = bean.avatarFrame.liked;
        bean.likeNum = bean.avatarFrame.likeNum;
        bean.isAuthor = bean.avatarFrame.isAuthor;
        bean.is_vip = bean.avatarFrame.isVip;
        bean.level = bean.avatarFrame.level;
        return bean;
    }

    @Override
    public ContentValues getContentValue(IdeaBean idea) {
        // No column receives liked, likeNum, isAuthor, is_vip or level directly; getBean restores
        // them from the avatarFrame JSON stored in ext2.
        ContentValues values = new ContentValues();
        values.put(BOOK_ID, idea.bookId);
        values.put(CHAPTER_ID, idea.chapterId);
        values.put(GROUP_ID, idea.groupId);
        values.put(USER_ID, idea.userId);        
        values.put(CIRCLE_ID, idea.circle_id);
        values.put(TOPIC_ID, idea.topic_id);
        values.put(CONTENT, idea.remark);
        values.put(NICK_NAME, idea.nickName);
        values.put(UNIQUE_CHECK, idea.unique);
        values.put(AVATAR, idea.userIcon);
        values.put(IS_PERCENT, idea.isPercent ? 0 : 1);
        values.put(EXT1, idea.ext1);
        values.put(EXT2, idea.avatarFrame.toJson());
        return values;
    }

    /**
     * Returns the ideas of the given chapters, grouped first by chapter id and then by group id,
     * with each list in row order. Null or empty chapters gives null. If the query fails, the
     * result is null, or the map as filled up to the failure.
     */
    public ConcurrentHashMap<Integer, ConcurrentHashMap<Double, ArrayList<IdeaBean>>> queryChapterMap(int bookId,
                                                                                                       boolean isTxt,
                                                                                                       Integer... chapters) {
        if (chapters == null || chapters.length == 0) {
            return null;
        }
        // Each chapter id is appended as printed, so chapters 2 and 5 give (2,5).
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        for (int i = 0; i < chapters.length; i++) {
            Integer chapterId = chapters[i];
            sb.append(chapterId).append(",");
        }

        sb.deleteCharAt(sb.length() - 1);
        sb.append(")");

        Cursor cursor = null;
        ConcurrentHashMap<Integer, ConcurrentHashMap<Double, ArrayList<IdeaBean>>> maps = null;
        try {
            StringBuffer whereSql = new StringBuffer();
            whereSql.append(BOOK_ID).append("=").append(bookId);
            whereSql.append(" and ").append(IS_PERCENT).append("=").append(isTxt ? 0 : 1);
            whereSql.append(" and ").append(CHAPTER_ID).append(" in ").append(sb.toString());
            StringBuffer orderBy = new StringBuffer();
            orderBy.append(CHAPTER_ID).append(",").append(GROUP_ID);
            // Ordering by chapter and then by group puts all rows of one bucket next to each
            // other, and the single-pass grouping below depends on that.
            String sql = "select * from " + getTableName() + " where " + whereSql + " order by " + orderBy;
            cursor = getDataBase().rawQuery(sql, null);
            maps = new ConcurrentHashMap<Integer, ConcurrentHashMap<Double, ArrayList<IdeaBean>>>();
            ConcurrentHashMap<Double, ArrayList<IdeaBean>> chapterMap = null;
            ArrayList<IdeaBean> ideas = null;
            int preChapter = -1;
            double preGroupId = -1;
            // rows are sorted by chapter and group, so a change in either starts a new bucket
            while (cursor.moveToNext()) {
                IdeaBean idea = getBean(cursor);
                int chapter = idea.chapterId;
                // Example: rows (ch 4, g 1.0), (ch 4, g 1.0), (ch 4, g 2.0), (ch 6, g 1.0) yield
                // {4: {1.0: [a, b], 2.0: [c]}, 6: {1.0: [d]}}. Resetting preGroupId on a new
                // chapter is what makes group 1.0 of chapter 6 start a fresh list instead of
                // joining chapter 4's.
                if (preChapter != chapter) {
                    chapterMap = new ConcurrentHashMap<Double, ArrayList<IdeaBean>>();
                    maps.put(idea.chapterId, chapterMap);
                    preChapter = chapter;
                    preGroupId = -1;
                }

                double groupId = idea.groupId;
                if (preGroupId != groupId) {
                    ideas = new ArrayList<IdeaBean>();
                    chapterMap.put(idea.groupId, ideas);
                    preGroupId = groupId;
                }
                ideas.add(idea);
            }
            return maps;
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        } finally {
            Util.close(cursor);
        }
        return maps;
    }

    /**
     * Runs a full select on this table and converts each row with getBean, so the SQL must return
     * every column that getBean looks up by name. No match gives an empty list. If rawQuery
     * throws, the result is null; a failure while reading rows gives the rows read so far.
     */
    public final ArrayList<IdeaBean> queryList(String sql) {
        Cursor cursor = null;
        ArrayList<IdeaBean> ideas = null;
        try {
            cursor = getDataBase().rawQuery(sql, null);
            ideas = new ArrayList<IdeaBean>();
            while (cursor.moveToNext()) {
                IdeaBean idea = getBean(cursor);
                ideas.add(idea);
            }
            return ideas;
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        } finally {
            Util.close(cursor);
        }
        return ideas;
    }

    /**
     * Reads only rows stored with isPercent 1, that is, beans whose isPercent flag is false. A
     * null chapterId or groupId returns null without querying.
     */
    public ArrayList<IdeaBean> queryByChapterGroup(int bookId, Integer chapterId,
                                                   Double groupId) {
        if (chapterId == null || groupId == null) {
            return null;
        }
        String sql = "select * from " + getTableName()
                     + " where " + BOOK_ID + " = " + bookId + " and " + IS_PERCENT + "=" + 1
                     + " and " + CHAPTER_ID + "=" + chapterId.intValue()
                     + " and " + GROUP_ID + "=" + groupId.doubleValue();
        return queryList(sql);
    }

    /**
     * Reads only rows stored with isPercent 0, and both bounds are inclusive, unlike
     * deleteByGroupRange, which leaves rows at startId in place.
     */
    public ArrayList<IdeaBean> queryByGroupRange(int bookId, Integer chapterId,
                                                 Double startId, Double endId) {
        if (chapterId == null || startId == null || endId == null) {
            return null;
        }
        String sql = "select * from " + getTableName()
                     + " where " + BOOK_ID + " = " + bookId + " and " + IS_PERCENT + "=" + 0
                     + " and " + CHAPTER_ID + "=" + chapterId.intValue()
                     + " and " + GROUP_ID + ">=" + startId + " and " + GROUP_ID + "<=" + endId;
        return queryList(sql);
    }
}
