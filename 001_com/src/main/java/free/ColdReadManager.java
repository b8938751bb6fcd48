/*
 * Opens a book automatically when the app returns, once both a book id and a readiness signal
 * exist, whichever arrives second. fetchBookAndEnter (first launch) and fetchPushBookAndEnter
 * (later launches) take the id from the saved last-opened book, from a numeric parameter, or from
 * requestPreferBook's server call. Callers signal readiness through setFirstReady or setPushReady.
 * Every path ends in enterBook, which opens the book's detail and clears the ready flags and
 * pushMode. The getInstance singleton holds all this state.
 */
package free;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import account.AccountAuthBase;
import app.bookshelf.BookOpener;
import net.jalvovia.HttpEventListener;

public class ColdReadManager {

    // 首次启动：进入上次打开的书籍
    public static final String firstInterBkKey = "first_ineterbk";
    // 首次启动：进入偏好书籍
    public static final String firstPreferBkKey = "first_preferbk";
    // 再次启动：进入上次打开的书籍
    public static final String interBkKey = "interbk";
    // 再次启动：进入偏好书籍
    public static final String preferBkKey = "preferbk";
    // 进入指定书籍
    public static final String appointBkKey = "appointbk";

    /**
     * Tells requestPreferBook which slot the fetched book fills: 1 sets firstBookId and checks
     * firstReady, and 2 sets pushBookId and also needs pushReady and pushMode.
     */
    public static final int FETCH_TYPE_FIRST = 1;
    public static final int FETCH_TYPE_PUSH = 2;
    public static final String TASK_FETCH_LIMIT_VOUCHER = "TASK_FETCH_LIMIT_VOUCHER";

    public int firstBookId = 0;
    public int pushBookId = 0;
    public boolean firstReady = false;
    public boolean pushReady = false;
    public boolean bookEntered = false;
    public boolean fetching = false;
    public boolean pageOpened = false;
    public boolean pushMode = false;
    public boolean pushResultReady = false;
    public static ColdReadManager instance = null;

    public static synchronized ColdReadManager getInstance() {
        if (instance == null) {
            instance = new ColdReadManager();
        }
        return instance;
    }

    public boolean isFirstReady() {
        return firstReady;
    }

    public void setFirstReady(boolean firstReady) {
        // Assigning before the check lets the id-first order work: if fetchBookAndEnter already
        // stored a positive firstBookId, becoming ready opens it at once. enterBook's own
        // setFirstReady(false) passes false, so it does not recurse.
        this.firstReady = firstReady;
        if (firstReady && firstBookId > 0) {
            enterBook(firstBookId);
        }
    }

    public boolean isPushReady() {
        return pushReady;
    }

    public void setPushReady(boolean pushReady) {
        this.pushReady = pushReady;
        // Also needs pushMode, so a ready signal with no push request pending opens nothing.
        if (pushReady && pushBookId > 0 && pushMode) {
            enterBook(pushBookId);
        }
    }

    public boolean isBookEntered() {
        return bookEntered;
    }

    public void setBookEntered(boolean bookEntered) {
        this.bookEntered = bookEntered;
    }

    public boolean isPageOpened() {
        return pageOpened;
    }

    public void setPageOpened(boolean pageOpened) {
        this.pageOpened = pageOpened;
    }

    public boolean isFetching() {
        return fetching;
    }

    public void setFetching(boolean fetching) {
        this.fetching = fetching;
    }

    public boolean isPushResultReady() {
        return pushResultReady;
    }

    public void setPushResultReady(boolean pushResultReady) {
        this.pushResultReady = pushResultReady;
    }

    public int getFirstBookId() {
        return firstBookId;
    }

    public int getPushBookId() {
        return pushBookId;
    }

    /**
     * 第一次启动回来
     *
     * @param enterKey
     */
    public void fetchBookAndEnter(String enterKey) {
        LOG.D("ColdRead", "fetchBookAndEnter : " + enterKey);
        // A saved last-opened id is kept and opened now if already ready; otherwise a later
        // setFirstReady(true) opens it. A missing pref reads as 0 and falls back to the server's
        // preferred book. Unknown keys do nothing.
        if (firstInterBkKey.equals(enterKey)) {
            int lastBookId = SPHelperTemp.getInstance().getInt("last_open_book_id", 0);
            firstBookId = lastBookId;
            // 上次没有打开的书籍时请求偏好书籍
            if (firstBookId <= 0) {
                requestPreferBook(FETCH_TYPE_FIRST);
            } else if (firstBookId > 0 && isFirstReady()) {
                enterBook(firstBookId);
            }

        } else if (firstPreferBkKey.equals(enterKey)) {
            requestPreferBook(FETCH_TYPE_FIRST);
        }

    }

