/*
 * Collects the JSON key names and static helpers that the book cloud sync and the cloud book list
 * share. It builds the unique keys that tag bookmarks and highlights and splits them back apart,
 * works out a book's unique id, parses book detail and book list responses, converts stored
 * bookmark rows and supplies the sort orders used before upload. requestBookDetail starts the
 * detail request; its response goes to BookDetailListener, which reports back through an
 * AlreBexListener.
 */
package app.aldaRel;

import android.os.Handler;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import w8.CartoonBookUtil;
import com.torbedor.iReader.cloud3.vo.AlreBex;
import com.torbedor.iReader.cloud3.vo.NoteBook;
import com.torbedor.iReader.core.serializedEpub.bean.BookCatalog;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpChannel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ixbebex.TaskManager;
import app.util2.StringUtil;
import sync.BookInfo2;
import sync.SyncKeyInfo;

public final class AlreBexUtil {
    /**
     * Keys are written and read exactly as spelled here, so changing a value changes the JSON key
     * that is used.
     */
    public static final String STATUS = "status";
    public static final String RES = "res";
    public static final String MSG = "msg";
    public static final String SID = "sid";
    public static final String VERSION = "Version";
    public static final String TYPE = "type";
    public static final String BOOKS = "books";
    public static final String DATA = "data";
    public static final String BOOK_BASE = "bookbase";

    // bookbase 字段
    public static final String BOOK_ID = "bookid";
    public static final String NAME = "name";
    public static final String AUTHOR = "author";
    public static final String SUFFIX = "suffix";
    public static final String CREATE_TIME = "ctime";
    public static final String UPDATE_TIME = "updatetime";
    public static final String USR = "usr";
    public static final String ORDER_ID = "orderId";
    public static final String UNIQUE_CHECK = "uniquecheck";
    public static final String UNIQUE_CHECKS = "uniquecheks";
    public static final String REMARK = "remark";
    public static final String RGT = "rgt";

    public static final String CLOUD_TAG = "Cloud";
    public static final String APP_SECRET = "YOUR_APP_SECRET";
    public static final String DEFAULT_KEY = "YOUR_DEFAULT_KEY";

    public static final String TOTAL_PAGES = "totalPages";
    public static final String CLOUD_DISK_TYPE = "cloudDiskType";
    public static final String TOTAL = "total";
    public static final String NOTES_TYPE = "notesType";
    public static final String BOOK_TYPE = "bookType";

    public static final String LATEST_CID = "lcid";
    public static final String REL_EBK_ID = "relEbkId";
    public static final String IS_ASSET = "isAsset";
    public static final String MD5 = "MD5";
    public static final String SHA1 = "SHA1";
    public static final String GET_DRM_AUTH = "getDrmAuth";
    public static final String BOOK_LIST = "bookList";
    /**
     * TYPE_CODE, TYPE, RECORD_TYPE and ITEM_TYPE all hold "type", and TOTAL and TOTAL_COUNT both
     * hold "total", so either name of such a group reads the same key.
     */
    public static final String TYPE_CODE = "type";
    public static final String TOTAL_COUNT = "total";

    public static final String BOOK_SCALE_NOTES = "bookScaleNotes";

    public static final String CLOUD_TYPE = "cloudType";
    public static final String BOOK_SCALE_NOTES_MD5 = "bookScaleNotesMd5";
    public static final String DOWNLOAD_URL = "downloadUrl";
    public static final String BOOK_SCALE_NOTES_VER_LIST = "bookScaleNotesVerList";

    public static final String DEL_ITEMS = "delItems";
    public static final int PAGE_SIZE = 20;

    public static final String BOOK_CATALOG = "bookCatalog";
    public static final String GENRE_ID = "genreId";
    public static final String GENRE_NAME = "genreName";
    public static final String BOOKMARKS = "bookmarks";
    public static final String NOTE_SCALE_NUM = "noteScaleNum";
    public static final String CHAPTER_ID = "chapterId";
    public static final String CHAPTER_NAME = "chaptername";
    public static final String PARAGRAPH_ID = "paragraphId";
    public static final String PARAGRAPH_OFFSET = "paragraphOffset";

    public static final String FROM_TYPE = "fromType";

