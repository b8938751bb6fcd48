/*
 * Holds the shared parts of the bookshelf screen: SQL text for the shelfitem and booklist tables,
 * a filter builder that turns four label strings into one WHERE clause, and small touch, view and
 * download-state helpers. buildShelfQuery calls the four get*Filter methods in a fixed order and
 * appends each fragment after a constant true condition, so every fragment either starts with "
 * and" or is empty. The sort queries join shelfitem rows of types 1 and 2 to booklist by id and
 * compute a sort key for each row. TOUCH_SLOP and UPDATE_RESULT_KEY are read from the application
 * context once, when the class loads.
 */
package com.torbedor.iReader.bookshelf.ui;

import shelfholder.DownloadState;
import shelfholder.BookHolder;
import com.torbedor.iReader.DB.DBAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.torbedor.iReader.app.APP;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.read.Config.ConfigMgr;

public class BookSHUtil {
    /**
     * Built when the class loads, so the application context must already be available before
     * anything touches this class.
     */
    public static final String UPDATE_RESULT_KEY = "update_result" + Device.keyInfix
            + APP.getAppContext().getPackageName();
    /**
     * Scaled touch slop in pixels for this display; isWithinTouchSlop compares each axis against
     * it.
     */
    public static final int TOUCH_SLOP = ViewConfiguration.get(APP.getAppContext()).getScaledTouchSlop();

    public static final int SPAN_SIXTEEN = 16;
    public static final int SPAN_SEVENTEEN = 17;
    /**
     * Leaves out rows of types 3, 4 and 5, while QUERY_SHELF_VISIBLE below leaves out only 3 and
     * 4, so type 5 rows appear there.
     */
    public static final String QUERY_SHELF_IDS = " select shelfItemId from shelfitem where shelfItemType <> 3 and shelfItemType <> 4 and shelfItemType <> 5 order by shelfItemOrder";
    public static final String QUERY_SHELF_BOOKS_BY_ORDER = "select * from shelfitem where shelfItemType == 1 order by shelfItemOrder";
    public static final String QUERY_SHELF_FOLDERS = "select  * from shelfitem where shelfItemType == 2";
    public static final String QUERY_SHELF_VISIBLE = "select * from shelfitem where shelfItemType <> 3 and shelfItemType <> 4 order by shelfItemOrder";

    /**
     * Takes one class value as its bind argument and keeps rows with bookid 0 whose type is not
     * 13, ordered by ext_txt3.
     */
    public static final String QUERY_LOCAL_BOOKS = "select id , name , bookid from booklist where class == ?  and bookid == 0  and type != 13 order by ext_txt3";
    /**
     * Ties on ext_txt3 are broken by the most recent readlasttime first.
     */
    public static final String QUERY_BOOKS_BY_TITLE = "select id , name , ext_txt3 from booklist where class == ?  order by ext_txt3 , readlasttime desc ";

    public static final String QUERY_BOOKS_BY_BOOKID = "select id , name , bookid from booklist where class == ?  and bookid != 0  order by ext_txt3";
    /**
     * Each of these takes the class as its bind argument and sorts one column descending, then by
     * ext_txt3 so equal values keep a fixed order.
     */
    public static final String QUERY_BOOKS_BY_UPDATE_TIME = "select id , name , bookupdatetime from booklist where class == ?  order by bookupdatetime desc  , ext_txt3";
    public static final String QUERY_BOOKS_BY_READ_TIME = "select id , name , readlasttime from booklist where class == ?  order by readlasttime desc  , ext_txt3";
    public static final String QUERY_BOOKS_BY_ADD_TIME = "select id , name , addtoshelftime from booklist where class == ?  order by addtoshelftime desc  , ext_txt3";
    public static final String QUERY_BOOKS_BY_COLOR = "select id , name , ext_int1 from booklist where class == ?  order by ext_int1 desc  , ext_txt3";

    /**
     * Type 1 rows sort by the joined booklist ext_txt3 and other rows by their own item_ext_txt1.
     * The WHERE keeps a type 1 row only when bookid is not 0; a type 1 row with no booklist match
     * has a NULL bookid, so the comparison is NULL and that row drops out too. Type 2 rows are
     * always kept.
     */
    public static final String QUERY_SHELF_BY_PINYIN = " select shelfItemId , shelfItemType , shelfItemClass , id , name , "
            + " case when shelfItemType = 1 then "
            + " b.ext_txt3 "
            + "else a.item_ext_txt1 end as sortpinyin "
            + " from "
            + " (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 ) "
            + " a "
            + " left join booklist b "
            + " on shelfItemId == id where "
            + " case when shelfItemType = 1 then bookid != 0 else shelfItemType == 2 end "
            + " order by "
            + " sortpinyin ";

