/*
 * Fetches recommended books from several server endpoints and passes them to the bookshelf through
 * BookshelfSyncManager. It also shows a bottom sheet of recommendations when the user leaves a
 * local book. The feed path needs the shelf switch on, at most 12 shelf items and an AB hit; it
 * then reloads a cached raw response from disk or requests fresh data, parses the JSON into
 * ShelfItem lists and hands them over on the main thread. A second path has its own AB check and a
 * three-day interval; it fills the shared feedBooks list and posts a message, so the merge and its
 * timestamp run on the handler's Looper. Recommended book ids and a per-day quit counter are kept
 * as delimited strings in preferences, and the single instance from getInstance keeps its AB flags
 * and dialog between calls.
 */
package free;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent.SensorDialog;
import com.torbedor.iReader.ab.BaseAB;
import com.torbedor.iReader.ab.IRequestABListener;
import com.torbedor.iReader.ab.RecommendBookAB;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.recommend.LocalRecommendItemView;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import app.bookshelf.data.BookRecordPrefs;
import app.bookshelf.BookshelfSyncManager;
import app.bookshelf.BookshelfSyncManager.ShelfItem;
import app.util5.CollectionUtils;
import book.BookInfo2;
import shelfholder.BookHolder;
import account.AccountAuthBase;
import net.jalvovia.HttpEventListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendBookManager {

    public static final String TAG = "RecommendBookManager";

    /**
     * Resource id sent with the feed AB request and looked up again in its response, where
     * isTarget compares its value against "YES".
     */
    public static final String FEED_AB_RESOURCE_ID = "f_D5A859DDFB43494DAC5F832E9252079B";

    /**
     * 推书ids缓存的SP KEY
     */
    public static final String KEY_BOOK_IDS = "key_recommend_book_ids";
    /**
     * Holds the raw JSON of the last feed response; fetchFeedBooks writes it and
     * loadCachedFeedBooks reads it back.
     */
    public static final String CACHE_FILE_PATH = PATH.getCacheDirInternal()
            + "115914297";

    /**
     * Three days, 3 × 24 × 3600 = 259200 seconds; fetchRecommendBooks compares it with timestamps
     * in seconds, while requestFeedBooks multiplies it by 1000 to match milliseconds.
     */
    public static final long RECOMMEND_INTERVAL_SECONDS = 24 * 3600 * 3;

    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls still build
     * only one manager.
     */
    public static RecommendBookManager instance = null;

    public static synchronized RecommendBookManager getInstance() {
        if (instance == null) {
            instance = new RecommendBookManager();
        }
        return instance;
    }

    /**
     * Set only after an AB response with a value arrives, so a failed AB request leaves it false
     * and the next requestFeedBooks asks again.
     */
    public boolean feedAbRequested = false;
    /**
     * Result of the last feed AB check; loadCachedFeedBooks does nothing while this is false.
     */
    public boolean feedAbHit = false;
    /**
     * Preferences key whose value has the form "<today's date>_<count>", counting how often the
     * exit recommendation was shown that day.
     */
    public static final String KEY_QUIT_TIMES = "sp_key_quit_localbook_rec_times";

    /**
     * Replaced each time showLocalRecommendDialog runs; refreshDialogItems and the go-read button
     * act on whichever dialog was stored last.
     */
    public BottomSheetDialog bottomSheetDialog;

    /**
     * Stores an empty string, which getBookIds turns into a single -1 entry rather than an empty
     * array.
     */
    public static void clearBookIds() {
        SPHelperTemp.getInstance().setString(KEY_BOOK_IDS, "");
    }

    /**
     * Appends with a leading comma and no duplicate check: starting empty, adding 5 then 9 stores
     * ",5,9". Ids of zero or below are ignored.
     */
    public static void addBookId(int bookId) {
        if (bookId > 0) {
            String originalStr = SPHelperTemp.getInstance().getString(KEY_BOOK_IDS, "");
            String newStr = originalStr + "," + bookId;
            SPHelperTemp.getInstance().setString(KEY_BOOK_IDS, newStr);
        }
    }

    public static void removeBookIdStatic(int bookId) {
        removeBookId(bookId);
    }

    /**
     * Rebuilds the list, keeping only positive ids that differ from bookId. Pieces that fail to
     * parse, such as the empty one before the first comma, are dropped. Example: ",12,34" minus 12
     * becomes ",34".
     */
    public static void removeBookId(int bookId) {
        LOG.D("RecommendBook", "deleteRecommendBook bookId : " + bookId);
        if (bookId <= 0) {
            return;
        }
        String originalStr = SPHelperTemp.getInstance().getString(KEY_BOOK_IDS, "");
        LOG.D("RecommendBook", "deleteRecommendBook originalStr : " + originalStr);
        String[] originalArray = originalStr.split(",");
        if (originalArray != null && originalArray.length > 0) {
            String newStr = "";
            for (int i = 0; i < originalArray.length; i++) {
                try {
                    String key = originalArray[i];
                    if (Integer.parseInt(key) > 0 && Integer.parseInt(key) != bookId) {
                        newStr = newStr + "," + key;
                    }
                } catch (Exception e) {
                    continue;
                }
            }
            LOG.D("RecommendBook", "deleteRecommendBook newStr : " + newStr);
            SPHelperTemp.getInstance().setString(KEY_BOOK_IDS, newStr);
        }
    }

    /**
     * 是否包含推书ids
     */
    public static boolean containsBookId(int bookId) {
        // Non-positive ids are rejected first, so the -1 placeholders from getBookIds never match.
        if (bookId <= 0) {
            return false;
        }
        return CollectionUtils.contains(getBookIds(), bookId);
    }

    /**
     * Each comma-separated piece becomes one entry, with -1 for a piece that does not parse;
     * ",5,9" yields [-1, 5, 9].
     */
    public static int[] getBookIds() {
        String[] keys = SPHelperTemp.getInstance().getString(KEY_BOOK_IDS, "").split(",");
        // Reached only when every piece is empty: "," or ",," splits into a zero-length array
        // because split removes trailing empty strings.
        if (keys.length <= 0) {
            return new int[0];
        }
        int[] array = new int[keys.length];
        for (int i = 0; i < keys.length; i++) {
            try {
                array[i] = Integer.parseInt(keys[i]);
            } catch (Exception e) {
                array[i] = -1;
                continue;
            }
        }
        return array;
    }

    /**
     * Filled by parseFeedBooks in the response callback and read by handleRecommendMessage when
     * message 182 arrives.
     */
    public List<ShelfItem> feedBooks = new ArrayList<>();

    /**
     * Built with Handler's no-argument constructor, so it binds to the Looper of the thread that
     * first creates the manager.
     */
    public Handler handler = new RecommendHandler(this);

    /**
     * Holds the manager weakly so pending messages do not keep it alive; a message that arrives
     * after the manager is collected is dropped.
     */
    public static class RecommendHandler extends Handler {
        public final WeakReference<RecommendBookManager> ownerRef;

        public RecommendHandler(RecommendBookManager reader) {
            ownerRef = new WeakReference<RecommendBookManager>(reader);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (ownerRef.get() != null) {
                ownerRef.get().handleRecommendMessage(msg);
            }
        }
    }

    /**
     * Static pass-throughs to instance members; the anonymous listeners and click handlers below
     * call them with RecommendBookManager.this.
     */
    public static void recordQuitTimesOf(RecommendBookManager manager) {
        manager.recordQuitTimes();
    }

    public static BottomSheetDialog getDialog(RecommendBookManager manager) {
        return manager.bottomSheetDialog;
    }

    public static boolean isFeedAbHitOf(RecommendBookManager manager) {
        return manager.feedAbHit;
    }

    public static void setFeedAbRequestedOf(RecommendBookManager manager, boolean requested) {
        manager.feedAbRequested = requested;
    }

    public static void setFeedAbHitOf(RecommendBookManager manager, boolean hit) {
        manager.feedAbHit = hit;
    }

    public static void fetchFeedBooksOf(RecommendBookManager manager, boolean showCookie) {
        manager.fetchFeedBooks(showCookie);
    }

    public static void fetchRecommendBooksOf(RecommendBookManager manager, boolean fetchNow) {
        manager.fetchRecommendBooks(fetchNow);
    }

    public static List<ShelfItem> parseBooksOf(RecommendBookManager manager, String result, boolean isFeed) {
        return manager.parseBooks(result, isFeed);
    }

    public static String getCacheFilePath() {
        return CACHE_FILE_PATH;
    }

    /**
     * Never returns null. A non-zero code or an empty or missing list yields an empty list, and if
     * parsing throws partway, the items added before the exception are still returned.
     */
    public final List<ShelfItem> parseBooks(String result, boolean isFeed) {
        List<ShelfItem> books = new ArrayList<>();
        try {

            JSONObject object = new JSONObject(result);
            int code = object.optInt("code", -1);
            if (code == 0) {
                JSONObject bodyObj = object.optJSONObject("body");
                // A response without "body" makes bodyObj null, so this line throws and the catch
                // below ends parsing.
                JSONArray jsonArray = bodyObj.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ShelfItem shelfItem = new ShelfItem();
                        shelfItem.book = new BookHolder();

                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        shelfItem.book.id = jsonObject.optInt("id");
                        shelfItem.book.name = jsonObject.optString("name");
                        shelfItem.book.author = jsonObject.optString("author");
                        shelfItem.book.url = jsonObject.optString("url");
                        if (isFeed) {
                            // A feed item's bookId is its id shifted left by one, so id 7 gives
                            // 14; a non-empty popularity gets the suffix "人气".
                            shelfItem.book.bookId = (int) (shelfItem.book.id << 1);
                            shelfItem.book.popularity = jsonObject.optString("popularity");
                            if (!TextUtils.isEmpty(shelfItem.book.popularity)) {
                                shelfItem.book.popularity += "人气";
                            }
                        }
                        shelfItem.item = new app.bookshelf.listener.ShelfItem();
                        // Feed items get type 6 and plain recommendations get type 1.
                        shelfItem.item.type = isFeed ? 6 : 1;

                        books.add(shelfItem);
                    }
                }
            }
        } catch (Exception e) {
            LOG.E("FeedRecommendBook", "parserJson: " + e.getMessage());
        }
        return books;
    }

    /**
     * Clears feedBooks before parsing, so a failed or non-zero response leaves it empty and the
     * next merge in handleRecommendMessage receives no books. Items carry only id, name, author
     * and type 1, unlike those from parseBooks.
     */
    public void parseFeedBooks(String result) {

        if (feedBooks == null) {
            feedBooks = new ArrayList<>();
        }
        feedBooks.clear();

        try {

            JSONObject object = new JSONObject(result);
            int code = object.optInt("code", -1);
            if (code == 0) {
                JSONObject bodyObj = object.optJSONObject("body");
                JSONArray jsonArray = bodyObj.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ShelfItem shelfItem = new ShelfItem();
                        shelfItem.book = new BookHolder();

                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        shelfItem.book.id = jsonObject.optInt("id");
                        shelfItem.book.name = jsonObject.optString("name");
                        shelfItem.book.author = jsonObject.optString("author");
                        shelfItem.item = new app.bookshelf.listener.ShelfItem();
                        shelfItem.item.type = 1;
                        feedBooks.add(shelfItem);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求feed流推书ab，命中后获取feed流推书
     */
    public void requestFeedBooks() {

        // A shelf with more than 12 items skips feed recommendations entirely; a null shelf list
        // passes this check.
        if (BookshelfSyncManager.getInstance().getShelfItems() != null
                && BookshelfSyncManager.getInstance().getShelfItems().size() > 12) {
            LOG.D("FeedRecommendBook", "书架超过12本书，不获取书架feed流推书");
            return;
        }

        long currentTimestamp = System.currentTimeMillis();
        long lastTimestamp = SPHelper.getInstance().getLong("key_feed_recomment_timestamp", 0);
        // True only within three days after the last non-empty feed fetch; a stored time at or
        // after the current clock counts as outside, so a fresh request is made.
        boolean showCookie = currentTimestamp > lastTimestamp && currentTimestamp - lastTimestamp < RECOMMEND_INTERVAL_SECONDS * 1000;
        if (isShelfRecommendEnabled()) {
            // Once the AB has answered in this process, no new AB request is sent. Cached books
            // are reloaded only inside the window, and loadCachedFeedBooks still requires
            // feedAbHit.
            if (feedAbRequested) {
                LOG.D("FeedRecommendBook", "requestFeedRecommendBookAb: 当前feed流推书ab已经请求过 "
                        + (feedAbHit ? "ab目前命中 " : "ab目前没有命中 ")
                        + (showCookie ? " 三天内 " : "三天外 "));
                // 已经请求过了
                if (showCookie) {
                    loadCachedFeedBooks();
                }
            } else {
                // 去请求
                BaseAB ab = new BaseAB() {
                    @Override
                    public String getResourceIds() {
                        return FEED_AB_RESOURCE_ID;
                    }
                };
                ab.requestABUrl(new HttpEventListener() {

                    @Override
                    public void onHttpEvent(BaseHttpRequest request,
                                            int eventCode, Object param) {
                        // Only event code 5 with a non-null value is handled, the event the fetch
                        // code below logs as a finished string result. Any other event leaves
                        // feedAbRequested false.
                        if (eventCode == 5) {
                            if (param == null) {
                                return;
                            }
                            try {
                                feedAbRequested = true;
                                feedAbHit = ab.isTarget((String) param, FEED_AB_RESOURCE_ID, "YES");
                                LOG.D("FeedRecommendBook", "FeedRecommendBookAB result : " + param + (feedAbHit ? "命中" : "未能命中"));
                                if (feedAbHit) {
                                    // showCookie is captured from the enclosing call, so a cache
                                    // inside the window is reused instead of requesting the feed
                                    // endpoint again.
                                    fetchFeedBooksOf(RecommendBookManager.this, showCookie);
                                }
                            } catch (Exception e) {
                                LOG.E("FeedRecommendBook", "onHttpEvent: " + e.getMessage());
                            }
                        }
                    }
                });
            }
        } else {
            LOG.D("FeedRecommendBook", "requestFeedRecommendBookAb: 推荐相同偏好的书籍到书架开关为关闭状态");
        }
    }

    public final void fetchFeedBooks(boolean showCookie) {
        // Both conditions are needed: inside the window but without a cache file, the request is
        // still sent.
        if (showCookie && FILE.isExist(CACHE_FILE_PATH)) {
            loadCachedFeedBooks();
            return;
        }

        sendRecommendRequest(URL.URL_RECOMMEND_FEED_BOOKS, new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int eventCode, Object param) {
                switch (eventCode) {
                    case 5:
                        // 存书
                        String result = (String) param;
                        LOG.D("FeedRecommendBook", "EVENT_ON_FINISH_STRING result : " + result);
                        // The raw response is cached before parsing, so even a non-zero code or an
                        // empty list replaces the previous cache file.
                        FILE.writePathContent(getCacheFilePath(), result);
                        List<ShelfItem> books = parseBooksOf(RecommendBookManager.this, result, true);
                        // Only a non-empty result restarts the three-day window, so after an empty
                        // response the next call fetches again.
                        if (books != null && books.size() > 0) {
                            SPHelper.getInstance().setLong("key_feed_recomment_timestamp", System.currentTimeMillis());
                        }
                        // The list, possibly empty, is handed to the bookshelf on the main thread.
                        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                BookshelfSyncManager.getInstance().setRecommendItems(books);
                            }
                        });
                        break;
                    case 0:
                        LOG.D("FeedRecommendBook", "EVENT_ON_ERROR");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 获取本地推荐书
     */
    public void fetchLocalRecommendBooks(@NonNull final LocalRecommendListener listener) {
        // Asks for four books for position "100011", with the user name and a signature added by
        // PluginRely.
        String url = URL.URL_LOCAL_RECOMMEND_BOOKS;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("usr", Account.getInstance().getUserName());
        PluginRely.addSignParam(paramsMap);
        paramsMap.put("pos", "100011");
        paramsMap.put("size", "4");
        // For events 0 and 5, exactly one listener call is posted through APP.getCurrHandler:
        // onLoaded for a non-empty list, otherwise onError("DATA ERROR"). Other event types post
        // nothing.
        PluginRely.IPluginHttpListener l = new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int eventType, Object data, Object... params) {
                switch (eventType) {
                    case 0:
                        LOG.D("doFetchLocalRecommendBooks", "EVENT_ON_ERROR");
                        APP.getCurrHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError("DATA ERROR");
                            }
                        });
                        break;
                    case 5:
                        try {
                            if (data != null) {
                                JSONObject object = new JSONObject((String) data);
                                // optInt without a default returns 0 when "code" is absent, so
                                // such a response is treated as a success and judged by its body.
                                int code = object.optInt("code");
                                if (code == 0) {
                                    Object body = object.opt("body");
                                    if (body != null) {
                                        LOG.D("doFetchLocalRecommendBooks", body.toString());
                                        // fastjson parses the body into BookInfo2 objects; a body
                                        // that is not a JSON array throws and ends in onError.
                                        List<BookInfo2> books = JSON.parseArray(body.toString(), BookInfo2.class);
                                        if (books != null && books.size() > 0) {
                                            APP.getCurrHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    listener.onLoaded(books);
                                                }
                                            });
                                            // Returning here skips the onError post below, so the
                                            // listener gets only onLoaded.
                                            return;
                                        }
                                    }
                                }
                            }
                            APP.getCurrHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError("DATA ERROR");
                                }
                            });
                        } catch (Exception e) {
                            APP.getCurrHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError("DATA ERROR");
                                }
                            });
                        }
                        break;
                }
            }
        };
        PluginRely.getUrlString(false, URL.appendURLParam(url) + "&" + Util.getUrledParamStr(paramsMap), l, null);
    }

    public interface LocalRecommendListener {
        void onLoaded(List<BookInfo2> bookList);

        void onError(String msg);
    }

    /**
     * Adds the user name and a signature to the query and requests the string result. An exception
     * while sending is swallowed, and the listener then receives nothing.
     */
    public final void sendRecommendRequest(String url, HttpEventListener l) {
        HttpChannel ch = new HttpChannel();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("usr", Account.getInstance().getUserName());
        AccountAuthBase.signParams(paramsMap);
        ch.setListener(l);
        try {
            LOG.D("FeedRecommendBook", "获取推荐书籍 getRecommend url : "
                    + URL.appendURLParam(url) + "&" + Util.getUrledParamStr(paramsMap));
            ch.getString(URL.appendURLParam(url) + "&" + Util.getUrledParamStr(paramsMap));
        } catch (Exception e1) {
        }
    }

    public final void fetchRecommendBooks(boolean fetchNow) {
        // 获取当前时间戳
        long currentTimestamp = System.currentTimeMillis() / 1000;
        // 获取上次请求推荐书籍时间戳
        long lastTimestamp = SPHelper.getInstance().getLong("key_recomment_timestamp", 0);
        // Skipped while less than three days have passed since the last merge, unless fetchNow is
        // set. A stored time later than the clock lets the request through.
        if (currentTimestamp >= lastTimestamp && currentTimestamp - lastTimestamp < RECOMMEND_INTERVAL_SECONDS && !fetchNow) {
            // 3天内不请求推荐书籍接口
            return;
        }
        HttpChannel ch = new HttpChannel();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("usr", Account.getInstance().getUserName());
        AccountAuthBase.signParams(paramsMap);
        ch.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int eventCode,
                                    Object param) {
                switch (eventCode) {
                    case 5:
                        String result = (String) param;
                        parseFeedBooks(result);
                        // Removing pending 182 messages first leaves at most one merge queued when
                        // responses arrive close together.
                        handler.removeMessages(182);
                        handler.sendEmptyMessage(182);
                        break;
                    default:
                        break;
                }
            }
        });
        try {
            ch.getString(URL.appendURLParam(URL.URL_RECOMMEND_BOOKS) + "&"
                    + Util.getUrledParamStr(paramsMap));
        } catch (Exception e1) {
        }
    }

    /**
     * Unlike the other requests, this sends no user name, only size 10 and a signature. Send
     * failures are swallowed.
     */
    public void fetchEvaWelfareBooks(HttpEventListener l) {
        String url = URL.URL_GET_RECOMMEND_BOOKS_FOR_EVA_WELFARE;
        HttpChannel ch = new HttpChannel();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("size", String.valueOf(10));
        AccountAuthBase.signParams(paramsMap);
        ch.setListener(l);
        try {
            LOG.D("FeedRecommendBook", "获取推荐书籍 getRecommend url : " + URL.appendURLParam(url)
                    + "&" + Util.getUrledParamStr(paramsMap));
            ch.getString(URL.appendURLParam(url) + "&"
                    + Util.getUrledParamStr(paramsMap));
        } catch (Exception e1) {
        }
    }

    /**
     * Returns at once unless the AB hit and the bookshelf has no recommendations yet, so the cache
     * file is read only to fill an empty list.
     */
    public final void loadCachedFeedBooks() {
        // 是否命中ab
        if (!feedAbHit) {
            return;
        }
        List<ShelfItem> feedList = BookshelfSyncManager.getInstance().getRecommendList();
        if (feedList != null && feedList.size() > 0) {
            LOG.D("FeedRecommendBook", "fetchLocalFeedBook: feed流推书数据已经存在，不需要再次读取本地数据");
            return;
        }
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread. Missing or unparsable content yields an empty list, which
                // is still set on the main thread.
                String data = FILE.read(getCacheFilePath());
                LOG.D("FeedRecommendBook", "fetchRecommentBooks  获取信息流推书本地缓存 : " + data);
                List<ShelfItem> books = parseBooksOf(RecommendBookManager.this, data, true);
                IreaderApplication.getInstance().runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        BookshelfSyncManager.getInstance().setRecommendItems(books);
                    }
                });
            }
        });
    }

    /**
     * 获取书架推荐信息流书籍接口数据
     *
     * @param fetchNow true表示忽略请求间隔直接请求接口
     */
    public void fetchRecommendBooksWithAb(boolean fetchNow) {
        LOG.D("RecommendBook", "fetchRecommentBooks  fetchNow : " + fetchNow);
        RecommendBookAB.getInstance().requestAb(new IRequestABListener() {
            @Override
            public void onSuccess(int isTarget) {
                // Only isTarget 1 triggers the request; any other value fetches nothing.
                if (isTarget == 1) {
                    fetchRecommendBooks(fetchNow);
                }
            }
        });
    }

    /**
     * 处理推书合并及设置推书列表的消息
     */
    public void handleRecommendMessage(Message msg) {
        int what = msg.what;
        // fetchRecommendBooks posts 182 after filling feedBooks. The timestamp is saved in seconds
        // whether or not the merge got any books, which starts a new three-day interval.
        if (what == 182) {
            BookshelfSyncManager.getInstance().mergeAndSave(feedBooks);

            // 记录当前时间戳
            long currentTimestamp = System.currentTimeMillis() / 1000;
            SPHelper.getInstance().setLong("key_recomment_timestamp",
                    currentTimestamp);
        } else if (what == 181) {
            // msg.obj must be a List<ShelfItem>; the cast is unchecked.
            BookshelfSyncManager.getInstance().setRecommendItems((List<ShelfItem>) msg.obj);
        }
    }

    /**
     * Returns false only when the stored date equals today and its count is 2 or more. A missing,
     * malformed or older entry allows the prompt, so "<today>_2" blocks it and "<today>_1" does
     * not.
     */
    public boolean canShowQuitRecommend() {
        boolean canShow = true;
        String result = BookRecordPrefs.getInstance().getString(KEY_QUIT_TIMES, "");
        if (!TextUtils.isEmpty(result) && result.contains("_")) {
            try {
                String date = DATE.getDateYMD();
                String[] spands = result.split("_");
                if (date != null && date.equals(spands[0]) && spands[0] != null) {
                    int times = Integer.parseInt(spands[1]);
                    if (times >= 2) {
                        return false;
                    }
                }
            } catch (Exception e) {
            }
        }
        return canShow;
    }

    /**
     * 展示退出页推荐
     */
    public void showLocalRecommend(Context context, @NonNull final ExitCallback callback) {
        // An empty list or an error ends with callback "exit" and no dialog. Only a loaded list
        // counts a quit and opens the sheet.
        fetchLocalRecommendBooks(new LocalRecommendListener() {
            @Override
            public void onLoaded(List<BookInfo2> bookList) {
                if (bookList == null || bookList.size() <= 0) {
                    callback.callBack("exit");
                    return;
                }
                recordQuitTimes();
                // The context is passed as a weak reference, since the dialog opens only after the
                // asynchronous response.
                showLocalRecommendDialog(new WeakReference<>(context), bookList, callback);
            }

            @Override
            public void onError(String msg) {
                callback.callBack("exit");
            }
        });
    }

    /**
     * Writes "<today>_<count>". An entry from today is incremented, so "<today>_1" becomes
     * "<today>_2"; any other entry restarts at 1. If the stored count fails to parse, nothing is
     * written.
     */
    public final void recordQuitTimes() {
        String result = BookRecordPrefs.getInstance().getString(KEY_QUIT_TIMES, "");
        try {
            String date = DATE.getDateYMD();
            int times = 1;
            if (!TextUtils.isEmpty(result) && result.contains("_")) {
                String[] spand = result.split("_");
                if (spand[0] != null && spand[0].equals(date)) {
                    times = Integer.parseInt(spand[1]);
                    times = times + 1;
                }
            }
            BookRecordPrefs.getInstance().putString(KEY_QUIT_TIMES, date + "_" + times);
        } catch (Exception ignored) {
        }
    }

    public void showLocalRecommendDialog(WeakReference<Context> contextRef, List<BookInfo2> bookList, final ExitCallback callback) {
        Context context = contextRef.get();
        // If the context was collected, nothing is shown and the callback is not called.
        if (context == null) {
            return;
        }
        bottomSheetDialog = new BottomSheetDialog(context);
        final View rootView = View.inflate(context, R.layout.local_recommend_select, null);
        LinearLayout ll_content = rootView.findViewById(R.id.ll_content);
        for (int index = 0; index < bookList.size(); index++) {
            BookInfo2 book = bookList.get(index);
            LocalRecommendItemView itemView = new LocalRecommendItemView(context);
            // Each row view is added to the container before bind, and receives its list index.
            ll_content.addView(itemView);
            itemView.bind(book, index);
        }
        View btn_go_read = rootView.findViewById(R.id.go_read);
        View btn_exit = rootView.findViewById(R.id.exit_read);
        // Go-read only dismisses the sheet and never calls the callback. Exit calls the callback
        // with "exit" but does not dismiss the sheet here.
        btn_go_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SensorDialog.localRecommendClickWindow(null, 0, 4);
                getDialog(RecommendBookManager.this).dismiss();
            }
        });
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SensorDialog.localRecommendClickWindow(null, 0, 3);
                callback.callBack("exit");
            }
        });
        // Content must be set before getParent is read, because the sheet's container becomes the
        // parent only in setContentView.
        bottomSheetDialog.setContentView(rootView);
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) rootView.getParent());
        // Peek height is 104 dp per book plus 153 dp; four books give 4 × 104 + 153 = 569 dp,
        // converted to pixels.
        behavior.setPeekHeight(Util.dipToPixel2(bookList.size() * 104 + 153));
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetDialog.show();
        SensorDialog.localRecommendPopWindow(bookList);
    }

    public void refreshDialogItems() {
        // Acts only on the stored dialog while it is showing, and asks each LocalRecommendItemView
        // row to refresh its add-to-shelf state; other children are skipped.
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            LinearLayout ll_content = bottomSheetDialog.findViewById(R.id.ll_content);
            if (ll_content == null || ll_content.getChildCount() <= 0) {
                return;
            }
            for (int childIndex = 0; childIndex < ll_content.getChildCount(); childIndex++) {
                View child = ll_content.getChildAt(childIndex);
                if (child == null || !(child instanceof LocalRecommendItemView)) {
                    continue;
                }
                ((LocalRecommendItemView) child).updateAddShelfState();
            }
        }
    }

    public boolean isShelfRecommendEnabled() {
        // A missing setting defaults to 1, so recommendations are on until another value is
        // stored.
        return SPHelper.getInstance().getInt("sp_bkshelf_recommend", 1) == 1;
    }

    public interface ExitCallback {
        void callBack(String status);
    }

}
