/*
 * Holds the reading state of one cartoon book and serves its data to the reader: the parsed
 * chapter list, chapter head requests, page preloading, progress, bookmarks, and the update-notify
 * and gift settings. The constructor builds bookItem. startLoadingPaints runs a list thread whose
 * callback feeds applyParsedPaints, which replaces paintList, updates bookItem and posts a
 * message. requestPaintHead and updatePositionCache then queue head and page downloads around the
 * reading position. HTTP listener callbacks write updateNotifyOn and giftEnabled, and the getters
 * read them. CartCache is static, shared by every instance, and release closes it along with the
 * shared head and task managers.
 */
package com.torbedor.iReader.cartoon;

import android.content.Intent;
import w8.CartoonBookUtil;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.runtime.cartcore;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import dc.BookMark;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import app.bookshelf.data.TmpBookPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.StringUtil;

import app.cartoon.BraviLioManager;
import x8.TaskRecordStore;
import x8.CartoonHeadManager;

import app.book.BaseBook;
import app.history.ReadHistoryDao;
import cartoon.paint.PaintCallback;
import cartoon.paint.PaintHeadManager;

public class CartoonPaintDataSource {

    public static final int VERSION = 2;
    public CartoonPageLoader pageLoader;
    public String bookId;
    /**
     * Null until the first parsed list arrives, and then replaced as a whole by applyParsedPaints;
     * getPaint and getPaintCount treat null as an empty list.
     */
    public List<CartoonPaint> paintList;
    public BookItem bookItem;
    /**
     * Written only by setReadPosition and used by saveProgress to compute whole-book progress.
     */
    public int chapterIndex, pageIndex;
    public PaintHeadManager paintHeadManager;
    /**
     * Local copy of the server's update-notify switch, set by loadNotifyState, requestUpdateNotify
     * and toggleUpdateNotify.
     */
    public boolean updateNotifyOn;
    /**
     * Turned on only by a gift response whose lineSwitch is 1; nothing here sets it back to false.
     */
    public boolean giftEnabled = false;
    public Set<String> bookKeys;
    /**
     * Reason 2 and reasons 3 and 4 all apply the parsed list and differ only in the message id
     * posted with it; any other reason is ignored.
     */
    public PaintCallback paintCallback = new PaintCallback() {
        @Override
        public void onPaintParsed(int reason, ParserPaints cartoonPaints, String url) {
            switch (reason) {
                case 2:
                    applyParsedPaints(cartoonPaints);
                    APP.sendMessage(910009, cartoonPaints);
                    break;
                case 3:
                case 4:
                    applyParsedPaints(cartoonPaints);
                    APP.sendMessage(910008, cartoonPaints);
                    break;
            }
        }
    };

    /**
     * paintList stays null here, so chapter counts come only from prefs until startLoadingPaints
     * delivers a list.
     */
    public CartoonPaintDataSource(String bookId, int bookSrc, int type) {
        this.bookId = bookId;
        paintHeadManager = new PaintHeadManager();
        pageLoader = new CartoonPageLoader();
        bookItem = CartoonBookUtil.createCartoonBook(bookId, bookSrc, type);
    }

    /**
     * 按访问顺序淘汰的底层数据缓存
     */
    public static class CartCache {

        /**
         * accessOrder true makes every get move its entry to the tail, so the iterator's first
         * entry is always the least recently used one.
         */
        public static Map<String, cartcore> cache = new LinkedHashMap<String, cartcore>(0, 1f, true);

        public static final String buildKey(String bookId, int paintOrderNum,
                                            boolean memory) {
            return CartoonBookUtil.buildCoreKey(bookId, paintOrderNum, memory);
        }

        /**
         * An empty key returns null without taking the lock.
         */
        public static final cartcore get(String key) {
            if (TextUtils.isEmpty(key))
                return null;
            synchronized (cache) {
                return cache.get(key);
            }
        }

        /**
         * 会重新触发容量调整
         */
        public static final void put(String key, cartcore value) {
            // A null value is ignored, so no key is ever mapped to null, and each successful put
            // trims the cache back to two entries.
            synchronized (cache) {
                if (value != null) {
                    cache.put(key, value);
                    trim(cache, 2);
                }
            }
        }