    /**
     * Same columns and sort key as QUERY_SHELF_BY_PINYIN but with no WHERE, so type 1 rows with
     * bookid 0 or no booklist match stay in.
     */
    public static final String QUERY_SHELF_PINYIN_ONLY = " select shelfItemId , shelfItemType , shelfItemClass , id , name , "
            + " case when shelfItemType = 1 then "
            + " b.ext_txt3 "
            + "else a.item_ext_txt1 end as sortpinyin "
            + " from "
            + " (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 ) "
            + " a "
            + " left join booklist b "
            + " on shelfItemId == id"
            + " order by "
            + " sortpinyin ";

    /**
     * For type 2 rows the CASE ignores the join and takes the newest readlasttime among booklist
     * rows whose class equals the row's shelfItemClass; type 1 rows use their own. Example: a type
     * 2 row whose class holds books read at 100 and 300 sorts as 300, above a type 1 row at 200.
     * Ties fall back to sortpinyin.
     */
    public static final String QUERY_SHELF_BY_READ_TIME = " select shelfItemId , shelfItemType , shelfItemClass , id , "
            + " case when shelfItemType = 1 then "
            + " b.ext_txt3 else a.item_ext_txt1 end as sortpinyin , "
            + "case when shelfItemType = 1 then "
            + " b.readlasttime else "
            + "( select readlasttime from booklist where class = shelfItemClass order by "
            + "readlasttime desc  limit 1 offset 0 ) end as time "
            + " from "
            + " (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 ) "
            + " a "
            + " left join booklist b "
            + " on shelfItemId == id order by "
            + " time desc , sortpinyin";

    //按添加时间排序
    public static final String QUERY_SHELF_BY_ADD_TIME = " select shelfItemId , shelfItemType , shelfItemClass , id , "
            + " case when shelfItemType = 1 then "
            + " b.ext_txt3 else a.item_ext_txt1 end as sortpinyin , "
            + " case when shelfItemType = 1 then "
            + " b.addtoshelftime else "
            + "( select addtoshelftime from booklist where class = shelfItemClass order by addtoshelftime desc "
            + " limit 1 offset 0 ) end as time  "
            + "from  "
            + "(select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  "
            + "a  "
            + "left join booklist b "
            + " on shelfItemId == id order by  "
            + "time  desc , sortpinyin";

    //按更新时间排序
    public static final String QUERY_SHELF_BY_TIME_PINYIN = " select shelfItemId , shelfItemType , shelfItemClass , id , "
            + " case when shelfItemType = 1 then "
            + " b.ext_txt3 else a.item_ext_txt1 end as sortpinyin , "
            + " case when shelfItemType = 1 then  b.bookupdatetime else ( select bookupdatetime from "
            + "booklist where class = shelfItemClass order by bookupdatetime desc  limit 1 offset 0 "
            + ") end as time  "
            + "from  "
            + "(select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 ) "
            + " a  "
            + "left join booklist b  "
            + "on shelfItemId == id"
            + " order by  "
            + "time  desc , sortpinyin";


    //按颜色排序
    public static final String QUERY_SHELF_BY_COLOR = " select shelfItemId , shelfItemType , shelfItemClass , id , "
            + " case when shelfItemType = 1 then "
            + " b.ext_txt3 else a.item_ext_txt1 end as sortpinyin , "
            + "case when shelfItemType = 1 then "
            + " b.ext_int1 else "
            + "( select ext_int1 from booklist where class = shelfItemClass order by ext_int1 desc "
            + " limit 1 offset 0 ) end as color  "
            + "from  "
            + "(select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  "
            + "a  "
            + "left join booklist b "
            + " on shelfItemId == id order by  "
            + "color desc , sortpinyin";

    /**
     * Sorting shelfItemType descending puts type 2 rows ahead of type 1 rows, and each group is
     * then ordered by sortpinyin.
     */
    public static final String QUERY_SHELF_BY_TYPE = " select shelfItemId , shelfItemType , shelfItemClass , id , name , "
            + " case when shelfItemType = 1 then "
            + " b.ext_txt3 "
            + "else a.item_ext_txt1 end as sortpinyin "
            + " from "
            + " (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 ) "
            + " a "
            + " left join booklist b "
            + " on shelfItemId == id order by shelfItemType desc  ,  sortpinyin ";

