/*
 * Fetches a book's chapter purchase records page by page from an HTTP endpoint and reports them to
 * a StatusListener. loadNextPage uses the loading flag to allow only one request at a time. The
 * callback either reports failure or parses the JSON into PurchaseOrder objects, passing them on
 * with a has-more flag and moving to the next page. Failures tell the listener whether the first
 * page was the one that failed.
 */
package app.chapter;

import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.tools.RequestUtil;

import app.callback.StatusListener;
import book.purchase.PurchaseOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetDetailPresenter {
    public StatusListener listener;
    public String bookId;
    /**
     * Set when a request starts and cleared in both handled callback branches.
     */
    public AtomicBoolean loading = new AtomicBoolean(false);
    public int pageIndex = 1;
    public int pageSize = 10;

    public AssetDetailPresenter(StatusListener listener, String bookId) {
        this.listener = listener;
        this.bookId = bookId;
    }

    public void loadNextPage() {
        // A call made while a page is still loading returns without sending anything.
        if (loading.compareAndSet(false, true)) {
            String url = "https://api.shelf.example/account/chapters/list?book_id=" + bookId + "&current_page=" + pageIndex + "&page_size=" + pageSize;
            RequestUtil.onGetData(true, false, url, new OnHttpsEventCacheListener() {
                @Override
                public void onHttpEvent(boolean isCanceled, int eventIndex, Object msgObj) {
                    // 0: failed, 5: response string in msgObj
                    switch (eventIndex) {
                        case 0:
                            if (listener != null) {
                                // true means the first page failed, as opposed to a later page.
                                listener.onRecordsLoadFailed(pageIndex == 1);
                            }
                            loading.set(false);
                            break;
                        case 5:
                            String data = (String) msgObj;
                            parseResponse(data);
                            // parseResponse catches its own exceptions, so this reset is reached
                            // even when parsing fails.
                            loading.set(false);
                            break;
                    }
                }
            });
        }
    }

    private void parseResponse(String data) {
        try {
            JSONObject dataObject = new JSONObject(data);
            // optInt gives 0 when "code" is missing, so a response without a code is treated as
            // success.
            int code = dataObject.optInt("code");
            if (code == 0) {
                JSONObject body = dataObject.optJSONObject("body");
                // A missing body or page throws a NullPointerException here, which the catch below
                // reports as a load failure.
                JSONObject page = body.optJSONObject("page");
                int pageCount = page.optInt("page_count");
                int currentPage = page.optInt("current_page");
                JSONArray array = body.optJSONArray("data");
                List<PurchaseOrder> subscriptions = new ArrayList<>();
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        subscriptions.add(PurchaseOrder.parse(array.getJSONObject(i)));
                    }
                }
                if (listener != null) {
                    // The has-more flag compares pages. current_page 2 of page_count 3 gives true,
                    // while 3 of 3 gives false.
                    listener.onRecordsChanged(subscriptions, currentPage < pageCount);
                    // The page advances only while a listener is attached, so after detaching, the
                    // next load asks for the same page again.
                    pageIndex++;
                }
            } else {
                if (listener != null) {
                    listener.onRecordsLoadFailed(pageIndex == 1);
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onRecordsLoadFailed(pageIndex == 1);
            }
        }
    }

    /**
     * In-flight callbacks still run and reset loading, but they no longer report anything.
     */
    public void detachListener() {
        listener = null;
    }
}
