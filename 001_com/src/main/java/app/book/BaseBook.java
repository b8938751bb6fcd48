/*
 * Forms the shared base of an open book by pairing a database BookItem record, found or created by
 * path in the constructor, with a LayoutCore engine that setLayoutCore supplies later. Opening,
 * paging, goto and chapter calls forward to that engine without a null check, so setLayoutCore
 * must run before them. The getters that do check fall back to 0, "" or null. Format subclasses
 * supply the abstract catalog, bookmark, idea and capability methods, and may override the
 * defaults that turn features off. Static helpers choose a subclass from the file extension and
 * remove a book's stored rows, files and caches.
 */
package app.book;

import android.database.Cursor;
import android.os.Looper;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.item.FileItem;
import w8.CartoonBookUtil;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.drm.DrmKeyUtil;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;
import app.idea.IdeaManager;
import localserver.ResponseHandler;
import app.util2.StringUtil;

public abstract class BaseBook
{
    /**
     * Reading layout modes; layoutFlag starts at MODE_PAGE.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_PAGE = 1;
    public static final int MODE_SCROLL = 2;
    public static final int MODE_COVER = 3;


    // 状态
    public static final int STATE_NONE = 0;

    public static final int STATUS_0 = 0;
    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;
    public static final int STATUS_3 = 3;
    public static final int STATUS_4 = 4;
    public static final int STATUS_5 = 5;
    public static final int STATUS_6 = 6;
    public static final int STATUS_7 = 7;
    public static final int STATUS_8 = 8;
    public static final int STATUS_9 = 9;
    public static final int STATUS_10 = 10;

    public static final int CODE_REQUEST_TIMEOUT = 408;          //请求超时
    public static final int CODE_METHOD_NOT_ALLOWED = 405;       //请求方法不支持
    public static final int CODE_PROXY_AUTH_REQUIRED = 407;      //需要代理认证
    public static final int CODE_NOT_ACCEPTABLE = 406;           //请求内容不可接纳
    public static final int CODE_SESSION_EXPIRED = 20708;       //session过期
    public static final int CODE_LOGIN_REQUIRED = 20706;        //需要登录

    public static final int CODE_RETRY_LATER = 20707;           //服务器繁忙，请稍后重试
    public static final int CODE_20704 = 20704;

    /**
     * Set through setLayoutCore after construction; openBook, the goto calls, paging and
     * hasNextChap/hasPrevChap dereference it directly, so they throw until it is set.
     */
    public LayoutCore layoutCore;
    // 阅读模式
    public int layoutFlag = MODE_PAGE;
    /**
     * The constructor leaves this non-null, either the stored row or a freshly inserted one;
     * refreshBookInfo(true) may replace it with a reloaded copy.
     */
    public BookItem bookItem;
    public boolean isNew; // 是否新书

    /**
     * Not set by the constructor; refreshBookInfo(true) queries by this path, so setBookPath must
     * run before it.
     */
    public String bookPath;

    // 广告位管理
    public IAdPosManager adPosManager;

    /**
     * Copied from the record's mReadPosition at construction; setLastReadPosition replaces it.
     */
    public String lastReadPosition;

    public ResponseHandler chapterInfo;

    public List<ChapterItem> chapters;

    /**
     * When null, getLayoutType returns 0 and isZYEpubTrail returns false.
     */
    public Book_Property bookProperty;

    public boolean fineBook;         //true:精品书 false:非精品书
    
    public boolean flag;

    /** price of the online book (free chapters, unit price) as the store gave it; null until known */
    public com.torbedor.read.kt.read.models.BookPrice price;

    /** the bought chapters (1-based ids) of the online book; null until known */
    public List<Integer> boughtChapters;

    /**
     * Held weakly, so get() returns null once the IdeaManager has been garbage-collected and
     * callers must check it.
     */
    public WeakReference<IdeaManager> pageRef;