    /**
     * The shared select and join with no WHERE or ORDER BY, so a caller can append its own
     * clauses.
     */
    public static final String QUERY_SHELF_PREFIX = " select shelfItemId , shelfItemType , shelfItemClass , id , name , "
            + " case when shelfItemType = 1 then "
            + " b.ext_txt3 "
            + "else a.item_ext_txt1 end as sortpinyin "
            + " from "
            + " (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 ) "
            + " a "
            + " left join booklist b "
            + " on shelfItemId == id";


    /**
     * The bookid == 0 condition also removes type 1 rows without a booklist match, because their
     * bookid is NULL.
     */
    public static final String QUERY_LOCAL_BOOKS_BY_NAME = " select shelfItemId , shelfItemType , shelfItemClass , id , name , "
            + "ext_txt3 "
            + "from "
            + " (select * from shelfitem where shelfItemType == 1 ) "
            + " a "
            + " left join booklist b "
            + " on shelfItemId == id where bookid == 0 order by ext_txt3";


    /**
     * Only rows with a positive bookid and addtoshelf equal to 0.
     */
    public static final String QUERY_UNSHELVED_IDS = " select bookid from booklist where addtoshelf == 0 and bookid > 0";

    /**
     * Returned when a filter label asks for no restriction; appending them leaves the clause
     * unchanged.
     */
    public static final String EMPTY_PREFIX = "";
    public static final String EMPTY_SUFFIX = "";
    public static final String EMPTY_CLAUSE = "";

    /**
     * All three type filters restrict to shelf rows of types 1 and 3. They differ in their bookid
     * and addtoshelf conditions, and the local filter has no addtoshelf condition.
     */
    public static final String TYPE_FILTER_ALL = " and (a.shelfItemType==1 or a.shelfItemType==3) and b.addtoshelf==0 ";
    public static final String TYPE_FILTER_EBOOK = " and (a.shelfItemType==1 or a.shelfItemType==3) and b.bookid!=0 and b.addtoshelf==0 ";
    public static final String TYPE_FILTER_LOCAL = " and (a.shelfItemType==1 or a.shelfItemType==3) and b.bookid==0 ";
    /**
     * readProgress is the alias computed in buildShelfQuery, which is '0' when item_ext_txt2 is
     * NULL, so a row with no stored progress fails both bounds and counts as neither reading nor
     * finished. Values strictly between 0 and 10000000 count as reading; 10000000 and above count
     * as finished.
     */
    public static final String PROGRESS_READING = " and cast(readProgress as integer) <10000000 and cast(readProgress as integer) >0 ";
    public static final String PROGRESS_FINISHED = " and cast(readProgress as integer) >= 10000000";
    /**
     * Rows with bookid 0 pass the finished filter whatever their bookstatus, while the serial
     * filter needs a positive bookid.
     */
    public static final String FILTER_FINISHED_OR_LOCAL = " and (b.bookstatus==1 or b.bookid==0) ";
    public static final String FILTER_SERIAL = " and b.bookstatus==0 and b.bookid>0 ";
    public static final String FILTER_DOWNLOAD_DONE = " and b.downstatus==1 and b.bookid>0 ";
    /**
     * Opens a LIKE literal that getCategoryFilter closes with ",%'", so the tag has to sit between
     * two commas inside b.tags.
     */
    public static final String TAG_FILTER_PREFIX = " and b.tags like '%,";
    public static final int TYPE_BOOK = 1;
    public static final String SORT_KEY_CURRENT = "currentSort";
    public static final String QUERY_SHELF_BOOKS_AND_FOLDERS = "select * from shelfitem where shelfItemType == 1 OR shelfItemType == 2";


    /**
     * Tests each axis on its own, so the allowed area is a square of side twice the slop rather
     * than a circle. With a slop of 8, a move of (8, 8) stays within although its straight-line
     * distance is about 11.3. A difference equal to the slop still counts as within.
     */
    public static boolean isWithinTouchSlop(float downX, float downY, float currentX, float currentY) {
        if (Math.abs(downX - currentX) > TOUCH_SLOP) {
            return false;
        }
        if (Math.abs(downY - currentY) > TOUCH_SLOP) {
            return false;
        }
        return true;
    }

    /**
     * Straight-line distance between two points; for example (0, 0) and (3, 4) give 5.
     */
    public static float distance(float ax, float ay, float bx, float by) {
        return (float) Math.sqrt((ax - bx) * (ax - bx) + (ay - by) * (ay - by));
    }

