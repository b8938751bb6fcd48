/*
 * Drives one cartoon book while it is read. The constructor builds the BookItem and starts a
 * CartoonPaintListThread, whose status callbacks fill chapterList and update the item. Read
 * positions are parsed from mReadPosition into chapter and page indexes, and progress is saved
 * back to the item. Chapters are queued on a PaintWorker, and nearby pages are prefetched into a
 * CartoonPageCache. Until the first callback arrives, chapterList is null and chapter lookups
 * return null or zero.
 */
package w8;

import android.text.TextUtils;
import com.torbedor.iReader.guide.GuideUtil;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.cartcore;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.read.R;

import app.book.BaseBook;
import dc.BookMark;

import ui.ToastHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.util2.StringUtil;
import x8.CartoonHeadManager;
import download.CartoonTaskManager;
import x8.TaskRecordStore;

public class CartoonBookController {
    public static final int DEFAULT_BATCH = 2;
    public String bookIdText;
    public CartoonPageCache pageStore;
    public BookItem bookItem;
    public List<ChapterInfo> chapterList;
    public int totalPages;
    public int chapterPage;
    public int currentPage;
    public int chapterCount;
    public PaintWorker worker;
    /**
     * Paths in the current prefetch window; cacheAround uses it to skip pages already requested,
     * then replaces it with the new window.
     */
    public ArrayList<String> loadedPaths = new ArrayList<>();
    public StatusCallback statusCallback = new StatusCallback() {
        @Override
        public void onStatus(int i, CartoonBookDetail detail, String str) {
            // Statuses 3 and 4 apply the detail and post one app message, and status 2 applies the
            // detail, which can then be null, and posts another; status 1 is ignored.
            if (i != 2) {
                if (i == 3 || i == 4) {
                    CartoonBookController.onDetail(CartoonBookController.this, detail);
                    APP.sendMessage(910008, detail);
                }
            } else {
                CartoonBookController.onDetail(CartoonBookController.this, detail);
                APP.sendMessage(910009, detail);
            }
        }
    };

    public static class CartCoreCache {
        /**
         * Access-ordered LinkedHashMap: each get moves an entry to the end, so the first entry in
         * iteration is the one used longest ago.
         */
        public static final Map<String, cartcore> cache = new LinkedHashMap<>(0, 1.0f, true);

        public static void closeAll() {
            synchronized (cache) {
                for (cartcore core : cache.values()) {
                    if (core != null) {
                        core.closeCart();
                    }
                }
                cache.clear();
            }
        }

        /**
         * Null cores are not stored; after a put only the two most recently used keys remain, so
         * putting a third key evicts the one touched least recently.
         */
        public static void put(String str, cartcore core) {
            synchronized (cache) {
                if (core != null) {
                    cache.put(str, core);
                    trimTo(cache, 2);
                }
            }
        }

        public static cartcore get(String str) {
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            cartcore core;
            synchronized (cache) {
                core = cache.get(str);
            }
            return core;
        }

        public static String getPagePath(String str, int i, boolean z) {
            return CartoonBookUtil.getPagePath(str, i, z);
        }

        // Drops the least recently used entries until at most i remain
        public static void trimTo(Map<String, cartcore> map, int i) {
            // A null map or negative limit does nothing; otherwise each pass takes the lock again
            // and removes the iterator's first key until the size is within the limit.
            if (map != null && i >= 0) {
                while (true) {
                    synchronized (cache) {
                        if (map.size() > i) {
                            Map.Entry<String, cartcore> entry = map.entrySet().iterator().next();
                            if (entry != null) {
                                map.remove(entry.getKey());
                                continue;
                            }
                        }
                        return;
                    }
                }
            }
        }
    }

    public static void onDetail(CartoonBookController controller, CartoonBookDetail detail) {
        controller.applyDetail(detail);
    }