    /**
     * Looks the book up by path and, when no row exists, builds a record marked new, takes its
     * type from the subclass's getType(), and inserts it. getType() runs here before the
     * subclass's own field initializers, so an override must not depend on them. For file types 24
     * and 5, the resource fields and fineBook are read from the file on every construction,
     * whether the row was found or new; a null property leaves the stored values.
     */
    public BaseBook(String path) {
        bookItem = DBAdapter.getInstance().queryBook(path);
        int type = FileItem.getInitBookType(path);
        if (bookItem == null) { // 没有找到书籍, 则新建一个, 并标记为新书
            isNew = true;
            bookItem = new BookItem(path);
            bookItem.mType = getType();
            bookItem.mBookSrc = 4;
            bookItem.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
            // For types 10 and 9 the book ID is read from the file before the insert, so the
            // stored row keeps it.
            if (type == 10 || type == 9) {
                Book_Property bookProperty = LayoutCore.getFileBookProperty(path);
                if (bookProperty != null) {
                    bookItem.mBookID = bookProperty.getBookId();
                }
            }
            // The id returned by insertBook becomes mID, the key that loadHighLights and the
            // delete helpers use.
            bookItem.mID = DBAdapter.getInstance().insertBook(bookItem);
        }
        if (type == 24 || type == 5) {
            Book_Property bookProperty = LayoutCore.getFileBookProperty(path);
            if (bookProperty != null) {
                bookItem.mResourceId = bookProperty.getBookMagazineId();
                bookItem.mResourceName = bookProperty.getBookMagazineName();
                bookItem.mResourceType = bookProperty.getZYBookType();
                fineBook = bookProperty.isFineBookNotFromEbk;
                if(layoutCore != null){
                    layoutCore.setFineBook(fineBook);
                }
            }
        }
        lastReadPosition = bookItem.mReadPosition;
    }

    /**
     * 打开书籍, 统一打开入口.
     */
    public int openBook()
    {
        // Needs layoutCore set; the engine's result code is kept in readState so getReadState can
        // report it later.
        readState = layoutCore.openBook(bookItem.mFile, null);
        return readState;
    }

    /** Result code of the last openBook() (0 = opened). */
    public int readState;

    public int getReadState() {
        return readState;
    }

    /** EPUBs carry their own fonts, so the engine's unsupported font names are checked for them. */
    public boolean needCheckFonts() {
        return isEpub();
    }

    /** Pan offset of a zoomed fixed-layout page. */
    public float offsetX, offsetY;

    public void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    /** With reload the record is read again from the database, else the record in memory is stored. */
    public void refreshBookInfo(boolean reload) {
        if (reload) {
            // A null result keeps the current record, so a missing row leaves the in-memory copy
            // in place.
            BookItem item = DBAdapter.getInstance().queryBook(bookPath);
            if (item != null) {
                bookItem = item;
            }
        } else {
            // Writes the in-memory record, including changes made through setCharset, back to the
            // database.
            DBAdapter.getInstance().updateBook(bookItem);
        }
    }

    public abstract boolean handleTap(String position, float x, float y);

    public abstract boolean handleLongPress(String position, float x, float y);

    public abstract int getChapterCount();

    public abstract void addHighlight(BookHighLight hl, int idea);

    public abstract void updateIdea(LocalIdeaBean idea, String newIdea);

    public abstract boolean deleteBookMark(BookMark bookMark);

    public abstract boolean deleteBookMarks(ArrayList<BookMark> bookMarks);

    public abstract ArrayList<ChapterItem> getChapterItems(boolean flag);

    public String getChapterName(String position) {
        if (layoutCore == null) return null;
        return layoutCore.getChapterNameByPosition(position);
    }

    public abstract String getCharset();

    public String getBookPath() {
        return bookPath;
    }

    public abstract Positon findPosition(String position);

    /**
     * 0 means no property is loaded; isVLayoutPage treats 0 like any value other than 1 or 2 and
     * defers to the book type.
     */
    public int getLayoutType() {
        return bookProperty == null ? 0 : bookProperty.getLayoutType();
    }

    /**
     * 获取批注列表
     */
    public abstract ArrayList<LocalIdeaBean> getIdeaList();

    /**
     * 获取高亮列表
     */
    public abstract ArrayList<BookHighLight> getHighlights();

    public abstract ArrayList<BookMark> getBookMarks();

