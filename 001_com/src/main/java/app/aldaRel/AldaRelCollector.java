/*
 * Gathers one book's cloud sync record into an AldaRelPayload.AldaRelItem: the book row, its
 * bookmarks, highlights and ideas, and the deletions CloudSyncManager still holds for the book.
 * buildAldaRel reads every row stored for the book id, while buildFullAldaRel reads only the given
 * key ids. Each query or load method also writes a count field on this instance, and queryBookItem
 * copies the book's name and reading progress into fields, so after a build the fields describe
 * the last book built. Lists that would be empty come back as null.
 */
package app.aldaRel;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import app.idea2.PercentIdeaDao;
import app.util2.StringUtil;
import sync.AldaRelPayload;

public class AldaRelCollector {

    /**
     * Set once by the constructor; the build and query methods take their own bookUnique argument
     * and do not read this field.
     */
    public String bookUnique;
    public String bookName;
    /**
     * Copied from the BookItem by queryBookItem, together with bookName, readPercent, readTime and
     * bookType; a failed lookup leaves all five unchanged, because the exception comes before the
     * first assignment.
     */
    public String readPosition;
    public long readTime;
    public float readPercent;
    public int bookType;

    /**
     * Each count is overwritten by the matching query or load method and ends as the size of the
     * list that method returned, or 0 when it returned null.
     */
    public int ideaCount;
    public int markCount;
    public int highLightCount;
    public static final String CLOUD_TAG = "Cloud";

    public AldaRelCollector(String bookUnique) {
        this.bookUnique = bookUnique;
    }

    /**
     * 根据指定的划线、书签、想法 id 构建书籍的同步数据
     */
    public AldaRelPayload.AldaRelItem buildFullAldaRel(ArrayList<Long> lineIds,
                                                          ArrayList<Long> markIds,
                                                          ArrayList<Long> ideaIds,
                                                          long bookId,
                                                          String bookUnique) {
        // The book lookup may hand null to the item when the row cannot be read; the three loads
        // then fill marks, highlights and ideas from the caller's id lists only.
        AldaRelPayload.AldaRelItem aldaRelItem = new AldaRelPayload.AldaRelItem(queryBookItem(bookId, bookUnique));
        aldaRelItem.setMarks(loadMarksByKeys(markIds, bookId, bookUnique));
        aldaRelItem.setHighlights(loadHighLightsByKeys(lineIds, bookId, bookUnique));
        aldaRelItem.setIdeas(loadPercentIdeasByKeys(ideaIds, bookId, bookUnique));
        // Pending deletions are looked up by the bookUnique argument, not by bookId, so both
        // arguments must name the same book.
        aldaRelItem.setDelList(CloudSyncManager.getInstance().getPending(bookUnique));
        return aldaRelItem;
    }

    /**
     * 构建书籍的同步数据
     *
     * @param bookId DB主键
     */
    public AldaRelPayload.AldaRelItem buildAldaRel(long bookId, String bookUnique) {
        // Same assembly as buildFullAldaRel, but every bookmark, highlight and idea stored for
        // bookId is included.
        AldaRelPayload.AldaRelItem aldaRelItem = new AldaRelPayload.AldaRelItem(queryBookItem(bookId, bookUnique));
        aldaRelItem.setMarks(queryBookMarks(bookId, bookUnique));
        aldaRelItem.setHighlights(queryHighLights(bookId, bookUnique));
        aldaRelItem.setIdeas(queryPercentIdeas(bookId, bookUnique));
        aldaRelItem.setDelList(CloudSyncManager.getInstance().getPending(bookUnique));
        return aldaRelItem;
    }