    /**
     * The detail thread starts here, so statusCallback may fire from other threads while the
     * constructor is still finishing or at any time after.
     */
    public CartoonBookController(String str, int i, int i2) {
        this.bookIdText = str;
        this.worker = new PaintWorker();
        this.pageStore = new CartoonPageCache();
        this.bookItem = CartoonBookUtil.createCartoonBook(this.bookIdText, i, i2);
        this.bookItem.mNewChapCount = -1;
        startDetailThread();
    }

    public long getBookId() {
        return this.bookItem == null ? -1L : this.bookItem.mID;
    }

    public BookItem getBookItem() {
        return this.bookItem;
    }

    public String getBookIdString() {
        return this.bookIdText;
    }

    public String getChapterName(int i) {
        ChapterInfo chapter = getChapter(i);
        return chapter == null ? "" : chapter.chapterName;
    }

    /**
     * Valid indexes run from 0 to size-1; anything else, or a list not yet loaded, gives null.
     */
    public ChapterInfo getChapter(int i) {
        int i2 = 0;
        if (this.chapterList != null) {
            i2 = this.chapterList.size();
        }
        return (i < 0 || i >= i2) ? null : this.chapterList.get(i);
    }

    private int getChapterCount() {
        return this.chapterList == null ? 0 : this.chapterList.size();
    }

    public String getReadPosition() {
        return this.bookItem == null ? "" : this.bookItem.mReadPosition;
    }

    public int getReadChapterIndex() {
        return getChapterIndexOf(getReadPosition());
    }

    public int getReadPageIndex() {
        return getPageIndexOf(getReadPosition());
    }

    /**
     * An empty position gives -1; otherwise element 0 of the parsed position is the chapter index,
     * and element 1, used by getPageIndexOf, is the page index.
     */
    public int getChapterIndexOf(String str) {
        if (StringUtil.isEmpty(str)) {
            return -1;
        }
        return CartoonBookUtil.parseOpenPosition(str)[0];
    }

    public int getPageIndexOf(String str) {
        if (StringUtil.isEmpty(str)) {
            return -1;
        }
        return CartoonBookUtil.parseOpenPosition(str)[1];
    }

    public void startDetailThread() {
        CartoonPaintListThread cartoonPaintListThread = new CartoonPaintListThread(new CartoonPaintListThread.ThreadOptions(true, true, this.bookIdText));
        cartoonPaintListThread.setCallback(this.statusCallback);
        cartoonPaintListThread.start();
    }

    private boolean isBookOver() {
        return this.bookItem != null && this.bookItem.mBookOverStatus == 1;
    }

    public void setChapterProgress(int i, int i2) {
        this.chapterPage = i;
        this.currentPage = i2;
        CartoonBookUtil.saveProgress(this.bookItem, i, i2);
    }

    /**
     * Compares chapter first, then page: 3,5 against current 3,4 is after; 2,9 against 3,0 is not;
     * and an equal position is not after. An empty target counts as after.
     */
    public boolean isAfterCurrent(String str) {
        if (StringUtil.isEmpty(str)) {
            return true;
        }
        int[] target = CartoonBookUtil.parseOpenPosition(str);
        int[] current = CartoonBookUtil.parseOpenPosition(getReadPosition());
        return target[0] > current[0] || (target[0] == current[0] && target[1] > current[1]);
    }