        /**
         * Removes entries from the head of the map, which is the least recently used end, until at
         * most maxSize remain; a null map or a negative size does nothing. For example, with three
         * entries and maxSize 2, one pass removes the eldest and the next pass returns.
         */
        public static void trim(Map<String, cartcore> map, int maxSize) {
            if (map == null || maxSize < 0) {
                return;
            }
            while (true) {
                // The lock is always the static cache, whatever map is passed in; put calls this
                // while already holding it, and Java monitors are reentrant.
                synchronized (cache) {
                    if (map.size() <= maxSize) {
                        return;
                    }
                    Map.Entry<String, cartcore> eldest = map.entrySet().iterator().next();
                    if (eldest != null) {
                        map.remove(eldest.getKey());
                    } else {
                        return;
                    }
                }
            }
        }

        /**
         * Closes every non-null core before emptying the map, so none stays open after release.
         */
        public static void closeAll() {
            synchronized (cache) {
                for (cartcore cart : cache.values()) {
                    if (cart != null) {
                        cart.closeCart();
                    }
                }
                cache.clear();
            }
        }
    }

    /**
     * Keeps a comma-separated, most-recent-first list of hash strings under the serialNotify key,
     * one per book and user pair with notify on; nothing is stored without a user name. For
     * example, stored "a,b" with mode true and a new hash h becomes "h,a,b", while mode false
     * removes h and writes "a,b".
     */
    public static void saveNotifyState(String bid, boolean mode) {
        String key = "serialNotify";
        String savedList = SPHelperTemp.getInstance().getString(key, "");
        String name = Account.getInstance().getUserName();
        if (StringUtil.isEmpty(name)) {
            return;
        }
        // The hash of the joined book id and user name is the stored entry; different pairs can
        // share a hash.
        int entryHash = (bid + name).hashCode();
        ArrayList<String> list = new ArrayList<String>();
        // A blank stored string yields an empty list instead of a single empty entry from split.
        if (!StringUtil.isEmpty(savedList) && !StringUtil.isEmpty(savedList.trim())) {
            String[] strings = savedList.split(",");
            list.addAll(Arrays.asList(strings));
        }
        // remove returns true when the hash was already present, so first is true only for a new
        // entry.
        boolean first = !list.remove(String.valueOf(entryHash));
        if (mode == true) {
            // With 20 entries and a new hash, the entry at index 19 is dropped before the new one
            // is prepended, so the list stays at 20. An existing hash is removed and prepended
            // again, which moves it to the front without dropping anything.
            if (first && list.size() >= 20) {
                list.remove(19);
            }
            list.add(0, String.valueOf(entryHash));
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append(list.get(i));
        }
        SPHelperTemp.getInstance().setString(key, sb.toString());
    }

    /**
     * Reports the notify toggle as a click event, with the book name as page name and open or
     * close in ext.
     */
    public static void sendNotifyClickEvent(String bookId, String name, boolean mode) {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "reading";
        eventMapData.page_name = name;
        eventMapData.page_key = bookId;
        eventMapData.cli_res_type = "update_notice";
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("type", mode ? "open" : "close");
        eventMapData.ext = map;
        Util.clickEvent(eventMapData);
    }

    /**
     * Compares chapter first and then page, so new [3,1] against old [2,9] is ahead, while [2,4]
     * against [2,4] is not. An empty new position always counts as ahead.
     */
    public boolean isPositionAhead(final String newPos) {
        if (StringUtil.isEmpty(newPos)) {
            return true;
        }
        int[] newIndex = CartoonBookUtil.parseOpenPosition(newPos);
        String oldPos = getReadPosition();
        int[] index = CartoonBookUtil.parseOpenPosition(oldPos);
        return newIndex[0] > index[0] || (newIndex[0] == index[0] && newIndex[1] > index[1]);
    }