    // 笔记相关
    public static final String BOOKMARK_LIST = "bookmarks";
    public static final String BOOK_NOTES = "booknotes";
    public static final String BOOKMARKS_MD5 = "bookmarksmd5";
    public static final String BOOK_NOTES_MD5 = "booknotesmd5";
    /**
     * DEL_LIST and DELETE_LIST share "delList", just as BOOKMARKS and BOOKMARK_LIST share
     * "bookmarks" and UNIQUE_CHECKS and UNIQUE_CHECK_LIST share "uniquecheks".
     */
    public static final String DEL_LIST = "delList";
    public static final String DELETE_LIST = "delList";

    /**
     * MARK_POSITION, MARK_PERCENT, MARK_SUMMARY, MARK_STYLE and MARK_TIME are the keys
     * AldaRelCollector.buildMarkJson writes for each bookmark.
     */
    public static final String MARK_POSITION = "markpostion";
    public static final String MARK_PERCENT = "markpercent";
    public static final String MARK_SUMMARY = "marksummary";
    public static final String MARK_STYLE = "markstyle";
    public static final String MARK_NUM = "marknum";
    public static final String NOTE_NUM = "notenum";
    public static final String POSITION_START_L = "positionstartl";
    public static final String POSITION_END_L = "positionendl";
    public static final String COLOR = "color";
    public static final String STYLE = "style";

    public static final String MARK_TIME = "marktime";
    public static final String SUMMARY = "summary";

    public static final String POSITION_START = "positionstart";
    public static final String POSITION_END = "positionend";

    // 阅读进度
    public static final String READ_POSITION = "readpostion";
    public static final String READ_PERCENT = "readpercent";

    public static final String BOOKMARKS_VER_LIST = "bookmarksVerList";
    public static final String BOOK_NOTES_VER_LIST = "booknotesVerList";

    public static final String DEVICE_NAME = "deviceName";

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    public static final String RECORD_TYPE = "type";
    public static final String ITEM_TYPE = "type";

    public static final String CHAPTER_ID_ALT = "chapterId";
    public static final String VERSION_ID = "versionId";
    public static final String NOTE_COUNT = "noteCount";
    public static final String VERSION_LIST = "versionlist";
    public static final String DEL_ITEMS_LIST = "delItems";
    public static final String UNIQUE_CHECK_LIST = "uniquecheks";

    /**
     * 电子书详情信息回调
     */
    public interface AlreBexListener {

        /**
         * 书籍 bookId 或文件路径变化时回调（带旧 bookId）
         */
        void onBookIdChanged(int oldBookId, AlreBex alreBex);

        /**
         * 本地文件已存在时回调
         */
        void onBookReady(AlreBex alreBex, ImageView view);

        /**
         * 已开始下载并加入书架时回调
         */
        void onDownloadDone(String fileName, boolean isOldExist);

        /**
         * 文件路径由 zyepub 改为 epub 时回调
         */
        void onDownloadFailed(int oldBookId, String epub);

    }

    /**
     * 类型为 1 且书籍目录下不存在该文件时返回 1，否则返回 0。
     */
    public static int resolveEpubSerial(String filePath, int epubSerial) {
        // Only an input of 1 with no file at PATH.getBookDir() + filePath yields 1; every other
        // serial value, or an existing file, yields 0. parseAlreBexList passes the item's resource
        // type as epubSerial.
        if (epubSerial == 1 && !FILE.isExist(PATH.getBookDir() + filePath)) {
            return 1;
        }
        return 0;
    }

    /**
     * 获取书籍 unique 值：部分类型取 bookId，其余取文件 md5。
     */
    public static String getBookUnique(BookItem bookItem) {
        // Checks run in order and the first match wins: a null item gives "", a download-complete
        // size gives the book id, a missing file gives "", then the type decides, and only the
        // remaining cases hash the file.
        String md5 = "";
        if (null == bookItem) {
            return "";
        }

        if (CartoonBookUtil.isDownloadCompleteFlag(bookItem.mDownTotalSize)) {
            return String.valueOf(bookItem.mBookID);
        }

        if (StringUtil.isEmpty(bookItem.mFile) || !FILE.isExist(bookItem.mFile)) {
            // 本地文件不存在时返回空串
            return md5;
        }

        int type = bookItem.mType;
        // Types 5 and 24 use the book id when it is nonzero; with id 0 they fall through to the
        // file MD5.
        if (type == 5 || type == 24) {
            if (bookItem.mBookID != 0) {
                return String.valueOf(bookItem.mBookID);
            }
        } else if (type == 9 || type == 10) {
            if (bookItem.mBookID != 0) {
                md5 = String.valueOf(bookItem.mBookID);
            }
            return md5;
        }

        try {
            // If hashing throws, the error is logged and md5 is still "", so the caller gets an
            // empty unique value.
            md5 = core.getFileMD5(bookItem.mFile);
        } catch (Throwable e) {
            LOG.e(e);
        }
        return md5;
    }