    /**
     * Adds the fraction of the current chapter read to a count of earlier chapters, then divides
     * by chapterCount. That count is chapterPage minus one when the last chapter's id equals
     * chapterCount, chapterPage when the id is one less, and zero otherwise. Example: 10 chapters,
     * last id 10, chapterPage 3, currentPage 4 and totalPages 20 give (2 + 5/20) / 10 * 10,000,000
     * = 2,250,000.
     */
    public void updateProgress() {
        int chapterCount = getChapterCount();
        if (!(this.chapterList == null || chapterCount <= 0 || this.totalPages <= 0)) {
            int i = this.chapterList.get(chapterCount - 1).chapterId;
            int i2 = 0;
            if (i == chapterCount) {
                i2 = this.chapterPage - 1;
            } else if (i == chapterCount - 1) {
                i2 = this.chapterPage;
            }
            // Whole-book progress scaled to 10,000,000
            int progress = (int) ((i2 + (this.currentPage + 1) * 1.0f / this.totalPages) / chapterCount * 1.0E7f);
            // A negative result, such as chapterPage 0 giving -1 plus a fraction, keeps the
            // previously stored progress.
            if (progress >= 0) {
                this.bookItem.mReadFullProgress = progress;
            }
        }
        APP.post(new Runnable() {
            @Override
            public void run() {
                CartoonBookUtil.saveBook(CartoonBookController.this.bookItem);
            }
        });
    }

    public void setTotalPages(int i) {
        this.totalPages = i;
    }

    /**
     * Chapter numbers start at 1. A number below 1, or above the known chapter count, queues
     * nothing; for cartoon-category requests a message carrying the book-over flag is sent
     * instead. While the chapter list is still empty, no upper bound is applied.
     */
    public void loadPage(String str, int i, int i2, int i3) {
        if (i < 1) {
            if (CartoonBookUtil.isCartoonCategory(i3)) {
                APP.sendMessage(910020, Boolean.valueOf(isBookOver()));
            }
            return;
        }
        int chapterCount = getChapterCount();
        if (chapterCount != 0 && i > chapterCount) {
            if (CartoonBookUtil.isCartoonCategory(i3)) {
                APP.sendMessage(910019, Boolean.valueOf(isBookOver()));
            }
            return;
        }
        this.worker.enqueue(str, PATH.getCartoonPaintPath(this.bookIdText, String.valueOf(i)), this.bookIdText, i, i2, i3);
    }

    /**
     * bookIdText must parse as an int, or NumberFormatException is thrown before anything is
     * deleted.
     */
    public void deleteBook() {
        DBAdapter.getInstance().deleteBookByBookId(Integer.parseInt(this.bookIdText));
        BaseBook.deleteBookAll(this.bookItem);
    }

    /**
     * The mark records the current read position; an insert result of -1 counts as failure.
     */
    public boolean addBookmark(String str) {
        BookMark bookMark = new BookMark();
        bookMark.position = this.bookItem.mReadPosition;
        bookMark.id = this.bookItem.mID;
        bookMark.note = str;
        bookMark.createTime = System.currentTimeMillis();
        return DBAdapter.getInstance().insertBookMark(bookMark) != -1L;
    }

    public boolean isBookmarked() {
        BookMark bookMark = new BookMark();
        bookMark.position = this.bookItem.mReadPosition;
        bookMark.id = this.bookItem.mID;
        return DBAdapter.getInstance().queryByUniQuecheckBookMarkExsit(bookMark.id, bookMark.position);
    }

    /**
     * Stops pending paint requests and cache work first, then saves this book's download records
     * and removes its task. The static core cache is closed as a whole, not only this book's
     * entries.
     */
    public void release() {
        if (this.worker != null) {
            this.worker.clearPending();
        }
        if (this.pageStore != null) {
            this.pageStore.stop();
        }
        CartoonTaskManager.getInstance().runWaiting(String.valueOf(this.bookIdText));
        TaskRecordStore.getInstance().saveRecordsNow(this.bookIdText);
        CartoonTaskManager.getInstance().removeTask(this.bookIdText);
        CartoonHeadManager.getInstance().clearCache();
        CartCoreCache.closeAll();
    }

    public void stopStore() {
        if (this.pageStore != null) {
            this.pageStore.cancelAll();
        }
    }

    public void cachePage(BookInfo2.PageInfo pageInfo, int i) {
        if (this.pageStore != null && pageInfo != null && pageInfo.owner != null) {
            this.pageStore.put(pageInfo, this.bookIdText, i);
        }
    }