    public void startLoadingPaints() {
        // The third flag is true only when bookItem reports new chapters.
        CartoonPaintListThread.ListConfig request = new CartoonPaintListThread.ListConfig(true, true, bookItem.mNewChapCount > 0, bookId);
        CartoonPaintListThread detailThread = new CartoonPaintListThread(request);
        detailThread.setListener(paintCallback);
        detailThread.start();
        // The notify and gift requests run alongside the list thread, and their results arrive
        // through their own listeners.
        requestUpdateNotify();
        requestChapterGift();
    }

    public final void applyParsedPaints(ParserPaints cartoonPaints) {
        if (cartoonPaints == null) {
            return;
        }
        paintList = cartoonPaints.getPaints();
        if (!StringUtil.isEmpty(cartoonPaints.mCartoonName)) {
            bookItem.mName = cartoonPaints.mCartoonName;
        }
        if (!StringUtil.isEmpty(cartoonPaints.mCartoonAuthor)) {
            bookItem.mAuthor = cartoonPaints.mCartoonAuthor;
        }
        // Only the status "Y" marks the book as finished; null or any other value gives 0.
        bookItem.mBookOverStatus = ((cartoonPaints.mCartoonStatus != null) && (cartoonPaints
                .mCartoonStatus.equals("Y"))) ? 1 : 0;
        // mChapterCount keeps its old value when the parsed list is null, but the book is saved
        // either way.
        if (paintList != null) {
            bookItem.mChapterCount = paintList.size();
        }
        CartoonBookUtil.saveBook(bookItem);
    }

    /**
     * paintIndex counts from 1. Below 1 posts 910020, and past the known count posts 910019, both
     * carrying isBookOver and only when the priority passes isCartoonCategory. For example, with
     * 10 paints, index 11 posts 910019 and index 0 posts 910020. A count of 0 means it is unknown,
     * so the upper bound is skipped and the head is requested.
     */
    public void requestPaintHead(String url, final int paintIndex, final int pageIndex, final int threadPriorityLevel) {
        if (paintIndex < 1) {
            if (CartoonBookUtil.isCartoonCategory(threadPriorityLevel)) {
                APP.sendMessage(910020, isBookOver());
            }
            return;
        }
        final int paintCount = getPaintCount();
        if (paintCount != 0 && paintIndex > paintCount) {
            if (CartoonBookUtil.isCartoonCategory(threadPriorityLevel)) {
                APP.sendMessage(910019, isBookOver());
            }
            return;
        }
        paintHeadManager.submit(url,
                PATH.getCartoonPaintHeadPath(bookId, String.valueOf(paintIndex)), bookId, paintIndex, pageIndex, threadPriorityLevel);
    }

    /**
     * Offline fallback that reads the saved list. An empty list sets the switch off, but a missing
     * user name returns before any change and leaves the current value.
     */
    public void loadNotifyState() {
        String key = "serialNotify";
        String savedList = SPHelperTemp.getInstance().getString(key, "");
        if (StringUtil.isEmpty(savedList)) {
            updateNotifyOn = false;
            return;
        }
        String[] strings = savedList.split(",");
        if (strings.length == 0) {
            updateNotifyOn = false;
            return;
        }

        String name = Account.getInstance().getUserName();
        if (StringUtil.isEmpty(name)) {
            return;
        }
        int entryHash = (bookId + name).hashCode();
        for (String s : strings) {
            if (s.equals(String.valueOf(entryHash))) {
                updateNotifyOn = true;
                return;
            }
        }
        updateNotifyOn = false;
    }