    /**
     * 从bookDetail接口返回的json中解析电子书信息
     */
    public static BookInfo2 parseBookInfo(JSONObject json) {
        // Required keys (bookid, name, type, downloadUrl, updatetime, suffix) are read with get
        // methods, so a missing or mistyped one throws and the method logs and returns null; the
        // other keys fall back to defaults, e.g. chapterId and sid to 1 and drmAuth to true.
        try {
            BookInfo2 bookInfo = new BookInfo2();
            bookInfo.bookId = json.getString(BOOK_ID);
            bookInfo.name = json.getString(NAME);
            bookInfo.type = json.getInt(TYPE_CODE);
            bookInfo.downloadUrl = json.getString(DOWNLOAD_URL);
            String updateTime = json.getString(UPDATE_TIME);
            bookInfo.suffix = json.getString(SUFFIX);
            bookInfo.version = json.optInt(VERSION, 0);
            bookInfo.drmAuth = json.optBoolean(GET_DRM_AUTH, true);
            bookInfo.noteCount = json.optInt(NOTE_COUNT, 0);
            bookInfo.author = json.optString(AUTHOR, "");
            bookInfo.chapterId = json.optInt(CHAPTER_ID, 1);
            bookInfo.sid = json.optInt(SID, 1);

            // 是否为串行化电子书
            bookInfo.isSerialized = false;
            // 电子书的章节目录信息
            bookInfo.catalog = JSON.parseObject(json.optString(BOOK_CATALOG), BookCatalog.class);
            // A book counts as serialized only when the catalog exists and both its downloadType
            // and bookType are 1.
            if (bookInfo.catalog != null && bookInfo.catalog.downloadType == 1 && bookInfo.catalog.bookType == 1) {
                bookInfo.isSerialized = true;
            }

            // updatetime must match yyyy-MM-dd HH:mm:ss; it is read in the default time zone and
            // stored as epoch milliseconds, and a mismatch throws into the catch below.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            bookInfo.updateTime = format.parse(updateTime).getTime();
            return bookInfo;
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }

    /**
     * Nothing happens without both an item and a listener; a serialized epub that the download
     * helper already knows is simply restarted, otherwise a detail request is sent and its
     * response is handled by BookDetailListener.
     */
    public static void requestBookDetail(AlreBex alreBex, Handler handler, ImageView view,
            AlreBexListener listener) {
        if (null == alreBex || null == listener) {
            return;
        }
        if (alreBex.isEpubSerial() && TaskManager.getShared().getHelper().hasDownload(alreBex.getFilePath())) {
            TaskManager.getShared().getHelper().startDownload(alreBex.getFilePath());
            return;
        }

        HttpChannel httpChannel = new HttpChannel();
        httpChannel.setListener(new BookDetailListener(alreBex, handler, listener, view));

        // The query carries cloudType=1, the item's book id and its latest chapter id as lcid;
        // URL.appendURLParam then adds the shared parameters.
        String url = URL.URL_ALREBEX_DETAIL + "?cloudType=1&bookId=" + alreBex.mBookId + "&lcid="
                + alreBex.mLastestCid;
        url = URL.appendURLParam(url);
        // The progress dialog shown here is hidden by BookDetailListener when it gets event 0 or
        // 5.
        APP.showProgressDialog(APP.getString(R.string.opening_tip));
        httpChannel.getString(url);

    }

    /**
     * 解析电子书列表JSON
     */
    public static ArrayList<AlreBex> parseAlreBexList(JSONArray bookListArray) {
        // A null or empty array gives null, not an empty list.
        if (bookListArray == null || bookListArray.length() <= 0) {
            return null;
        }
        ArrayList<AlreBex> resultList = new ArrayList<AlreBex>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int length = bookListArray.length();
        for (int n = 0; n < length; ++n) {
            // Each item is parsed inside its own try, so an item missing bookid, name, ctime or
            // type, or with an unparsable ctime, is logged and skipped while the rest are kept.
            try {
                JSONObject item = bookListArray.getJSONObject(n);
                AlreBex alreBex = new AlreBex();
                alreBex.mBookId = item.getInt(BOOK_ID);
                alreBex.mFileName = item.getString(NAME);
                alreBex.mAuthor = item.optString(AUTHOR, "");
                String updateTime = item.getString(CREATE_TIME);
                alreBex.mLastestCid = item.optInt(LATEST_CID);
                alreBex.mResType = item.getInt(TYPE_CODE);
                alreBex.mStatus = item.optInt(STATUS);
                // The resource type is passed as the epubSerial argument, so a type-1 item gets
                // mEpubSerial 1 only while its file name is absent from the book directory.
                alreBex.mEpubSerial = resolveEpubSerial(alreBex.mFileName, alreBex.mResType);
                alreBex.mRelEbkId = item.optInt(REL_EBK_ID);
                // isAsset is stored as 1 for true and as 0 for false or absent.
                alreBex.mIsAsset = item.optBoolean(IS_ASSET) ? 1 : 0;
                // mUpdateTime is taken from ctime, the create-time key, not from updatetime.
                alreBex.mUpdateTime = format.parse(updateTime).getTime();
                resultList.add(alreBex);
            } catch (Exception e) {
                LOG.e(e);
            }
        }
        return resultList;
    }

    /**
     * 解析 uniqueKey 字符串，返回包含 bookId、type、uniqueCheck、remark 的 SyncKeyInfo。
     *
     * @return 解析成功返回 info；解析失败返回 null
     */
    public static SyncKeyInfo parseUniqueKey(String uniqueKey) {
        // A null key throws, so null is returned. Only two or four #$$-separated parts are
        // recognised: two give type 1 with both parts as uniqueCheck, four give type 2 with the
        // first pair as uniqueCheck and the last pair as remark, e.g. "12_a#$$b#$$c#$$d" gives
        // uniqueCheck "a#$$b" and remark "c#$$d". Any other count leaves type, uniqueCheck and
        // remark as a new SyncKeyInfo holds them.
        try {
            SyncKeyInfo info = new SyncKeyInfo();
            // Example: "12_a#$$b" gives bookId "12" with the suffix "a#$$b". The separator
            // underscore is skipped and does not end up in uniqueCheck.
            String[] split = uniqueKey.split("_");
            info.bookId = split[0];
            // Math.min keeps substring in range for a key without an underscore: "12" yields an
            // empty suffix, which splits into one part and matches neither case.
            String suffix = uniqueKey.substring(Math.min(info.bookId.length() + 1, uniqueKey.length()));
            String[] ucRemark = suffix.split("#\\$\\$");
            if (ucRemark.length == 2) {
                info.type = 1;
                info.uniqueCheck = ucRemark[0] + "#$$" + ucRemark[1];
            } else if (ucRemark.length == 4) {
                info.type = 2;
                info.uniqueCheck = ucRemark[0] + "#$$" + ucRemark[1];
                info.remark = ucRemark[2] + "#$$" + ucRemark[3];
            }
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 拼接划线 uniqueKey：{bookUnique}_{positionStart}{positionEnd}
     */
    public static String joinUniqueKey(String bookUnique, String positionStart, String positionEnd) {
        // Start and end are joined with no separator between them, e.g. "abc", "10" and "20" give
        // "abc_1020".
        return bookUnique + "_" + positionStart + positionEnd;
    }

    /**
     * 拼接书签 uniqueKey：{bookUnique}_{positon}
     */
    public static String buildUniqueKey(String bookUnique, String positon) {
        return bookUnique + "_" + positon;
    }

    /**
     * 书籍信息按更新时间降序排序
     */
    public static Comparator<BookInfo2> bookInfoTimeComparator() {
        return new Comparator<BookInfo2>() {
            @Override
            public int compare(BookInfo2 lhs, BookInfo2 rhs) {
                // Equal times compare as 0; otherwise only the sign of the difference is used, so
                // the later updateTime sorts first.
                if (lhs.updateTime == rhs.updateTime) {
                    return 0;
                } else {
                    return lhs.updateTime - rhs.updateTime > 0 ? -1 : 1;
                }
            }
        };
    }

    /**
     * 按最后更新时间降序排序
     */
    public static Comparator<NoteBook> noteBookUpdateComparator() {
        return new Comparator<NoteBook>() {
            @Override
            public int compare(NoteBook a, NoteBook b) {
                if (a.mLastUpdateTime == b.mLastUpdateTime) {
                    return 0;
                }
                // Same pattern as bookInfoTimeComparator: the later mLastUpdateTime sorts first.
                return a.mLastUpdateTime - b.mLastUpdateTime > 0 ? -1 : 1;
            }
        };
    }

    /**
     * 按 style 降序排序
     */
    public static Comparator<LocalIdeaBean> localIdeaStyleComparator() {
        return new Comparator<LocalIdeaBean>() {
            @Override
            public int compare(LocalIdeaBean lhs, LocalIdeaBean rhs) {
                if (lhs.style == rhs.style) {
                    return 0;
                } else {
                    // Equality is handled above, so a smaller lhs style returns 1 and sorts after:
                    // larger styles come first.
                    return (lhs.style - rhs.style <= 0) ? 1 : -1;
                }
            }
        };
    }

    /**
     * 按 bookId + positionS + positionE 字符串升序排序
     */
    public static Comparator<BookHighLight> highLightPositionComparator() {
        return new Comparator<BookHighLight>() {
            @Override
            public int compare(BookHighLight lhs, BookHighLight rhs) {
                // The fields are joined and compared as text, so ordering is lexicographic: for
                // the same bookId, a positionS of "9" sorts after one of "10".
                String comparableStringLHS = lhs.bookId + lhs.positionS + lhs.positionE;
                String comparableStringRHS = rhs.bookId + rhs.positionS + rhs.positionE;
                return comparableStringLHS.compareTo(comparableStringRHS);

            }
        };
    }

    /**
     * 按 BookMark.mBookID + mPositon 字符串升序排序
     */
    /** The bookmarks of a book as DBAdapter stores them, in the form the cloud sync sends. */
    public static ArrayList<BookMark> toBookMarks(List<dc.BookMark> marks) {
        // A null source list gives an empty list, never null; each row goes through toBookMark.
        ArrayList<BookMark> list = new ArrayList<BookMark>();
        for (int i = 0; marks != null && i < marks.size(); i++) {
            list.add(toBookMark(marks.get(i)));
        }
        return list;
    }

    /**
     * Copies the stored row's fields onto the sync BookMark; mBookUnique is left unset for the
     * caller to fill, and a null row gives null.
     */
    public static BookMark toBookMark(dc.BookMark m) {
        if (m == null) {
            return null;
        }
        BookMark mark = new BookMark();
        mark.mID = m.bookMarkId;
        mark.mBookID = m.id;
        mark.mPositon = m.position;
        mark.mDate = m.createTime;
        mark.mStyle = m.type;
        mark.mPercent = m.progress;
        mark.mSummary = m.note;
        return mark;
    }

    public static Comparator<BookMark> bookMarkPositionComparator() {
        return new Comparator<BookMark>() {
            @Override
            public int compare(BookMark lhs, BookMark rhs) {
                // mBookID and mPositon are joined as text, so marks sort by that string, not
                // numerically.
                String comparableStringLHS = lhs.mBookID + lhs.mPositon;
                String comparableStringRHS = rhs.mBookID + rhs.mPositon;
                return comparableStringLHS.compareTo(comparableStringRHS);
            }
        };
    }

    /**
     * 按 style 升序排序
     */
    public static Comparator<BookHighLight> highLightStyleComparator() {
        return new Comparator<BookHighLight>() {
            @Override
            public int compare(BookHighLight lhs, BookHighLight rhs) {
                if (lhs.style == rhs.style) {
                    return 0;
                } else {
                    // Equality is handled above, so the larger style returns 1 and sorts later,
                    // giving ascending order by style.
                    return (lhs.style - rhs.style > 0) ? 1 : -1;
                }
            }
        };
    }

    /**
     * 按 PercentIdeaBean.bookId + unique 字符串升序排序
     */
    public static Comparator<PercentIdeaBean> percentIdeaComparator() {
        return new Comparator<PercentIdeaBean>() {
            @Override
            public int compare(PercentIdeaBean lhs, PercentIdeaBean rhs) {
                String comparableStringLHS = lhs.bookId + lhs.unique;
                String comparableStringRHS = rhs.bookId + rhs.unique;
                return comparableStringLHS.compareTo(comparableStringRHS);
            }
        };
    }

}