    public String getPosition() {
        if (layoutCore == null) return "";
        return layoutCore.getPosition();
    }

    public abstract long getChapterOffset(String position, int index);

    public String getLastReadPosition() {
        return lastReadPosition;
    }

    public abstract void saveBookProgress(Object oldPos, float progress, float offset);

    public abstract void saveReadProgress(float progress, float fPercent);

    public abstract ResponseHandler getResponseHandler();

    public final int getLayoutFlag() {
        return layoutFlag;
    }

    public void setLayoutCore(LayoutCore layoutCore) {
        this.layoutCore = layoutCore;
    }

    public void cacheChapter(int index) {}

    public int getChapListPvs() {
        return 0;
    }

    /**
     * The user's coin balance as the fee preview of the current or the next chapter of this book
     * reported it (RalvoLiaPresenter.READ_ORDER_CACHE); 0 when neither was fetched.
     */
    public int getCoinBalance() {
        if (bookItem == null) {
            return 0;
        }
        // Tries chapter index current+1, then current+2, and returns the first cached balance
        // found. The key is the book id and the index joined as text: book 123 at index 4 tries
        // "1235" and then "1236". With no engine the index is 0, so the keys are "1231" and
        // "1232".
        for (int chapter = getChapIndexCur() + 1; chapter <= getChapIndexCur() + 2; chapter++) {
            ReadOrder order = RalvoLiaPresenter.READ_ORDER_CACHE.get(String.valueOf(bookItem.mBookID) + chapter);
            if (order != null && order.mFeePreInfo != null) {
                return order.mFeePreInfo.mTotalBalance;
            }
        }
        return 0;
    }

    public int getChapListVersion() {
        return 0;
    }

    public int getOpenMode() {
        return 0;
    }

    public boolean isEpub() {
        return false;
    }

    public String setCharset(String charset) {
        // Changes only the in-memory record; refreshBookInfo(false) writes it to the database.
        bookItem.mCharset = charset;
        return charset;
    }

    // What the reader asks of every book; formats without catalogs, bookmarks or notes keep these.
    public String getBookUrl() {
        return null;
    }

    /**
     * By default catalog queries go to the chapter methods; a subclass whose catalog differs from
     * its chapter list overrides these.
     */
    public int getCatalogCount() {
        return getChapterCount();
    }

    public ArrayList<ChapterItem> getCatalogChapters(boolean force) {
        return getChapterItems(force);
    }

    public void onPageTouched(Object offset, float x, float y) {
    }

    public boolean canShowBookInfo() {
        return false;
    }

    public boolean isEditable() {
        return false;
    }

    public boolean addBookMark(String description, float top, float height) {
        return false;
    }

    public boolean hasBookMark(String description, float top, float height) {
        return false;
    }

    public void clearHighlights() {
    }

    public long addNote(String noteStr, int color) {
        return -1;
    }

    public boolean isCopyAllowed() {
        return false;
    }

    public boolean isTraditionalConversion() {
        return false;
    }

    public boolean isNoteEnabled() {
        return false;
    }

    public boolean isLocalBook() {
        return false;
    }

    public boolean isOnlineMode() {
        return false;
    }

    public boolean canTextToSpeech() {
        return false;
    }

    public void deleteIdea(LocalIdeaBean ideaBean) {
    }

    public void deleteOverlapHighlights() {
    }

    public void changeHighlightColor(BookHighLight ideaBean, int style) {
    }

    public void editIdeaRemark(LocalIdeaBean ideaBean, String remark) {
        // Delegates to the abstract updateIdea, so each subclass's update path also handles remark
        // edits.
        updateIdea(ideaBean, remark);
    }

    public int getChapterCatalogIndex() {
        // Maps the engine's current chapter index to its catalog position; the result is 0 when no
        // engine is attached.
        if (layoutCore == null) return 0;
        return layoutCore.getChapterCatalogIndex(layoutCore.getChapIndexCur());
    }

    public abstract int getPageCount();

    public int getChapIndexCur() {
        return layoutCore == null ? 0 : layoutCore.getChapIndexCur();
    }