    /**
     * 获取 BookItem，并记录书名、阅读进度等信息
     */
    public final BookItem queryBookItem(long bookId, String bookUnique) {
        try {
            // Any exception, including a null result from queryBook dereferenced below, makes this
            // return null.
            BookItem bookItem = DBAdapter.getInstance().queryBook(bookId);
            this.bookName = bookItem.mName;
            this.readPercent = bookItem.mReadPercent;
            this.readPosition = bookItem.mReadPosition;
            this.readTime = bookItem.mReadTime;
            this.bookType = bookItem.mType;
            return bookItem;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 按 bookId 查询所有书签
     */
    public final ArrayList<BookMark> queryBookMarks(long bookId, String bookUnique) {
        // toBookMarks turns a null DB result into an empty list, so the checks below see size 0
        // and the method returns null.
        ArrayList<BookMark> list = AlreBexUtil.toBookMarks(DBAdapter.getInstance().queryBookMarksA(bookId));
        markCount = (null == list ? 0 : list.size());

        if (markCount > 0) {
            // Sorted in place by the text of mBookID followed by mPositon; see
            // bookMarkPositionComparator.
            Collections.sort(list, AlreBexUtil.bookMarkPositionComparator());
        }
        markCount = (list == null ? 0 : list.size());
        return markCount == 0 ? null : list;
    }

    public final ArrayList<BookMark> loadMarksByKeys(ArrayList<Long> ids, long bookId, String bookUnique) {
        // A null id list gives a count of 0, so the loop is skipped and null is returned.
        markCount = ids == null ? 0 : ids.size();
        ArrayList<BookMark> results = new ArrayList<>();
        for (int i = 0; i < markCount; i++) {
            // Each id is read on its own by its key; the mark is then stamped with the caller's
            // bookUnique, which toBookMark does not set.
            BookMark bookMark = AlreBexUtil.toBookMark(DBAdapter.getInstance().queryBookMarksByKeyId(ids.get(i)));
            bookMark.mBookUnique = bookUnique;
            results.add(bookMark);
        }

        markCount = results.size();

        if (markCount == 0) {
            return null;
        }

        if (markCount > 1) {
            Collections.sort(results, AlreBexUtil.bookMarkPositionComparator());
        }

        return results;
    }

    /**
     * BookMark 转 JSONObject
     */
    public final JSONObject buildMarkJson(BookMark mark, String bookUnique) {
        // The unique check is bookUnique, an underscore and the mark position, e.g. "abc" and
        // "1024" give "abc_1024".
        String uniqueCheck =
                AlreBexUtil.buildUniqueKey(bookUnique, mark.mPositon);
        JSONObject json = new JSONObject();
        try {
            json.put(AlreBexUtil.UNIQUE_CHECK, uniqueCheck);
            // A summary that StringUtil.isEmpty reports as empty is written as "" so the key is
            // still present.
            json.put(AlreBexUtil.MARK_SUMMARY, StringUtil.isEmpty(mark.mSummary) ?
                    "" : mark.mSummary);
            json.put(AlreBexUtil.MARK_POSITION, mark.mPositon);
            json.put(AlreBexUtil.MARK_PERCENT, mark.mPercent);
            json.put(AlreBexUtil.MARK_STYLE, mark.mStyle);
            json.put(AlreBexUtil.MARK_TIME, mark.mDate);
        } catch (JSONException e) {
        }
        // A JSONException is swallowed, so the object may hold only the keys put before the
        // failing one.
        return json;
    }

    /**
     * 按 bookId 查询所有划线
     */
    public final ArrayList<BookHighLight> queryHighLights(long bookId, String bookUnique) {
        // The DB list itself is sorted in place when it has two or more entries; a null or empty
        // list returns null.
        ArrayList<BookHighLight> list = DBAdapter.getInstance().queryHighLightsList(bookId);
        highLightCount = (null == list ? 0 : list.size());
        if (highLightCount > 1) {
            Collections.sort(list, AlreBexUtil.highLightPositionComparator());
        }
        highLightCount = (list == null ? 0 : list.size());
        return highLightCount == 0 ? null : list;
    }

    public final ArrayList<BookHighLight> loadHighLightsByKeys(ArrayList<Long> ids, long bookId, String bookUnique) {
        highLightCount = ids == null ? 0 : ids.size();
        ArrayList<BookHighLight> results = new ArrayList<>();
        for (int i = 0; i < highLightCount; i++) {
            // Each highlight is read by its key id and given unique = bookUnique + "_" + positionS
            // + positionE, e.g. "abc", "10" and "20" give "abc_1020".
            BookHighLight localIdeaBean = DBAdapter.getInstance().queryHighLightByKeyID(ids.get(i));
            localIdeaBean.unique =
                    AlreBexUtil.joinUniqueKey(bookUnique, localIdeaBean.positionS, localIdeaBean.positionE);
            results.add(localIdeaBean);
        }

        highLightCount = results.size();

        if (highLightCount <= 0) {
            return null;
        }
        if (highLightCount > 1) {
            Collections.sort(results, AlreBexUtil.highLightPositionComparator());
        }

        return results;
    }

    /**
     * 查询全量想法，直接返回 PercentIdeaDao.getByBookId(bookId) 的结果
     */
    public final ArrayList<PercentIdeaBean> queryPercentIdeas(long bookId, String bookUnique) {
        // Unlike the bookmark and highlight queries, the ideas are returned in the order the DAO
        // gives, without sorting.
        ArrayList<PercentIdeaBean> list = PercentIdeaDao.getInstance().getByBookId(bookId);
        ideaCount = (null == list ? 0 : list.size());
        return ideaCount == 0 ? null : list;
    }

    public final ArrayList<PercentIdeaBean> loadPercentIdeasByKeys(ArrayList<Long> ids, long bookId, String bookUnique) {
        ideaCount = ids == null ? 0 : ids.size();
        ArrayList<PercentIdeaBean> results = new ArrayList<>();
        for (int i = 0; i < ideaCount; i++) {
            // Ids with no stored idea are skipped, so ideaCount can end below ids.size(): three
            // ids with one missing leave a count of 2.
            PercentIdeaBean localIdeaBean = PercentIdeaDao.getInstance().getById(ids.get(i));
            if (localIdeaBean != null)
                results.add(localIdeaBean);
        }

        ideaCount = results.size();

        if (ideaCount <= 0) {
            return null;
        }

        return results;
    }
}
