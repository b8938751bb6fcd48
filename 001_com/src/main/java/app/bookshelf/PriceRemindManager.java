/*
 * Tracks the prices of books that have been added to the shelf and flags books whose price has
 * dropped since then. A per-book price cache (shelfBooks) is read from and written to an encrypted
 * file. It is refreshed by posting book ids to a detail endpoint in pages of 12, capped at 5
 * pages, and loadRemindPage(n) either requests page n or, once no page n exists, finishes the
 * pass. matchRemindBooks turns each reply into candidateBooks (price fell by more than 20%) and
 * remindBooks (newly cheaper). refreshRemindState then marks shelf holders and decides whether a
 * sign-in tip linking to the remind page is shown. A second paged pass over the candidates uses
 * buildRemindPages, requestRemindPage and loadRemindPageOf, and computeRemindPrices fills
 * dropBooks from it.
 */
package app.bookshelf;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.item.AddShelfBookInfo;
import com.torbedor.iReader.bookshelf.item.PriceRemindBook;
import com.torbedor.iReader.bookshelf.item.PriceRemindList;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.sign.SignController;
import com.torbedor.iReader.sign.SignData;
import com.torbedor.iReader.threadpool.ThreadPoolByFIFOQueue;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import account.AccountAuthBase;
import app.navigation.PageRouter;
import shelfholder.BookHolder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceRemindManager {
    public static final String NO_ID = "-1";
    /**
     * Minimum fractional drop, measured against the cached price, before matchRemindBooks keeps a
     * book; a drop of exactly 20% is still skipped.
     */
    private final float discountThreshold = 0.2f;
    /**
     * Page size and page cap are shared by fetchAllPrices and buildRemindPages, so at most 12 * 5
     * = 60 books are checked per pass.
     */
    private final int PAGE_SIZE = 12;
    private final int MAX_PAGES = 5;
    /**
     * 60 days in milliseconds (60 * 24 * 60 * 60 * 1000 = 5,184,000,000); dropExpiredBooks removes
     * cache entries stamped earlier than this.
     */
    public static final long EXPIRE_MILLIS = 60L * 24 * 60 * 60 * 1000;
    /**
     * Subset of candidateBooks whose price is lower than the last price recorded on the matching
     * cache entry; containsRemindBook reads this list to set holder remind flags.
     */
    private List<PriceRemindBook> remindBooks;//提醒书籍
    /**
     * Books whose price fell by more than discountThreshold, rebuilt on every full price pass and
     * reported to listeners when the pass ends.
     */
    private List<PriceRemindBook> candidateBooks;
    /**
     * Cached price entries, persisted as JSON to cacheFilePath; null means the cache has not been
     * loaded, and initData and readBookCache check for that.
     */
    private CopyOnWriteArrayList<AddShelfBookInfo> shelfBooks;
    private List<PriceRemindBook> dropBooks;//已降价书籍
    private String cacheName = "remindbookcache";
    private String cacheFilePath;
    /**
     * Minimum seconds between full price checks, loaded from preferences by loadCheckInterval and
     * compared by shouldCheck.
     */
    private long checkIntervalSeconds = -1L;
    /**
     * Epoch seconds of the last accepted check; it starts at 0, so the first shouldCheck passes
     * whenever the interval is shorter than the current epoch time in seconds.
     */
    private long lastCheckTime = 0L;
    public static final String KEY_SWITCH_REMIND = "key_switch_price_remind";
    public static final String KEY_SIGN_TIP_SHOWN = "key_price_remind_sign_tip_show";
    private boolean signTipShown = false;
    /**
     * Filled by parseOrderUrl and read by openFeePage, which does nothing while it is empty.
     */
    private String orderUrl;// 资产购买接口URL
    /**
     * Server "msg" from the last matched page; attachSignTip adds no tip while it is empty.
     */
    private String remindMessage;
    /**
     * Kept across calls so attachSignTip can update and re-add the same tip object, and
     * removeSignTip can remove exactly that object.
     */
    private SignData.TipItem signTip;
    /**
     * Snapshot of remindBooks taken whenever the tip is shown, persisted under
     * KEY_LAST_REMIND_BOOKS so isRemindChanged can compare against it after a restart.
     */
    private List<PriceRemindBook> lastRemindBooks;
    public static final String KEY_LAST_REMIND_BOOKS = "key_last_price_remind_books";
    private List<RemindListener> listeners;
    /**
     * Page index to page contents for the candidate pass; a missing key tells loadRemindPageOf
     * that the pass is over.
     */
    private ConcurrentHashMap<Integer, List<PriceRemindBook>> remindPages;
    /**
     * Page index to cache entries for the price pass; a missing key tells loadRemindPage that the
     * pass is over.
     */
    private ConcurrentHashMap<Integer, List<AddShelfBookInfo>> shelfPages;
    private PriceRemindCallback successErrorCallback;
    private String cacheTitle;
    private RemindListener remindListener;

    /**
     * Price-pass endpoint used by requestBookPrices and requestShelfPage; the candidate pass uses
     * BOOK_DETAIL_PHP_URL instead.
     */
    public static final String BOOK_DETAIL_WEB_URL = URL.URL_BASE_PHP_WEB_ROOT + "/zyapi/bookstore/getBookDetail?";
    public static final String BOOK_DETAIL_PHP_URL = PluginRely.URL_BASE_PHP + "/zybk/api/book/detail?";

    /**
     * Holder idiom: the JVM initialises Holder, and so builds the single instance, only on the
     * first getInstance call, without explicit locking.
     */
    private static class Holder {
        private static PriceRemindManager INSTANCE = new PriceRemindManager();

        public static PriceRemindManager get() {
            return INSTANCE;
        }
    }

    private PriceRemindManager() {
    }

    /**
     * 获取实例对象
     *
     * @return PriceRemindManager 实例
     */
    public static PriceRemindManager getInstance() {
        return Holder.get();
    }

    /**
     * Returns the live list rather than a copy, or null before any page has been matched.
     */
    public List<PriceRemindBook> getCandidateBooks() {
        return candidateBooks;
    }

    /**
     * Clears one book's remind state on the pool thread. It returns early when the price cache is
     * empty, even if remindBooks still holds the id.
     */
    public void removeRemindBook(final int bookId) {
        ThreadPoolByFIFOQueue.submit(new Runnable() {
            @Override
            public void run() {
                if (shelfBooks == null || shelfBooks.size() == 0) return;
                boolean isRemove = false;
                if (remindBooks != null && remindBooks.size() > 0) {
                    // Walks backwards so that removing index i does not shift the indices still to
                    // be visited; every entry with the id is removed.
                    for (int i = remindBooks.size() - 1; i >= 0; i--) {
                        if (remindBooks.get(i).bookId == bookId) {
                            remindBooks.remove(i);
                            isRemove = true;
                        }
                    }
                }
                if (isRemove) {
                    // Turning the tag off on the cache entry makes the next matchRemindBooks
                    // recompute it from the current price, and the save persists that.
                    for (AddShelfBookInfo book : shelfBooks
                    ) {
                        if (book.bookId == bookId) {
                            book.isCanShowRemindTag = false;
                        }
                    }
                    scheduleCacheSave();
                }
            }
        });
    }

    /**
     * Queues a price lookup for a single book unless it is already in the cache or snapShot is
     * true; the reply is merged into the cache by the listener in requestBookPrices.
     */
    public void addRemindBook(final String bookId, final boolean snapShot) {

        ThreadPoolByFIFOQueue.submit(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(bookId)) return;
                if (isOnShelf(bookId)) {
                    //书籍已在缓存中，无需查询
                    return;
                }

                if (snapShot) {
                    return;
                }
                List<String> bookIds = new ArrayList<>();
                bookIds.add(bookId);
                queryBooks(bookIds);
            }
        });

    }

    /**
     * Removal runs on the pool thread, so it is ordered after any cache load or merge that was
     * submitted earlier.
     */
    public void removeBook(final String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        ThreadPoolByFIFOQueue.submit(new Runnable() {
            @Override
            public void run() {
                List<String> bookIds = new ArrayList<>();
                bookIds.add(bookId);
                removeBooks(bookIds);
            }
        });
    }

    /**
     * Removes the given ids from the price cache and from the remind, candidate and snapshot
     * lists, then recomputes shelf flags and the tip and notifies listeners with the remaining
     * remind books and an empty message.
     */
    private void removeBooks(List<String> bookIds) {
        if (bookIds == null || bookIds.size() == 0 || shelfBooks == null || shelfBooks.size() == 0) return;
        try {
            for (int i = shelfBooks.size() - 1; i >= 0; i--) {
                AddShelfBookInfo book = shelfBooks.get(i);
                int size = bookIds.size();
                for (int j = 0; j < size; j++) {
                    // Cache ids are ints and the arguments are strings, so the comparison uses the
                    // string form; for example book 42 matches "42" but not "042".
                    if (!TextUtils.isEmpty(bookIds.get(j)) && TextUtils.equals(String.valueOf(book.bookId), bookIds.get(j))) {
                        shelfBooks.remove(i);
                    }
                }
            }
            if (remindBooks != null && remindBooks.size() > 0) {
                for (int i = remindBooks.size() - 1; i >= 0; i--) {
                    if (bookIds.contains("" + remindBooks.get(i).bookId)) {
                        remindBooks.remove(i);
                    }
                }
            }
            if (candidateBooks != null && candidateBooks.size() > 0) {
                for (int i = candidateBooks.size() - 1; i >= 0; i--) {
                    if (bookIds.contains("" + candidateBooks.get(i).bookId)) {
                        candidateBooks.remove(i);
                    }
                }
            }
            if (lastRemindBooks != null && lastRemindBooks.size() > 0) {
                for (int i = lastRemindBooks.size() - 1; i >= 0; i--) {
                    if (bookIds.contains("" + lastRemindBooks.get(i).bookId)) {
                        lastRemindBooks.remove(i);
                    }
                }
            }
            refreshRemindState();
            updateSignTip();
            notifyListeners(true, remindBooks, "");
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Points the cache at the backup directory and drops the in-memory list, so the next initData
     * reloads shelfBooks from that file instead of keeping the old data.
     */
    public void backupCache() {
        ThreadPoolByFIFOQueue.submit(new Runnable() {
            @Override
            public void run() {
                cacheFilePath = PATH.getBackupDir() + cacheName;
                shelfBooks = null;
            }
        });
    }


    /**
     * Both writes run in one pool task, cache file first, then the snapshot preference.
     */
    public void saveAllCaches() {
        ThreadPoolByFIFOQueue.submit(new Runnable() {
            @Override
            public void run() {
                saveBookCache();
                saveLastRemindBooks();
            }
        });

    }

    /**
     * Holds the same monitor as the synchronized refreshRemindState, so the snapshot is not
     * serialised while that method is rebuilding it; an empty snapshot is not written, so the
     * stored value stays as it was.
     */
    private void saveLastRemindBooks() {
        synchronized (PriceRemindManager.this) {
            if (lastRemindBooks != null && lastRemindBooks.size() > 0) {
                String json = JSON.toJSONString(lastRemindBooks);
                if (!TextUtils.isEmpty(json)) {
                    SPHelper.getInstance().setString(KEY_LAST_REMIND_BOOKS, json);
                }
            }
        }
    }

    /**
     * A parse failure leaves the snapshot null, which isRemindChanged treats as changed whenever
     * remindBooks is non-empty.
     */
    private void loadLastRemindBooks() {
        try {
            String json = SPHelper.getInstance().getString(KEY_LAST_REMIND_BOOKS, null);
            if (json != null) {
                lastRemindBooks = JSON.parseArray(json, PriceRemindBook.class);
            }
        } catch (Exception e) {
            lastRemindBooks = null;
        }
    }

    /**
     * Created lazily; a listener that is already present, judged by equals, is not added twice.
     */
    public void addListener(RemindListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void notifyRemindUpdated() {
        notifyListeners(true, null, null);
    }

    /**
     * On success every non-null listener gets onRemindUpdated with the given books and message;
     * otherwise each gets onError.
     */
    private void notifyListeners(boolean success, List<PriceRemindBook> books, String msg) {
        if (listeners != null && listeners.size() > 0) {
            for (RemindListener listener : listeners) {
                if (listener != null) {
                    if (success) {
                        listener.onRemindUpdated(books, msg);
                        continue;
                    }
                    listener.onError();
                }
            }
        }
    }

    /**
     * Setting the list to null lets addListener create a fresh list later; a cache save is also
     * queued.
     */
    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
        scheduleCacheSave();

    }

    /**
     * Adds the price tip at the front of the sign tips only when the stored flag is on, a message
     * exists, candidates exist and the shelf has items. The same SignData is returned in every
     * case.
     */
    public SignData attachSignTip(SignData sign) {


        if (!isSignTipShown()) {
            return sign;
        }
        if (sign != null && !TextUtils.isEmpty(remindMessage) && candidateBooks != null && candidateBooks.size() > 0 && BookshelfSyncManager.getInstance().getItemCount() > 0) {
            // Reusing one TipItem means a tip list that already holds this object is not given a
            // second copy, since contains finds the same reference.
            if (signTip == null) {
                //定义一条tip 用于标识价格监听
                signTip = new SignData.TipItem(NO_ID, remindMessage, PageRouter.buildPageUrl("PriceRemindFragment"));
            } else {
                signTip.tipId = NO_ID;
                signTip.tipName = remindMessage;
                signTip.tipUrl = PageRouter.buildPageUrl("PriceRemindFragment");
            }

            if (sign.tipList != null && !sign.tipList.contains(signTip)) {
                sign.addTip(signTip, 0);
            }
            return sign;
        }

        return sign;
    }

    /**
     * Loads the cache, prunes expired entries and restores the snapshot only when nothing is in
     * memory, then starts a price pass; all of this runs on the pool thread in that order.
     */
    public void initData() {

        //读取书架缓存数据，删除过期数据
        ThreadPoolByFIFOQueue.submit(new Runnable() {
            @Override
            public void run() {
                if (shelfBooks == null) {
                    readBookCache();
                    dropExpiredBooks();
                    loadLastRemindBooks();
                }
                fetchAllPrices();
            }
        });
    }

    /**
     * 在线程池中保存书籍缓存
     */
    private void scheduleCacheSave() {
        ThreadPoolByFIFOQueue.submit(new Runnable() {
            @Override
            public void run() {
                saveBookCache();
            }
        });

    }

    /**
     * Posts the ids as one comma-joined list, for example ["12","34"] becomes "12,34". The ids go
     * in the URL and the signed user parameters go in the body.
     */
    public void requestBookPrices(final List<String> bookIds) {
        if (bookIds == null || bookIds.size() <= 0) return;
        Map<String, String> sign = new ArrayMap<>();
        sign.put("usr", Account.getInstance().getUserName());
        AccountAuthBase.signParams(sign);
        SimpleArrayMap<String, String> map = new ArrayMap<>();
        StringBuilder sb = new StringBuilder();
        int size = bookIds.size();
        for (int i = 0; i < size; i++) {
            sb.append(bookIds.get(i));
            if (i != size - 1) {
                sb.append(",");
            }
        }
        map.put("bookIds", sb.toString());
        PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int id, final Object body, Object... pressParam) {
                // Only event 5 is handled; the reply is parsed and merged on the pool thread, and
                // any other event is ignored.
                switch (id) {
                    case 5:
                        //异步网络成功回调
                        if (body != null && body instanceof String) {
                            ThreadPoolByFIFOQueue.submit(new Runnable() {
                                @Override
                                public void run() {
                                    String result = (String) body;
                                    PriceRemindList js = parseRemindList(result);
                                    mergeShelfBooks(js);
                                }
                            });
                        }

                        break;
                }
            }
        };
        String postUrl = BOOK_DETAIL_WEB_URL + "bookIds=" + sb.toString();
        try {
            PluginRely.postUrlString(false, PluginRely.appendURLParam(postUrl), listener, null, Util.getUrledParamStr(sign, ""));
        } catch (UnsupportedEncodingException e) {
            LOG.e(e);
        }
    }

    /**
     * Each book in the reply either refreshes the cache entries with the same id, stamping the
     * current time, or is appended as a new entry; the whole cache is then written to the file.
     */
    private void mergeShelfBooks(PriceRemindList js) {
        if (js == null || js.bookLists == null || js.bookLists.size() <= 0)
            return;
        if (shelfBooks == null) {
            shelfBooks = new CopyOnWriteArrayList<>();
        }
        int listSize = js.bookLists.size();
        for (int i = 0; i < listSize; i++) {
            PriceRemindBook book = js.bookLists.get(i);
            boolean isMatched = false;
            int bookSize = shelfBooks.size();
            for (int j = 0; j < bookSize; j++) {
                AddShelfBookInfo ib = shelfBooks.get(j);
                if (ib.bookId == book.bookId) {
                    ib.setFullBookInfo(book.bookId, book.price, book.feeUnit, book.isAsset, System.currentTimeMillis(), book.price, true);
                    isMatched = true;
                }
            }
            if (!isMatched) {
                AddShelfBookInfo bi = new AddShelfBookInfo(book.bookId, book.price, book.feeUnit, book.isAsset, System.currentTimeMillis(), book.price, true);
                shelfBooks.add(bi);
            }


        }

        saveBookCache();
    }

    /**
     * Removes entries whose timestamp is more than EXPIRE_MILLIS old or whose price is not
     * positive. For example, an entry stamped 61 days ago is dropped and one stamped 59 days ago
     * stays. Errors are swallowed, keeping whatever was removed before them.
     */
    private void dropExpiredBooks() {
        if (shelfBooks != null && shelfBooks.size() > 0) {
            try {
                long curTime = System.currentTimeMillis();
                int size = shelfBooks.size();
                for (int i = size - 1; i >= 0; i--) {
                    AddShelfBookInfo book = shelfBooks.get(i);
                    if (curTime - book.time > EXPIRE_MILLIS || book.price <= 0) {
                        shelfBooks.remove(i);
                    }

                }
            } catch (Exception e) {
            }

        }
    }

    private void queryBooks(List<String> bookIds) {
        if (bookIds == null || bookIds.size() <= 0) return;
        requestBookPrices(bookIds);
    }

    /**
     * Writes the whole cache as JSON to cacheFilePath; nothing is written while the cache is null.
     */
    private void saveBookCache() {


        if (shelfBooks != null) {
            String json = JSON.toJSONString(shelfBooks);
            if (json != null) {
                FILE.writeFileDecrypt(json.getBytes(), cacheFilePath);
            }

        }

    }

    /**
     * Looks up the id in the price cache, not on the visible shelf, comparing against the string
     * form of each int id.
     */
    private boolean isOnShelf(String bookId) {
        if (shelfBooks != null && shelfBooks.size() != 0) {
            for (int i = 0; i < shelfBooks.size(); i++) {
                if (TextUtils.equals(bookId, String.valueOf(shelfBooks.get(i).bookId))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs only while the cache is unloaded. An empty parsed list leaves shelfBooks null, and a
     * parse failure deletes the file so the same data is not parsed again.
     */
    private void readBookCache() {
        if (shelfBooks == null) {
            String json = FILE.readDecrypt(cacheFilePath);
            LOG.D("readBookCache", json);
            if (json != null) {
                try {
                    List<AddShelfBookInfo> list = com.alibaba.fastjson.JSON.parseArray(json, AddShelfBookInfo.class);
                    if (list != null && list.size() > 0) {
                        if (shelfBooks == null) {
                            shelfBooks = new CopyOnWriteArrayList<>();
                        }
                        shelfBooks.clear();
                        shelfBooks.addAll(list);
                    }
                } catch (Exception e) {
                    shelfBooks = null;
                    FILE.delete(cacheFilePath);
                }

            }
        }
    }

    /**
     * Expects {"body":{"msg":...,"bookLists":[...]}}. It returns null for empty or invalid JSON or
     * a missing body, and bookLists stays null when the array is missing or empty.
     */
    public PriceRemindList parseRemindList(String json) {
        if (TextUtils.isEmpty(json)) return null;
        PriceRemindList list = null;
        try {
            JSONObject js = new JSONObject(json);

            JSONObject jBody = js.optJSONObject("body");
            if (jBody != null) {
                list = new PriceRemindList();
                list.msg = jBody.optString("msg");
                JSONArray jArray = jBody.optJSONArray("bookLists");
                if (jArray != null && jArray.length() > 0) {
                    list.bookLists = new ArrayList<>();
                    int length = jArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jo = jArray.optJSONObject(i);
                        if (jo != null) {
                            PriceRemindBook bk = new PriceRemindBook();
                            bk.bookId = jo.optInt("bookId");
                            bk.bookName = jo.optString("bookName");
                            bk.bookType = jo.optInt("bookType");
                            bk.pic = jo.optString("pic");
                            bk.isAsset = jo.optBoolean("isAsset");
                            bk.feeUnit = jo.optInt("feeUnit");
                            bk.author = jo.optString("author");
                            bk.buyStr = jo.optString("buyStr");
                            bk.readStr = jo.optString("readStr");
                            // optDouble yields NaN for a missing or non-numeric price, and the
                            // cast keeps it as a float NaN.
                            bk.price = (float) jo.optDouble("price");
                            bk.url = jo.optString("url");
                            list.bookLists.add(bk);
                        }

                    }
                }
            }

        } catch (JSONException e) {
            LOG.e(e);
        }
        return list;
    }

    /**
     * 根据书架当前书籍刷新降价标记，并更新签到提示状态
     */
    public synchronized void refreshRemindState() {
        if (BookshelfSyncManager.getInstance().getItemCount() <= 0 || candidateBooks == null || candidateBooks.size() <= 0) {
            return;
        }
        List<Integer> remindBookIds = new ArrayList<>();
        List<Integer> shelfBookIds = new ArrayList<>();
        int itemSize = BookshelfSyncManager.getInstance().getItemCount();
        for (int i = 0; i < itemSize; i++) {
            BookshelfSyncManager.ShelfItem entry = BookshelfSyncManager.getInstance().getItemAt(i);
            if (entry == null || entry.item == null) continue;
            // 分组条目：遍历分组内的书籍
            if (entry.item.type == 2) {
                CopyOnWriteArrayList<BookHolder> folderBooks = BookshelfSyncManager.getInstance().getFolderBooksByKey(entry.item.name);
                if (folderBooks != null && folderBooks.size() > 0) {
                    int size = folderBooks.size();
                    for (int j = 0; j < size; j++) {
                        BookHolder b = folderBooks.get(j);
                        if (b != null) {
                            shelfBookIds.add(b.bookId);
                            b.remind = containsRemindBook(b.bookId);
                            if (b.remind) {
                                remindBookIds.add(b.bookId);
                            }
                        }
                    }
                }

            } else if (entry.book != null) {

                entry.book.remind = containsRemindBook(entry.book.bookId);
                shelfBookIds.add(entry.book.bookId);
                if (entry.book.remind) {
                    remindBookIds.add(entry.book.bookId);
                }
            }
        }
        // Recent items are also counted as on the shelf, so a book that appears only there keeps
        // its candidate and remind entries.
        if (BookshelfSyncManager.getInstance().getRecentCount() > 0) {
            int recentSize = BookshelfSyncManager.getInstance().getRecentCount();
            for (int i = 0; i < recentSize; i++) {
                BookshelfSyncManager.ShelfItem entry = BookshelfSyncManager.getInstance().getRecentItemAt(i);
                if (entry != null && entry.item != null && entry.book != null) {
                    entry.book.remind = containsRemindBook(entry.book.bookId);
                    shelfBookIds.add(entry.book.bookId);
                    if (entry.book.remind) {
                        remindBookIds.add(entry.book.bookId);
                    }
                }
            }
        }
        // 移除已不在书架上的书籍
        if (candidateBooks != null && candidateBooks.size() > 0) {
            // Pruning runs only when at least one shelf id was collected, so a scan that finds no
            // books leaves candidateBooks untouched.
            if (shelfBookIds.size() > 0) {
                for (int i = candidateBooks.size() - 1; i >= 0; i--) {
                    if (!shelfBookIds.contains(candidateBooks.get(i).bookId)) {
                        candidateBooks.remove(i);
                    }
                }
            }

        }
        // 移除未被标记提醒的书籍
        if (remindBooks != null && remindBooks.size() > 0) {
            // remindBookIds holds only shelf books found in remindBooks, so this drops remind
            // books that are no longer on the shelf; as above, an empty id list skips the pruning.
            if (remindBookIds.size() > 0) {
                for (int i = remindBooks.size() - 1; i >= 0; i--) {
                    if (!remindBookIds.contains(remindBooks.get(i).bookId)) {
                        remindBooks.remove(i);
                    }
                }
            }

        }
        // The stored flag is read first, so once the tip is on it stays on until
        // setSignTipShown(false) is called, for example by removeSignTip.
        boolean show = isSignTipShown() || isRemindChanged();
        setSignTipShown(show);
        if (show) {
            if (lastRemindBooks == null) {
                lastRemindBooks = new ArrayList<>();
            }
            lastRemindBooks.clear();
            if (remindBooks != null && remindBooks.size() > 0) {
                lastRemindBooks.addAll(remindBooks);
            }
        }

    }

    /**
     * Pushes updated sign data with the tip attached while the flag is on; otherwise it removes
     * the tip.
     */
    public void updateSignTip() {
        if (isSignTipShown()) {
            SignData sign = SignController.getInstance().getSignData();
            attachSignTip(sign);
            SignController.getInstance().submitSignData(sign);
        } else {
            removeSignTip();
        }
    }

    /**
     * Reports whether the remind set differs from the snapshot by ids or prices; an empty remind
     * set is never a change. Both lists are sorted in place by PriceRemindBook's natural order and
     * then flattened, so {7 at 3.0, 9 at 1.5} gives "7-9-" and "3.0-1.5-".
     */
    private boolean isRemindChanged() {

        if (remindBooks == null || remindBooks.size() == 0) {
            return false;
        }
        if (lastRemindBooks == null || lastRemindBooks.size() == 0) {
            return true;
        } else {
            if (remindBooks.size() != lastRemindBooks.size()) {
                return true;
            } else {
                StringBuilder id1 = new StringBuilder();
                StringBuilder price1 = new StringBuilder();
                StringBuilder id2 = new StringBuilder();
                StringBuilder price2 = new StringBuilder();
                Collections.sort(remindBooks);
                int size = remindBooks.size();
                for (int i = 0; i < size; i++) {
                    PriceRemindBook book = remindBooks.get(i);
                    id1.append(book.bookId).append("-");
                    price1.append(book.price).append("-");
                }
                Collections.sort(lastRemindBooks);
                size = lastRemindBooks.size();
                for (int i = 0; i < size; i++) {
                    PriceRemindBook book = lastRemindBooks.get(i);
                    id2.append(book.bookId).append("-");
                    price2.append(book.price).append("-");
                }
                if (TextUtils.equals(id1.toString(), id2.toString()) && TextUtils.equals(price1.toString(), price2.toString())) {
                    return false;
                } else {
                    return true;
                }
            }

        }

    }

    /**
     * Uses epoch seconds; it passes and records the time only when strictly more than
     * checkIntervalSeconds have elapsed. For example, with an interval of 3600 and a check 1000
     * seconds ago it returns false and leaves lastCheckTime unchanged.
     */
    public boolean shouldCheck() {
        long curSeconds = System.currentTimeMillis() / 1000;
        if ((curSeconds - lastCheckTime) > checkIntervalSeconds) {
            lastCheckTime = curSeconds;
            return true;
        }
        return false;
    }

    /**
     * Nothing happens before a tip object has been built, so in that case the stored shown flag is
     * also left unchanged.
     */
    public void removeSignTip() {

        SignData sign = SignController.getInstance().getSignData();
        if (sign != null && signTip != null) {
            sign.removeTip(signTip);
            SignController.getInstance().submitSignData(sign);
            setSignTipShown(false);
        }
    }


    /**
     * Requests the read action for a book. Code 0 runs the returned body as a JavaScript command,
     * 50000 opens login on the main thread, and any other code shows the server message or a
     * default error.
     */
    public void requestReadBook(final Activity activity, final String bookId, final String dk) {
        StringBuilder sb = new StringBuilder(URL.URL_READ_BOOK).append("?dk=").append(dk).append("&usr=").append(PluginRely.getUserName());
        PluginRely.IPluginHttpListener httpListener = new PluginRely.IPluginHttpListener() {

            @Override
            public <T> void onHttpEvent(int msgType, Object data, Object... objects) {
                switch (msgType) {
                    case -1:
                    case 0:
                        PluginRely.hideProgressDialog();
                        PluginRely.showToast(activity.getString(R.string.chapter_page_load_error));
                        break;
                    case 5:
                        PluginRely.hideProgressDialog();
                        // A reply that arrives after the activity has finished is dropped after
                        // the progress dialog is hidden.
                        if (activity != null && !activity.isFinishing() && (data != null && data instanceof String)) {
                            try {
                                JSONObject jObj = new JSONObject(data.toString());
                                final int code = jObj.optInt("code");
                                final String msg = jObj.optString("msg");
                                if (code == 0) {
                                    final String jsAction = jObj.optString("body");
                                    PluginRely.invokeJavascriptActionDoCommend(jsAction);
                                } else if (code == 50000) {
                                    // 需要重新登录
                                    IreaderApplication.getInstance().runOnMainThread(new Runnable() {

                                        public void run() {
                                            if (activity != null && !activity.isFinishing()) {
                                                PluginRely.login(activity);
                                            }

                                        }

                                    });

                                } else {
                                    PluginRely.showToast(TextUtils.isEmpty(msg) ? activity.getString(R.string.chapter_page_load_error) : msg);

                                }

                            } catch (JSONException localJSONException) {

                                PluginRely.showToast(activity.getString(R.string.chapter_page_load_error));
                                LOG.e(localJSONException);

                            }
                        }

                        break;


                    default:
                        break;
                }
            }
        };
        PluginRely.showProgressDialog("加载中...");
        PluginRely.getUrlString(false, PluginRely.appendURLParam(sb.toString()), httpListener, null);
    }


    /**
     * Starts a full price pass only when the gate calls pass and the network type is not -1. It
     * splits the cache into pages, clears the remind and candidate lists, and requests page 0;
     * later pages come through loadRemindPage.
     */
    private void fetchAllPrices() {
        if (loadCheckInterval() && shouldCheck() && PluginRely.getNetTypeImmediately() != -1) {
            //按分页查询书籍价格
            if (shelfBooks == null || shelfBooks.size() == 0) {
                return;
            } else {
                final int size = shelfBooks.size();
                if (shelfPages == null) {
                    shelfPages = new ConcurrentHashMap<>();
                }
                shelfPages.clear();
                remindMessage = null;

                //如果书籍数量大于分页大小*最大页数 则最多只重新计算（分页大小*最大页数）
                int maxPage = size / PAGE_SIZE;
                maxPage = Math.min(maxPage, MAX_PAGES);
                for (int i = 0; i < maxPage; i++) {
                    List<AddShelfBookInfo> pages = new ArrayList<>();
                    pages.addAll(shelfBooks.subList(i * PAGE_SIZE, (i + 1) * PAGE_SIZE));
                    shelfPages.put(i, pages);
                }
                // No remainder page is added once the cap is reached, and the remainder key equals
                // maxPage because the map holds exactly pages 0 to maxPage-1.
                if (maxPage < MAX_PAGES && size % PAGE_SIZE > 0) {
                    List<AddShelfBookInfo> rPages = new ArrayList<>();
                    rPages.addAll(shelfBooks.subList(maxPage * PAGE_SIZE, shelfBooks.size()));
                    shelfPages.put(shelfPages.size(), rPages);
                }
                if (remindBooks != null) {
                    remindBooks.clear();
                }
                if (candidateBooks != null) {
                    candidateBooks.clear();
                }
                requestShelfPage(shelfPages.get(0), 0);


            }
        }


    }

    /**
     * Requests shelf page n. When no page n exists the pass is complete: it refreshes the flags
     * and the tip, saves the cache and reports the candidates and message. When there are no pages
     * at all it reports an error.
     */
    public void loadRemindPage(int page) {
        if (shelfPages == null || shelfPages.size() == 0) {
            notifyListeners(false, null, null);
            return;
        }
        List<AddShelfBookInfo> books = shelfPages.get(page);
        if (books == null) {
            refreshRemindState();
            updateSignTip();
            scheduleCacheSave();
            notifyListeners(true, getCandidateBooks(), remindMessage);
        } else {
            requestShelfPage(books, page);
        }
    }

    /**
     * Loads the stored interval (0 when unset) into checkIntervalSeconds for shouldCheck;
     * fetchAllPrices evaluates this call first in its guard.
     */
    public boolean loadCheckInterval() {
        checkIntervalSeconds = SPHelper.getInstance().getLong(KEY_SWITCH_REMIND, 0);
        return false;
    }

    /**
     * Updates the field and persists the value, so a later loadCheckInterval returns the same
     * number.
     */
    public void setCheckInterval(long seconds) {
        checkIntervalSeconds = seconds;
        SPHelper.getInstance().setLong(KEY_SWITCH_REMIND, seconds);
    }

    public void setRemindListener(RemindListener remindListener) {
        this.remindListener = remindListener;
    }

    public interface RemindListener {
        void onRemindUpdated(List<PriceRemindBook> books, String msg);

        void onError();
    }

    /**
     * Reads the preference on every call, so the cached field only mirrors the last value read; it
     * defaults to true when the key has never been written.
     */
    public boolean isSignTipShown() {
        signTipShown = SPHelper.getInstance().getBoolean(KEY_SIGN_TIP_SHOWN, true);
        return signTipShown;
    }

    public void setSignTipShown(boolean show) {
        signTipShown = show;
        SPHelper.getInstance().setBoolean(KEY_SIGN_TIP_SHOWN, signTipShown);
    }

    /**
     * Pages the current candidates the same way as fetchAllPrices, clears earlier drop results,
     * shows a progress dialog and requests page 0. The dialog is hidden by requestRemindPage when
     * the page is empty, or by loadRemindPageOf when the pass ends.
     */
    public void buildRemindPages() {
        if (getCandidateBooks() == null) return;
        if (remindPages == null) {
            remindPages = new ConcurrentHashMap<>();
        }
        remindPages.clear();
        final int size = getCandidateBooks().size();

        //如果书籍数量大于分页大小*最大页数 则最多只重新计算（分页大小*最大页数）
        int maxPage = size / PAGE_SIZE;
        maxPage = Math.min(maxPage, MAX_PAGES);
        for (int i = 0; i < maxPage; i++) {
            List<PriceRemindBook> pages = new ArrayList<>();
            pages.addAll(getCandidateBooks().subList(i * PAGE_SIZE, (i + 1) * PAGE_SIZE));
            remindPages.put(i, pages);
        }
        if (maxPage < MAX_PAGES && size % PAGE_SIZE > 0) {
            List<PriceRemindBook> rPages = new ArrayList<>();
            rPages.addAll(getCandidateBooks().subList(maxPage * PAGE_SIZE, getCandidateBooks().size()));
            remindPages.put(remindPages.size(), rPages);
        }


        if (dropBooks != null) {
            dropBooks.clear();
        }
        PluginRely.showProgressDialog("加载中...");
        requestRemindPage(remindPages.get(0), 0);
    }

    /**
     * The parameter shadows the cache field and holds only one page. Null entries and ids that are
     * not positive are left out of the id list, and the listener is given the page and its index.
     */
    public void requestShelfPage(final List<AddShelfBookInfo> shelfBooks, final int page) {

        if (shelfBooks != null && shelfBooks.size() > 0) {

            Map<String, String> sign = new ArrayMap<>();
            sign.put("usr", Account.getInstance().getUserName());
            AccountAuthBase.signParams(sign);
            SimpleArrayMap<String, String> map = new ArrayMap<>();
            StringBuilder sb = new StringBuilder();
            int size = shelfBooks.size();
            for (int i = 0; i < size; i++) {
                if (shelfBooks.get(i) == null || shelfBooks.get(i).bookId <= 0) continue;
                sb.append(shelfBooks.get(i).bookId);
                if (i != size - 1) {
                    sb.append(",");
                }
            }
            map.put("bookIds", sb.toString());
            PriceRemindHttpListener cb = new PriceRemindHttpListener(this, shelfBooks, page);
            String postUrl = BOOK_DETAIL_WEB_URL + "bookIds=" + sb.toString();
            try {
                PluginRely.postUrlString(false, PluginRely.appendURLParam(postUrl), cb, null, Util.getUrledParamStr(sign, ""));
            } catch (UnsupportedEncodingException e) {
                LOG.e(e);
            }
        }

    }


    /**
     * When no page n exists, the pass reports success if computeRemindPrices produced any drop
     * entries and onError("") otherwise; with no pages at all it notifies listeners of an error
     * and hides the dialog.
     */
    public void loadRemindPageOf(int page) {
        if (remindPages == null || remindPages.size() == 0) {
            notifyListeners(false, null, null);
            PluginRely.hideProgressDialog();
            return;
        }
        List<PriceRemindBook> books = remindPages.get(page);
        if (books == null) {
            PluginRely.hideProgressDialog();
            if (dropBooks != null && dropBooks.size() > 0) {
                if (successErrorCallback != null) {
                    successErrorCallback.onSuccess();
                }
            } else {
                if (successErrorCallback != null) {
                    successErrorCallback.onError("");
                }
            }
        } else {
            requestRemindPage(books, page);
        }
    }

    /**
     * The parameter shadows the remindBooks field and holds one candidate page; the request goes
     * to the PHP detail endpoint with a PriceRemindDialogListener for the page and its index.
     */
    private void requestRemindPage(final List<PriceRemindBook> remindBooks, final int page) {
        if (remindBooks == null || remindBooks.size() <= 0) {
            PluginRely.hideProgressDialog();
            return;
        }
        Map<String, String> sign = new ArrayMap<>();
        sign.put("usr", Account.getInstance().getUserName());
        AccountAuthBase.signParams(sign);
        SimpleArrayMap<String, String> map = new ArrayMap<>();
        StringBuilder sb = new StringBuilder();
        int size = remindBooks.size();
        for (int i = 0; i < size; i++) {
            if (remindBooks.get(i) == null || remindBooks.get(i).bookId <= 0) continue;
            sb.append(remindBooks.get(i).bookId);
            if (i != size - 1) {
                sb.append(",");
            }
        }
        map.put("bookIds", sb.toString());
        PriceRemindDialogListener cb = new PriceRemindDialogListener(this, remindBooks, page);
        String postUrl = BOOK_DETAIL_PHP_URL + "bookIds=" + sb.toString();
        try {
            PluginRely.postUrlString(false, PluginRely.appendURLParam(postUrl), cb, null, Util.getUrledParamStr(sign, ""));
        } catch (UnsupportedEncodingException e) {
            LOG.e(e);
        }

    }


    /**
     * For each cached book with a positive price, keeps reply entries with the same id whose
     * isAsset is false and whose feeUnit is 10, and only when the drop exceeds 20%. For example,
     * cached 10.0 and new 7.5 gives 0.25, so the book becomes a candidate with remindPrice 2.5,
     * while a new price of 8.5 gives 0.15 and is skipped.
     */
    public void matchRemindBooks(List<AddShelfBookInfo> shelfBooks, PriceRemindList remindList) {
        if (shelfBooks == null || remindList == null || remindList.bookLists == null) return;
        remindMessage = remindList.msg;
        if (remindBooks == null) {
            remindBooks = new ArrayList<>();
        }
        if (candidateBooks == null) {
            candidateBooks = new ArrayList<>();
        }

        try {
            int listSize = shelfBooks.size();
            for (int i = 0; i < listSize; i++) {
                AddShelfBookInfo book = shelfBooks.get(i);
                if (book.price <= 0) continue;
                int bookSize = remindList.bookLists.size();
                for (int j = 0; j < bookSize; j++) {
                    PriceRemindBook pb = remindList.bookLists.get(j);
                    if (book.bookId == pb.bookId && !pb.isAsset && pb.feeUnit == 10) {

                        if ((book.price - pb.price) / book.price <= discountThreshold) {
                            //降价幅度不超过20%，不提醒
                            continue;
                        }
                        pb.remindPrice = book.price - pb.price;
                        pb.add2ShelfTime = book.time;
                        candidateBooks.add(pb);
                        // When the tag is already on, the book is re-added to remindBooks without
                        // comparing prices; otherwise it qualifies only if it is cheaper than the
                        // last recorded current price.
                        if (!book.isCanShowRemindTag) {
                            book.isCanShowRemindTag = pb.price < book.curPrice;
                            if (!book.isCanShowRemindTag) {
                                continue;
                            }
                        }
                        remindBooks.add(pb);
                        // Recording the new price means the same price does not trigger a fresh
                        // remind on the next pass unless the tag stays on.
                        book.curPrice = pb.price;
                    }
                }


            }
        } catch (Exception e) {
        }
    }

    /**
     * Linear scan of remindBooks; it returns false when the list is null or empty.
     */
    private boolean containsRemindBook(int bookId) {
        if (remindBooks != null && remindBooks.size() > 0) {
            for (PriceRemindBook rb : remindBooks
            ) {
                if (bookId == rb.bookId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For each earlier candidate found in the new reply, it rebuilds the original price as price +
     * remindPrice and stores the new drop against it in the reply entry, which is then added to
     * dropBooks. For example, 7.5 + 2.5 = 10.0, so a new price of 6.0 gives a remindPrice of 4.0.
     */
    public void computeRemindPrices(List<PriceRemindBook> beforeRemindPrice, PriceRemindList afterRemindPrice) {
        if (beforeRemindPrice == null || afterRemindPrice == null || afterRemindPrice.bookLists == null)
            return;
        if (dropBooks == null) {
            dropBooks = new ArrayList<>();
        }
        int before = beforeRemindPrice.size();
        for (int i = 0; i < before; i++) {
            PriceRemindBook pb1 = beforeRemindPrice.get(i);
            int after = afterRemindPrice.bookLists.size();
            for (int j = 0; j < after; j++) {
                PriceRemindBook pb2 = afterRemindPrice.bookLists.get(j);
                if (pb1.bookId == pb2.bookId) {
                    pb2.add2ShelfTime = pb1.add2ShelfTime;
                    // Once the new price reaches or exceeds the original price there is no drop
                    // left, and -1 marks that case; for example, a new price of 11.0 against 10.0.
                    if (pb2.price >= (pb1.price + pb1.remindPrice))

                    {
                        pb2.remindPrice = -1;
                    } else {
                        pb2.remindPrice = pb1.price + pb1.remindPrice - pb2.price;
                    }
                    dropBooks.add(pb2);
                }
            }
        }
    }

    /**
     * Sorts in place and returns the live list, or null when no drops were recorded.
     */
    public List<PriceRemindBook> getSortedDropBooks() {

        if (dropBooks != null && dropBooks.size() > 0) {
            Collections.sort(dropBooks);
            return dropBooks;
        }
        return null;
    }

    public void setSuccessErrorCallback(PriceRemindCallback callback) {
        successErrorCallback = callback;
    }

    public interface PriceRemindCallback {
        void onSuccess();

        void onError(String msg);
    }

    /**
     * Opens the fee page on the current activity with request code 4096 and a slide-in animation;
     * it does nothing while orderUrl is empty.
     */
    private void openFeePage() {
        if (TextUtils.isEmpty(orderUrl)) {
            return;
        }

        Intent intent = new Intent(APP.getCurrActivity(), ActivityFee.class);
        intent.putExtra("start_from", 1);
        intent.putExtra("feeUrl", orderUrl);
        APP.getCurrActivity().startActivityForResult(intent, 4096);
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.slide_in_bottom_500, 0);
    }

    /**
     * Reads Data.Charging.OrderUrl from the reply. A missing Data or Charging object leaves
     * orderUrl unchanged, while a missing OrderUrl key sets it to the empty string, which
     * openFeePage ignores.
     */
    private void parseOrderUrl(String result) {
        if (TextUtils.isEmpty(result)) return;
        try {
            JSONObject js = new JSONObject(result);
            JSONObject data = js.optJSONObject("Data");
            if (data == null) return;
            JSONObject charge = data.optJSONObject("Charging");
            if (charge == null) return;
            orderUrl = charge.optString("OrderUrl");

        } catch (JSONException e) {
            LOG.e(e);
        }

    }

}