    /**
     * Prefetches the five pages after page index i2 of chapter i, continuing into chapter i+1 when
     * this chapter runs out. Example: with i2 at 7 and 10 pages, this chapter supplies indexes 8
     * and 9, and the next chapter supplies pages 1 to 3.
     */
    public void cacheAround(BookInfo2 bookInfo2, String str, int i, int i2) {
        LOG.I("LOG", "PostionCache:" + i + "  " + i2);
        if (bookInfo2 == null) {
            return;
        }
        int i7 = 1;
        int i3 = i2 + 1;
        int end = i3 + 5;
        int pageCount = bookInfo2.getPageCount();
        int i4 = i + 1;
        ArrayList<String> arrayList = new ArrayList<>();
        for (; i3 < end && i3 < pageCount; i3++) {
            BookInfo2.PageInfo page = bookInfo2.getPage(i3);
            String picPath = CartoonBookUtil.getPicPath(str, i, page.pageNo);
            arrayList.add(picPath);
            if (!this.loadedPaths.contains(picPath)) {
                this.loadedPaths.add(picPath);
                cachePage(page, 10);
            }
        }
        // Pages the current chapter cannot fill are taken from the next chapter
        int i6 = end - i3;
        if (i6 > 0) {
            String chapterPath = PATH.getCartoonChapterPath(str, String.valueOf(i4));
            for (; i7 <= i6; i7++) {
                String nextPicPath = CartoonBookUtil.getPicPath(str, i4, i7);
                arrayList.add(nextPicPath);
                if (!this.loadedPaths.contains(nextPicPath)) {
                    this.loadedPaths.add(nextPicPath);
                    BookInfo2 nextInfo = CartoonHeadManager.getInstance().getCachedHead(PATH.getCartoonPaintPath(str, String.valueOf(i4)));
                    // If the next chapter has no in-memory head but isCached reports it, the
                    // chapter is loaded through loadPage and the loop stops; if neither holds,
                    // that page is skipped.
                    if (nextInfo == null) {
                        if (CartoonHeadManager.getInstance().isCached(str, i4)) {
                            loadPage(chapterPath, i4, i7, 10);
                            LOG.I("LOG", "PostionCache nextPaint:" + i4 + "  PageIndex:" + i7);
                            break;
                        }
                    } else {
                        BookInfo2.PageInfo nextPage = nextInfo.getPage(i7);
                        // A missing page in the next chapter's head ends the method early, so
                        // loadedPaths keeps its old contents.
                        if (nextPage == null || nextPage.owner == null) {
                            return;
                        }
                        cachePage(nextPage, 10);
                    }
                }
            }
        }
        // Replacing the window rather than merging into it lets pages that left the window be
        // fetched again later.
        this.loadedPaths = arrayList;
    }

    /**
     * Copies the detail's chapters and chapter count into this controller. It also copies
     * localPath into mName and bookId into mAuthor when they are non-empty. mBookOverStatus
     * becomes 1 only when title is exactly "Y", and the item is then saved.
     */
    private void applyDetail(CartoonBookDetail detail) {
        if (detail != null) {
            this.chapterList = detail.getItems();
            this.chapterCount = detail.chapterCount;
            if (!StringUtil.isEmpty(detail.localPath)) {
                this.bookItem.mName = detail.localPath;
            }
            if (!StringUtil.isEmpty(detail.bookId)) {
                this.bookItem.mAuthor = detail.bookId;
            }
            BookItem bookItem = this.bookItem;
            int i = (detail.title == null || !detail.title.equals("Y")) ? 0 : 1;
            bookItem.mBookOverStatus = i;
            CartoonBookUtil.saveBook(this.bookItem);
            if (CartoonHelper.isAddedNewBook() && GuideUtil.isGuideEnabled() && this.bookItem != null) {
                ToastHelper.showCustomToast(APP.getString(R.string.toast_book_added));
            }
        }
    }
}