    public abstract String getChapterTitle(String position);

    public int getStartChapter() {
        return 0;
    }

    public int getStartPage() {
        return 0;
    }

    public boolean hasNextChap() {
        // Unlike the getters above, this and hasPrevChap call the engine without a null check.
        return layoutCore.hasNextChap();
    }

    public boolean hasPrevChap() {
        return layoutCore.hasPrevChap();
    }

    public abstract boolean isPagingDisabled();

    public boolean isFineBook() {
        return fineBook;
    }

    public final boolean isBookOpened() {
        // Returns false instead of throwing when no engine is attached.
        return layoutCore != null && layoutCore.isBookOpened();
    }

    public abstract boolean isLocked();

    public abstract boolean isPaused();

    public abstract boolean isReflowable();

    public abstract boolean isSelectable();

    public abstract boolean isSearchable();

    public abstract boolean isZoomable();

    public abstract boolean isAnnotatable();

    public abstract boolean isRotatable();

    public abstract int getType();

    public boolean  isZYEpubTrail() {
        return  bookProperty !=null && bookProperty.isZYEpubTrail();
    }

    /**
     * 释放书籍资源
     */
    public abstract void release();
    public void onRelease() {
    }

    public boolean gotoPosition(String pos) {
        // Blank positions are refused with false before they reach the engine; otherwise the
        // engine's answer is returned.
        if (StringUtil.isBlank(pos)) return false;
        return layoutCore.onGotoPosition(pos);
    }

    public boolean gotoPage(int index) {
        // Negative indexes are refused; the upper bound is left to the engine.
        if (index < 0) return false;
        return layoutCore.onGotoPage(index);
    }

    public boolean gotoPercent(float per) {
        // Only fractions from 0 to 1 inclusive reach the engine; for example 0.5 is passed on and
        // 1.2 returns false.
        if (per < 0 || per > 1) return false;
        return layoutCore.onGotoPercent(per);
    }

    public boolean nextChap() {
        // Returns true without looking at the engine call's outcome; prevChap, nextPage and
        // prevPage behave the same way.
        layoutCore.onNextChap();
        return true;
    }

    public boolean prevChap() {
        layoutCore.onPrevChap();
        return true;
    }

    /**
     *  前进一页
     * @param width
     * @param height
     * @return
     */
    public boolean nextPage(int width, int height) {
        layoutCore.onNextPage(width, height);
        return true;
    }

    /**
     * 后退一页
     * @param width
     * @param height
     * @return
     */
    public boolean prevPage(int width, int height) {
        layoutCore.onPrevPage(width, height);
        return true;
    }

    public abstract void addIdea(LocalIdeaBean idea);

    public abstract void clearIdeas();

    // 是否新书
    public final boolean isNew() {
        return isNew;
    }

    /**
     * 加载高亮数据
     */
    public void loadHighLights() {
        // Does nothing in teenager mode or without an engine, so no highlights are drawn in those
        // cases.
        if (Account.getInstance().isTeenagerMode()) return;
        if (layoutCore != null) {
            BookItem bookItem = getBookItem();
            // Highlight rows are keyed by the record's mID, not by its path.
            Cursor c = DBAdapter.getInstance().queryHighLights(bookItem.mID);
            if (c != null) {
                try {
                    while (c.moveToNext()) {
                        long id = c.getLong(c.getColumnIndex("id"));
                        String startPos = c.getString(c.getColumnIndex("positionstart"));
                        String endPos = c.getString(c.getColumnIndex("positionend"));
                        String extInfo = c.getString(c.getColumnIndex("remark"));
                        // The remark column is turned into the idea type that the engine receives
                        // along with each highlight's id and range.
                        int idea = BookHighLight.getType(extInfo);
                        layoutCore.addHighlightItem(id, idea, startPos, endPos);
                    }
                } catch (Exception e) {
                    LOG.e(e);
                } finally {
                    Util.close(c);
                }
            }
        }
    }

    public void setBookPath(String path)
    {
        this.bookPath = path;
    }

    public void setPageRef(WeakReference<IdeaManager> pageRef) {
        this.pageRef = pageRef;
    }