    public final void requestUpdateNotify() {
        if (StringUtil.isEmpty(bookId)) {
            return;
        }
        int currentNetType = Device.getNetType();
        // A net type of -1 is treated as offline, so the state comes from the local list instead
        // of the server.
        if (currentNetType == -1) {
            loadNotifyState();
            return;
        }
        String url = URL.URL_GET_UPDATE_NOTIFY + "&bookId=" + bookId;
        PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {

            @Override
            public <T> void onHttpEvent(int eventType, Object t,
                                        Object... obj) {
                String result = String.valueOf(t);
                switch (eventType) {
                    // Only event 5 is handled. With code 0 and a body, the server state is stored
                    // both locally and in the field; any other outcome leaves both unchanged.
                    case 5:
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.optInt("code");
                            if (code == 0) {
                                JSONObject jBody = jsonObject.optJSONObject("body");
                                if (jBody != null) {
                                    boolean mode = jBody.optBoolean("state");
                                    saveNotifyState(bookId, mode);
                                    updateNotifyOn = mode;
                                }
                            }
                        } catch (JSONException e) {
                            LOG.e(e);
                        }
                }
            }
        };
        PluginRely.getUrlString(false, PluginRely.appendURLParam(url), listener, null);
    }

    /**
     * Clears the new-chapter count, then records reading history for the chapter of the current
     * read position. The history entry is saved only when that chapter's head loads from disk and
     * has a chapter name.
     */
    public void clearNewChapterCount() {
        bookItem.mNewChapCount = 0;
        CartoonBookUtil.saveBook(bookItem);

        int[] value = CartoonBookUtil.parseOpenPosition(bookItem.mReadPosition);
        CartoonPaintHead paintHead = CartoonHeadManager.getInstance().loadHead(
                PATH.getCartoonPaintHeadPath(bookId, String.valueOf(value[0])));
        if (paintHead != null && !TextUtils.isEmpty(paintHead.mChapName)) {
            String chapName = paintHead.mChapName;
            ReadHistoryDao.getInstance().saveHistory(bookItem, value[0], 28, chapName);
        }
    }

    /**
     * Tells local receivers the book id and the current switch value, which toggleUpdateNotify
     * relies on after every parsed response.
     */
    public void sendNotifyChangeBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action_book_update_notify_change");
        intent.putExtra("book_update_notify_book_id", bookId);
        intent.putExtra("book_update_notify_open", updateNotifyOn);
        LocalBroadcastManager.getInstance(APP.getAppContext()).sendBroadcast(intent);
    }
    public void loadPageTask(CartoonPaintHead.Page page, int threadPriorityLevel) {
        // Pages without an owner head are skipped, as are all requests once pageLoader is null.
        if (pageLoader == null || page == null || page.owner == null) {
            return;
        }
        pageLoader.createTask(page, bookId, threadPriorityLevel);
    }

    /**
     * Keys of pages queued by the last updatePositionCache call. It is replaced on each call, so
     * only the current preload window is remembered.
     */
    public ArrayList<String> cachedPositions = new ArrayList<String>();

    /**
     * Preloads the 5 pages after the current one: first the rest of the current chapter, then
     * pages from 1 onward of the next chapter. For example, with 8 pages and pageIndex 5, the
     * window runs from 6 up to 11. Pages 6 and 7 come from this head, nextPageIndex stops at 8,
     * and 3 pages come from the next chapter.
     */
    public void updatePositionCache(CartoonPaintHead head, String bookId, int paintIndex,
                                    int pageIndex) {
        LOG.I("LOG", "PostionCache:" + paintIndex + "  " + pageIndex);
        if (head == null) {
            return;
        }
        int preCacheCount = 5;// 预加载图片数
        int preCachePageIndex = pageIndex + 1;// 每次预加载起点
        int preCachePageMaxCount = preCachePageIndex + preCacheCount;// 每次预加载数量上限
        int preCachePaintIndex = paintIndex + 1;
        int paintPageCount = head.getPageSize();
        ArrayList<String> newCachedPositions = new ArrayList<String>();
        int nextPageIndex = preCachePageIndex;
        // When pageIndex is at or beyond the page count, this loop is skipped and all 5 slots go
        // to the next chapter.
        if (paintPageCount > pageIndex) {
            for (; nextPageIndex < preCachePageMaxCount
                    && nextPageIndex < paintPageCount; nextPageIndex++) {
                CartoonPaintHead.Page page = head.getPage(nextPageIndex);
                String cachedPosition = CartoonBookUtil.buildPageCacheKey(bookId,
                        preCachePaintIndex - 1, page.index);
                newCachedPositions.add(cachedPosition);
                // Keys already in the previous window are kept but not queued again, so repeated
                // calls at one position add no duplicate tasks.
                if (!cachedPositions.contains(cachedPosition)) {
                    cachedPositions.add(cachedPosition);
                    loadPageTask(page, 10);
                }
            }
        }
        // 当前章节页数不足时，从下一章节开头补齐
        int remainLoadingCount = preCachePageMaxCount - nextPageIndex;
        if (remainLoadingCount > 0) {
            for (int i = 1; i <= remainLoadingCount; i++) {
                String cachedPosition = CartoonBookUtil.buildPageCacheKey(bookId,
                        preCachePaintIndex, i);
                newCachedPositions.add(cachedPosition);
                if (!cachedPositions.contains(cachedPosition)) {
                    cachedPositions.add(cachedPosition);
                    CartoonPaintHead nextPaintHead = CartoonHeadManager.getInstance().loadHead(
                            PATH.getCartoonPaintHeadPath(bookId, String.valueOf(preCachePaintIndex)));
                    // When the next head is not on disk, the head is requested and the loop stops,
                    // so the remaining pages are queued on a later call once the head exists. When
                    // canStart refuses, the loop moves on to the next page number and checks
                    // again.
                    if (nextPaintHead == null) {
                        if (CartoonHeadManager.getInstance().canStart(bookId,
                                preCachePaintIndex)) {
                            String nextPaint = PATH.getPaintPath(bookId,
                                    String.valueOf(preCachePaintIndex));
                            this.requestPaintHead(nextPaint, preCachePaintIndex, i,
                                    10);
                            LOG.I("LOG", "PostionCache nextPaint:" + preCachePaintIndex + "  PageIndex:" + i);
                            break;
                        }
                    } else {
                        CartoonPaintHead.Page page = nextPaintHead.getPage(i);
                        if (page == null || page.owner == null) {
                            // Returning here skips the assignment below, so cachedPositions keeps
                            // the previous window's keys plus any added in this call.
                            return;
                        }
                        loadPageTask(page, 10);
                    }
                }
            }
        }
        // Keys outside the new window are forgotten, so those pages can be queued again if the
        // reader goes back.
        cachedPositions = newCachedPositions;
    }

    public int chapterPageCount;

    /**
     * Used as the page denominator in saveProgress, so a count of 0 leaves progress unchanged.
     */
    public void setChapterPageCount(int count) {
        chapterPageCount = count;
    }

    /**
     * Saves the book with its whole-book progress, scaled to 10,000,000. Progress is kept as it was
     * while the paint list or the page count of the chapter is unknown.
     */
    public void saveProgress() {
        int count = paintList == null ? 0 : paintList.size();
        if (count > 0 && chapterPageCount > 0) {
            int lastId = paintList.get(count - 1).getChapterId();
            int done = 0;
            // Chapter ids from 1 make chapterIndex one past the chapters read before it.
            if (lastId == count) {
                done = chapterIndex - 1;
            } else if (lastId == count - 1) {
                done = chapterIndex;
            }
            // For example, with 10 paints, lastId 10, chapterIndex 3, pageIndex 4 and 10 pages:
            // done is 2, and (2 + 5/10) / 10 * 1e7 gives 2,500,000. When lastId matches neither
            // case, done stays 0 and only the current chapter's fraction counts.
            int progress = (int) ((done + (pageIndex + 1) * 1.0f / chapterPageCount) / count * 1.0E7f);
            // A negative result is discarded. For example, chapterIndex 0 with lastId equal to
            // count gives done -1, and -1 + 0.1 is below zero.
            if (progress >= 0) {
                bookItem.mReadFullProgress = progress;
            }
        }
        CartoonBookUtil.saveBook(bookItem);
    }

    public void setReadPosition(int paintIndex, int pageIndex) {
        // Keeps the numeric pair for saveProgress, while the bookItem position string is what the
        // bookmark and history methods read.
        this.chapterIndex = paintIndex;
        this.pageIndex = pageIndex;
        CartoonBookUtil.setReadPosition(bookItem, paintIndex, pageIndex);
    }

    /**
     * A paint counts as ready only when its file exists and the head manager no longer lists it as
     * loading.
     */
    public final boolean isPaintReady(String paintPath, int paintIndex) {
        return !(CartoonHeadManager.getInstance().loadingPaints.contains(paintIndex))
                && (FILE.isExist(paintPath));
    }

    /**
     * The bookmark uses the current read position; success means the insert did not return -1.
     */
    public boolean addBookMark(String bookMarkText) {
        BookMark bookMark = new BookMark();
        bookMark.position = bookItem.mReadPosition;
        bookMark.id = bookItem.mID;
        bookMark.note = bookMarkText;
        bookMark.createTime = System.currentTimeMillis();
        return DBAdapter.getInstance().insertBookMark(bookMark) != -1;
    }

    /**
     * Checks for a bookmark with this book's id at the current read position.
     */
    public boolean hasBookMark() {
        BookMark bookMark = new BookMark();
        bookMark.position = bookItem.mReadPosition;
        bookMark.id = bookItem.mID;
        return DBAdapter.getInstance().queryByUniQuecheckBookMarkExsit(bookMark.id, bookMark.position);
    }

    /**
     * Asks the server for the opposite of the current switch: set is 0 when on and 1 when off.
     * Toasts are posted to the main handler so they show on the UI thread.
     */
    public void toggleUpdateNotify() {
        if (StringUtil.isEmpty(bookId)) {
            return;
        }
        int set = updateNotifyOn ? 0 : 1;
        String url = URL.URL_CHANGE_UPDATE_NOTIFY + "&bookId=" + bookId + "&set=" + set;
        PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {

            @Override
            public <T> void onHttpEvent(int eventType, Object t, Object... obj) {
                String result = String.valueOf(t);
                switch (eventType) {
                    // Event 0 only shows the no-network toast and leaves the switch unchanged.
                    case 0:
                        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                APP.showToast(R.string.open_book_drm_no_net);
                            }
                        });
                        break;
                    case 5:
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.optInt("code");
                            if (code == 0) {
                                JSONObject jBody = jsonObject.optJSONObject("body");
                                if (jBody != null) {
                                    boolean mode = jBody.optBoolean("state");
                                    // The state returned by the server is stored, not the
                                    // requested one, so a refused toggle leaves the switch as it
                                    // was.
                                    updateNotifyOn = mode;
                                    saveNotifyState(bookId, updateNotifyOn);
                                    sendNotifyClickEvent(bookId, bookItem.mName, updateNotifyOn);
                                }
                                IreaderApplication.getInstance().getMainHandler().post(new Runnable() {

                                    @Override
                                    public void run() {
                                        APP.showToast(updateNotifyOn ? R.string.toast_update_notify_on : R.string.toast_update_notify_off);
                                    }
                                });

                            } else {
                                IreaderApplication.getInstance().getMainHandler().post(new Runnable() {

                                    @Override
                                    public void run() {
                                        APP.showToast(R.string.toast_update_notify_failed);
                                    }
                                });
                            }
                            // Sent after any parsed response, even with a non-zero code, so
                            // receivers resync with the current value.
                            sendNotifyChangeBroadcast();
                        } catch (JSONException e) {
                            LOG.e(e);
                            IreaderApplication.getInstance().getMainHandler().post(new Runnable() {

                                @Override
                                public void run() {
                                    APP.showToast(R.string.toast_update_notify_failed);
                                }
                            });
                        }
                }
            }
        };
        PluginRely.getUrlString(false, PluginRely.appendURLParam(url), listener, null);
    }

    /**
     * Stops head and page loading, then suspends and removes this book's background task and
     * clears its records. The head manager and CartCache are shared singletons, so clearAll and
     * closeAll affect every book, not only this one.
     */
    public void release() {
        if (paintHeadManager != null) {
            paintHeadManager.shutdown();
        }
        if (pageLoader != null) {
            pageLoader.destroy();
        }
        BraviLioManager.getInstance().suspendTask(String.valueOf(bookId));
        TaskRecordStore.getInstance().clearRecords(bookId);
        BraviLioManager.getInstance().removeTask(bookId);
        CartoonHeadManager.getInstance().clearAll();

        CartCache.closeAll();
    }

    /**
     * bookId must parse as an int, or Integer.parseInt throws NumberFormatException before
     * anything is deleted.
     */
    public void deleteBook() {
        // 删除数据库
        DBAdapter.getInstance().deleteBookByBookId(Integer.parseInt(bookId));
        // 删除书相关的全部内容
        BaseBook.deleteBookAll(bookItem);
    }

    public boolean isBookOver() {
        return bookItem != null && bookItem.mBookOverStatus == 1;
    }

    public void stopLoading() {
        if (pageLoader != null) {
            pageLoader.clearQueues();
        }
    }

    /**
     * Deletes the bookmark that matches the book id and the current read position.
     */
    public boolean removeBookMark() {
        return DBAdapter.getInstance().deleteBookMark(bookItem.mID, bookItem.mReadPosition);
    }

    public String getBookId() {
        return bookId;
    }

    public BookItem getBookItem() {
        return bookItem;
    }

    /**
     * Returns -1 when there is no bookItem.
     */
    public int getBookSrc() {
        return bookItem == null ? -1 : bookItem.mBookSrc;
    }

    public long getBookKey() {
        return bookItem == null ? -1 : bookItem.mID;
    }

    public int getPageIndex() {
        return getPageIndexOf(getReadPosition());
    }

    /**
     * Returns -1 for an empty position; otherwise returns the page part of the parsed pair.
     */
    public int getPageIndexOf(String position) {
        if (StringUtil.isEmpty(position)) {
            return -1;
        }
        int[] value = CartoonBookUtil.parseOpenPosition(position);
        return value[1];
    }

    public int getChapterIndex() {
        return getChapterIndexOf(getReadPosition());
    }

    /**
     * Returns -1 for an empty position; otherwise returns the chapter part of the parsed pair.
     */
    public int getChapterIndexOf(String pos) {
        if (StringUtil.isEmpty(pos)) {
            return -1;
        }
        int[] value = CartoonBookUtil.parseOpenPosition(pos);
        return value[0];
    }

    public int getPaintCount() {
        int bookTotal = paintList == null ? 0 : paintList.size();
        // Takes the larger of the parsed list size and the count kept in prefs under "bookKey"
        // plus the id (default 0), so a count is available before the list is parsed.
        return Math.max(bookTotal, TmpBookPrefs.getInstance().getInt("bookKey" + bookId, 0));
    }

    /**
     * Indexes from 0, unlike the 1-based paintIndex in requestPaintHead, and returns null outside
     * the list or while it is null.
     */
    public CartoonPaint getPaint(int index) {

        int count = paintList == null ? 0 : paintList.size();

        if (index < 0 || index >= count) {
            return null;
        }

        return paintList.get(index);
    }

    /**
     * Returns an empty name when getPaint finds no paint.
     */
    public String getPaintName(int index) {
        CartoonPaint paint = getPaint(index);
        return paint == null ? "" : paint.mPaintName;
    }

    public String getReadPosition() {
        return bookItem == null ? "" : bookItem.mReadPosition;
    }

    public boolean isGiftEnabled() {
        return giftEnabled;
    }
    public boolean isNotifyOn() {
        return updateNotifyOn;
    }

    public void requestChapterGift() {
        int network = Device.getNetType();
        // Offline, no request is made and giftEnabled keeps its current value.
        if (network == -1) {
            return;
        }
        String url = URL.URL_CHAP_GIFT + "&bookId=" + bookId;
        PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {

            @Override
            public <T> void onHttpEvent(int eventType, Object t, Object... obj) {
                String result = String.valueOf(t);
                switch (eventType) {
                    case 5:
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.optInt("code");
                            if (code == 0) {
                                JSONObject jBody = jsonObject.optJSONObject("body");
                                if (jBody != null) {
                                    JSONObject giftBox = jBody.optJSONObject("giftBox");
                                    if (giftBox != null) {
                                    	giftBox.optInt("giftSwitch");
                                        int lineSwitch = giftBox.optInt("lineSwitch");
                                        // Only lineSwitch equal to 1 sets the flag; any other
                                        // value leaves it as it was.
                                        if(lineSwitch == 1){
                                        	giftEnabled = true;
                                        }
                                    }}
                            }

                        } catch (Exception e) {
                            // Any exception from parsing is caught and logged, and the flag stays
                            // unchanged.
                            LOG.e(e);
                        }
                }
            }
        };
        PluginRely.getUrlString(false, PluginRely.appendURLParam(url), listener, null);
    }

}