    /**
     * 再次启动回来
     *
     * @param enterKey
     * @param param    附加
     */
    public void fetchPushBookAndEnter(String enterKey, String param) {
        LOG.D("PushGoBack", "fetchPushBookAndEnter : " + enterKey);
        // Clearing readiness and pushMode first stops a ready signal from before this call from
        // opening the new book, so the caller has to call setPushReady(true) again. An
        // unrecognised key leaves pushMode false, so nothing opens.
        setPushReady(false);
        pushMode = false;
        if (interBkKey.equals(enterKey)) {
            pushMode = true;
            int lastBookId = SPHelperTemp.getInstance().getInt("last_open_book_id", 0);
            pushBookId = lastBookId;
            // 上次没有打开的书籍时请求偏好书籍
            if (pushBookId <= 0) {
                requestPreferBook(FETCH_TYPE_PUSH);
            } else if (pushBookId > 0 && isPushReady()) {
                enterBook(pushBookId);
            }
        } else if (preferBkKey.equals(enterKey)) {
            pushMode = true;
            requestPreferBook(FETCH_TYPE_PUSH);
        } else if (appointBkKey.equals(enterKey)) {
            pushMode = true;
            try {
                // param has to be a decimal integer string such as "1024". A null or non-numeric
                // value throws and is swallowed, leaving pushBookId and pushResultReady as they
                // were.
                pushBookId = Integer.parseInt(param);
                setPushResultReady(true);
                if (isPushReady()) {
                    enterBook(pushBookId);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * 请求偏好的书籍
     */
    public final void requestPreferBook(final int fecthType) {
        HttpChannel channel = new HttpChannel();
        Map<String, String> map = new HashMap<>();
        map.put("usr", Account.getInstance().getUserName());
        map.put("timestamp", System.currentTimeMillis() + "");
        AccountAuthBase.signParams(map);

        channel.setListener(new HttpEventListener() {

            @Override
            public void onHttpEvent(BaseHttpRequest httpRequest, int eventID, Object param) {
                // 5: 成功, 0: 出错
                if (eventID == 5) {
                    LOG.D("PushGoBack", "获取偏好书籍 res : " + param);
                    String res = (String) param;

                    // The callback can run after other calls have changed state, so the ready flag
                    // is checked again here. pushResultReady is set for both fetch types, but only
                    // when a positive id came back.
                    int bookId = parseBookId(res);
                    if (bookId > 0) {
                        setPushResultReady(true);
                        if (fecthType == FETCH_TYPE_FIRST) {
                            firstBookId = bookId;
                            if (isFirstReady()) {
                                enterBook(firstBookId);
                            }
                        } else if (fecthType == FETCH_TYPE_PUSH) {
                            pushBookId = bookId;
                            // Checking pushMode drops a response that arrives after enterBook has
                            // already opened a book and cleared pushMode.
                            if (isPushReady() && pushMode) {
                                enterBook(pushBookId);
                            }
                        }

                    }
                } else if (eventID == 0) {
                    LOG.D("PushGoBack", "EVENT_ON_ERROR");
                }
            }
        });
        try {
            String url = URL.URL_COLD_READ_BOOK;
            LOG.D("PushGoBack", "获取偏好书籍 url : " + URL.appendURLParam(url) + "&" + Util.getUrledParamStr(map));
            channel.getString(URL.appendURLParam(url) + "&" + Util.getUrledParamStr(map));
        } catch (Exception e) {

        }
    }

    /**
     * Expects {"code":0,"body":{"bookIds":[...]}} and returns the first id: for
     * {"code":0,"body":{"bookIds":[731,88]}} it returns 731. Any other code, an empty or missing
     * array, unparsable text, or a missing body (whose null dereference is caught) gives -1. A
     * non-numeric first element gives 0.
     */
    public final int parseBookId(String res) {

        int bookId = -1;
        try {
            JSONObject bookJson = new JSONObject(res);
            int code = bookJson.optInt("code", -1);
            JSONArray bookIds = null;
            if (code == 0) {
                JSONObject body = bookJson.optJSONObject("body");
                bookIds = body.optJSONArray("bookIds");
                if (bookIds != null && bookIds.length() > 0) {
                    bookId = bookIds.optInt(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookId;
    }

    /**
     * 进入书籍
     *
     * @param bookId
     */
    public final void enterBook(int bookId) {
        // While fetching is true, entry requests are dropped rather than queued, so entry has to
        // be triggered again once it is cleared.
        if (isFetching()) {
            return;
        }
        if (bookId > 0) {
            setBookEntered(true);
            setPageOpened(true);
            // 进入详情
            BookOpener.loadChapterDetail(bookId, 1);
            // Resetting both ready flags and pushMode means a later preferred-book response cannot
            // open a second book on its own, since both paths recheck these flags.
            setPushReady(false);
            setFirstReady(false);
            pushMode = false;
        }
    }

}