    public void setAdPosManager(IAdPosManager adPosManager) {
        this.adPosManager = adPosManager;
    }

    public final BookItem getBookItem() {
        return bookItem;
    }

    public void setLastReadPosition(String lastReadPosition) {
        this.lastReadPosition = lastReadPosition;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    // 判断是否支持虚拟分页
    public boolean isSupportVirtualPage() {
        return false;
    }

    /**
     * 根据当前阅读模式判断是否用竖排模式
     *
     * @return
     */
    public boolean isVLayoutPage() {
        boolean isV = false;
        // Book layout type 2 forces vertical and type 1 forces horizontal. Any other value,
        // including 0 when no property is loaded, allows vertical only when the book type supports
        // it and the reading config turns it on.
        if (getLayoutType() == 2) {
            isV = true;
        } else if (getLayoutType() == 1) {
            isV = false;
        } else {
            isV = isVLayoutBook() && ConfigMgr.getInstance().getReadConfig().mIsVLayout;
        }
        return isV;
    }

    /**
     * 根据书类型判断在哪些阅读模式开放竖排开关
     *
     * @return
     */
    public boolean isVLayoutBook() {
        boolean b = false;
        // Types 5 and 24 open the vertical switch only for non-fine books, and types that are not
        // listed never open it.
        switch (getType()) {
            case 1:
            case 2:
            case 8:
            case 9:
            case 10:
            case 25:
                b = true;
                break;
            case 5:
            case 24:
                // 精品书不开放竖排
                b = !isFineBook();
                break;
            default:
                break;
        }
        return b;
    }

    /**
     * 确保书籍打开
     */
    public void ensureBookOpened() {
        // Opens the book only when an engine exists that has no book open; with no engine nothing
        // happens.
        if (layoutCore != null && !layoutCore.isBookOpened()) {
            openBook();
        }
    }

    /**
     * 获取文件的书籍属性
     *
     * @param bookPath
     * @return
     */
    public static Book_Property getFileBookProperty(String bookPath) {
        return LayoutCore.getFileBookProperty(bookPath);
    }

    /**
     * 根据文件名创建对应的对象
     */
    public static BaseBook createBook(String path) {
        // Returns null for a null path or a file that does not exist. Otherwise the value from
        // getExt is compared exactly with each listed extension, and any unlisted extension falls
        // back to BookOpener.
        if (path == null) return null;
        if (!FILE.isExist(path)) return null;
        String ext = FILE.getExt(path);
        if ("ebk3".equals(ext)) {
            return new Ebk3Book(path);
        } else if ("txt".equals(ext)) {
            return new BookOpener(path);
        } else if ("epub".equals(ext)) {
            return new ZyEpubBook(path);
        } else if ("ebk2".equals(ext)) {
            return new DocBook(path);
        } else if ("umd".equals(ext)) {
            return new LockedBookOpener(path);
        } else if ("chm".equals(ext)) {
            return new ChmBook(path);
        } else if ("opub".equals(ext)) {
            return new TxtBook(path);
        } else if ("mobi".equals(ext)) {
            return new ImageBook(path);
        } else if ("zyepub".equals(ext)) {
            return new SerializedEpubReadControl(path);
        }
        return new BookOpener(path);
    }

    /**
     * 删除本地某书数据，包括：书签、高亮、本地文件、缓存，可选删除数据库记录
     *
     * @param item    书籍
     * @param delItem 是否删除数据库记录
     * @return
     */
    public static boolean deleteBookFiles(final BookItem item, boolean delItem) {
        // A null item returns false. Otherwise the method returns true after all deletes, whose
        // own outcomes are not checked.
        if (item == null) {
            return false;
        }
        long bookID = item.mID;
        final String bookPath = item.mFile;
        // With delItem false the book row stays, but its bookmarks and highlights are still
        // removed.
        if (delItem) {
            DBAdapter.getInstance().deleteBook(bookID);
        }
        DBAdapter.getInstance().deleteBookMark(bookID);
        DBAdapter.getInstance().deleteHighLight(bookID);

        // For type 24, fixEpubBookId first fills an mBookID of 0 from the path, because the key
        // and the book directory are both addressed by mBookID. Other types delete the single file
        // and clear the chapter cache on the thread pool, so the method returns before the cache
        // is cleared.
        if (item.mType == 24) {
            fixEpubBookId(item);
            DrmKeyUtil.deleteKey(item.mBookID);
            FILE.deleteDirectorySafe(new File(PATH.getSerializedEpubBookDir(item.mBookID)));
        } else {
            FILE.deleteFileSafe(bookPath);
            ThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    FILE.clearChapCache(item.mBookID);
                }
            });
        }

        // 删除缓存文件
        FILE.deleteFileSafe(PATH.getBookCachePathNamePostfix(bookPath));

        // The cover file is keyed by path and the chapter-list file by mBookID.
        FILE.deleteFileSafe(PATH.getCoverPathName(bookPath));
        FILE.deleteFileSafe(PATH.getChapListPathName_New(item.mBookID));
        if (CartoonBookUtil.isDownloadCompleteFlag(item.mDownTotalSize)) {
            // The cartoon directory is never deleted on the main thread. From the main looper's
            // thread it is queued on the thread pool, so the method can return before the
            // directory is gone; from any other thread it is deleted inline.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                ThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        FILE.deleteDirectorySafe(new File(PATH.getCartoonDir(String.valueOf(item.mBookID))));
                    }
                });
            } else {
                FILE.deleteDirectorySafe(new File(PATH.getCartoonDir(String.valueOf(item.mBookID))));
            }
        }

        return true;
    }

    /**
     * mBookID为0时，从文件路径中的目录名解析出bookID
     *
     * @param bookItem 书籍
     */
    public static void fixEpubBookId(final BookItem bookItem) {
        // Acts only on type 24 records with mBookID 0 whose file lies under the serialized EPUB
        // root. The id is the name of the file's parent directory: for .../12345/book, the text
        // between the last two separators is parsed as 12345. A name that is not a number is
        // logged and mBookID stays 0.
        if (bookItem.mType != 24) return;
        if (bookItem.mBookID == 0 && !StringUtil.isEmpty(bookItem.mFile) && bookItem.mFile.startsWith(PATH.getSerializedEpubRootDir())) {
            try {
                int indexPre = bookItem.mFile.lastIndexOf(File.separator);
                int indexBegin = bookItem.mFile.lastIndexOf(File.separator, indexPre - 1);
                bookItem.mBookID = Integer.parseInt(bookItem.mFile.substring(indexBegin + 1, indexPre));
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    }

    public static boolean deleteBookAll(BookItem item) {
        // Same as deleteBookFiles, with the book's database row removed as well.
        return deleteBookFiles(item, true);
    }


    /**
     * 根据原始章节index获取在目录中的index
     *
     * @param index 原始章节index
     * @return
     */
    public int toCatalogIndex(int index) {
        // Only book types 5 and 24 are mapped; other types return the index unchanged, and no
        // engine gives 0. A negative input is not passed to the engine and, like a negative mapped
        // result, becomes 0, so -1 returns 0.
        if (layoutCore == null) {
            return 0;
        }
        if (layoutCore.getBookInfo() != null
                && (layoutCore.getBookInfo().mBookType == 5 || layoutCore.getBookInfo().mBookType == 24)) {
            if (index >= 0) {
                index = layoutCore.getChapterCatalogIndex(index);
            }
            if (index < 0){
                index = 0;
            }
        }
        return index;
    }

    /**
     * 根据原始章节index获取在目录中的index
     *
     * @param index 原始章节index
     * @return
     */
    public int toCatalogIndexIfNeeded(int index) {
        // Unlike toCatalogIndex, any index, negative ones included, is passed to the engine, and
        // the result is returned without clamping to 0.
        if (layoutCore == null) {
            return 0;
        }
        if (layoutCore.getBookInfo() != null
                && (layoutCore.getBookInfo().mBookType == 5 || layoutCore.getBookInfo().mBookType == 24)) {
            index = layoutCore.getChapterCatalogIndex(index);
        }
        return index;
    }

}