    /**
     * Does nothing when the view is null or has no parent; otherwise the parent is cast to
     * ViewGroup and the view is removed from it.
     */
    public static void removeFromParent(View view) {
        if (view == null) return;
        ViewGroup vg = (ViewGroup) view.getParent();
        if (vg != null) {
            vg.removeView(view);
        }
    }

    /**
     * Reads the shelf sort mode from the read config and returns false only for modes 7, 8 and 9,
     * so every other value, 6 included, counts as a time sort.
     */
    public static boolean isTimeSort() {
        int sortMode = ConfigMgr.getInstance().getReadConfig().mBookShelfSortMode;
        if (sortMode == 6) {
            return true;
        }

        switch (sortMode) {
            case 7:
            case 9:
            case 8:
                return false;
        }

        return true;
    }


    /**
     * Each label picks one fragment, and the " 1==1 " start lets every fragment begin with " and".
     * Type 3 rows borrow shelfItemOrder from the type 2 row that shares their shelfItemClass, so
     * they share that row's position and are then ordered by shelfItemOrderInFolder. Example: the
     * e-book and reading labels give " 1==1 " plus the e-book filter plus the reading-progress
     * filter, with empty status and category parts.
     */
    public static String buildShelfQuery(String style, String progress, String status, String category) {
        String filterClause = " 1==1 " + getTypeFilter(style) + getProgressFilter(progress) + getStatusFilter(status) + getCategoryFilter(category);
        return "select *, case when a.shelfItemType=3 then (select shelfItemOrder from shelfitem " +
                "where shelfItemType==2 and a.shelfItemClass=shelfItemClass) else a.shelfItemOrder end as shelfOrder," +
                " case when (a.item_ext_txt2 is null) then '0' " +
                "else a.item_ext_txt2 end as readProgress " +
                " from shelfitem a left join booklist b on a.shelfItemId==b.id where " + filterClause + " order by shelfOrder, a.shelfItemOrderInFolder";
    }

    /**
     * The four all-labels give the all-types filter followed by three empty fragments.
     */
    public static String buildDefaultQuery() {
        return buildShelfQuery("全部类型", "全部进度", "全部状态", "全部分类");
    }

    /**
     * A label that matches none of the three, null included, falls back to the all-types filter;
     * the progress and status filters below give an empty fragment in that case.
     */
    public static String getTypeFilter(String style) {
        if ("全部类型".equals(style)) return TYPE_FILTER_ALL;
        if ("电子书".equals(style)) return TYPE_FILTER_EBOOK;
        if ("本地书".equals(style)) return TYPE_FILTER_LOCAL;
        return TYPE_FILTER_ALL;
    }

    public static String getProgressFilter(String progress) {
        if ("全部进度".equals(progress)) return EMPTY_PREFIX;
        if ("阅读中".equals(progress)) return PROGRESS_READING;
        if ("已读完".equals(progress)) return PROGRESS_FINISHED;
        return EMPTY_PREFIX;
    }

    public static String getStatusFilter(String status) {
        if ("全部状态".equals(status)) return EMPTY_SUFFIX;
        if ("完结".equals(status)) return FILTER_FINISHED_OR_LOCAL;
        if ("连载".equals(status)) return FILTER_SERIAL;
        return EMPTY_SUFFIX;
    }

    /**
     * A null category does not match the all-label, and String.valueOf turns it into the text
     * "null", so the filter then looks for ",null," in the tags. Example: category A gives " and
     * b.tags like '%,A,%' ".
     */
    public static String getCategoryFilter(String category) {
        if ("全部分类".equals(category)) return EMPTY_CLAUSE;
        // quotes are doubled so a tag name cannot break out of the SQL literal
        return TAG_FILTER_PREFIX + String.valueOf(category).replace("'", "''") + ",%' ";
    }


    /** Reads the download progress of an online book again (a local book has none). */
    public static void refreshDownloadState(BookHolder book) {
        if (book == null) {
            return;
        }
        // A book with a nonzero bookId but an empty path also gets a fresh DownloadState instead
        // of a database read.
        if (book.bookId != 0 && !TextUtils.isEmpty(book.path)) {
            book.downloadState = DBAdapter.getInstance().initState(book.path);
        } else {
            book.downloadState = new DownloadState();
        }
    }

    /** Height of the sign-in and recommendation area at the top of the shelf. */
    public static int getSignLayoutHeight() {
        return APP.getResources().getDimensionPixelSize(R.dimen.sign_layout_height);
    }
}
