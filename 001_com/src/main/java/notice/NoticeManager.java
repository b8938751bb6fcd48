/*
 * Loads paged system and message notices and deletes single notices or whole notice types,
 * reporting every result to one NoticeCallback. Each list keeps its own page counter and loading
 * flag, so repeated load calls are dropped while a request is in flight, and the page advances
 * only after a response with code 0. Delete and empty requests go through requestNotice, which
 * reports either a per-item change or a whole-type change. After release clears the listener, late
 * responses are discarded.
 */
package notice;

import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.tools.RequestUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import noticecallback.NoticeCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeManager {
    public static final String STATUS_ON = "1";
    public static final String STATUS_OFF = "0";

    /**
     * Receives every result. It is set to null by release, and each callback checks for that.
     */
    public NoticeCallback listener;
    /**
     * Loading flags, one per list, that allow only one request per list at a time. compareAndSet
     * sets the flag, and both the failure and the success branches reset it.
     */
    public AtomicBoolean loadingMessage = new AtomicBoolean(false);
    public AtomicBoolean loadingSystem = new AtomicBoolean(false);
    /**
     * Next page to request for each list, starting at 1. It is incremented only when a page is
     * parsed successfully.
     */
    public int messagePage = 1;
    public int systemPage = 1;

    public NoticeManager(NoticeCallback listener) {
        this.listener = listener;
    }

    /**
     * Sends id as notice_id, and on success the listener gets onItemChanged(type, id) so it can
     * drop that one item.
     */
    public void deleteNotice(String type, final String action, final int id) {
        requestNotice(false, type, id,
                "https://api.bookapp.example/user/notice/single/empty?type=" + type + "&subtype=" + action + "&notice_id=" + id);
    }

    public void loadSystemNotices() {
        // If a system load is already running, the call returns without doing anything.
        if (loadingSystem.compareAndSet(false, true)) {
            RequestUtil.onGetData(true, false, "https://api.bookapp.example/user/notice/get?type=0&current_page=" + systemPage + "&page_size=10", new OnHttpsEventCacheListener() {
                @Override
                public void onHttpEvent(boolean isInCache, int eventType, Object data) {
                    switch (eventType) {
                        // 请求失败
                        case 0:
                            loadingSystem.set(false);
                            if (listener != null)
                                listener.onLoadingChanged(systemPage == 1);
                            break;
                        // 请求成功
                        case 5:
                            loadingSystem.set(false);
                            if (listener == null)
                                return;

                            try {
                                JSONObject obj = new JSONObject((String) data);
                                if (obj.optInt("code") == 0) {
                                    JSONObject body = obj.optJSONObject("body");
                                    // A missing body or page object throws a NullPointerException,
                                    // which the catch below turns into the same path as a failed
                                    // request.
                                    JSONObject page = body.optJSONObject("page");
                                    int count = page.optInt("page_count");
                                    int current = page.optInt("current_page");
                                    JSONArray nodeArray = body.optJSONArray("datas");
                                    if (listener != null)
                                        listener.onListUpdated(MessageBean.parseList(nodeArray), current < count);
                                    systemPage++;
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Reached when code is not 0 or parsing fails, and it reports the
                            // failure the same way as a network error.
                            if (listener != null)
                                listener.onLoadingChanged(systemPage == 1);
                            break;
                    }//end of switch
                }
            });
        }
    }

    public void loadMessageNotices() {
        // Follows the same flow as loadSystemNotices, with type=1, its own page and flag, and
        // onVisibleChanged and onMessageListUpdated as the callbacks.
        if (loadingMessage.compareAndSet(false, true)) {
            RequestUtil.onGetData(true, false, "https://api.bookapp.example/user/notice/get?type=1&current_page=" + messagePage + "&page_size=10", new OnHttpsEventCacheListener() {
                @Override
                public void onHttpEvent(boolean isInCache, int eventType, Object data) {
                    switch (eventType) {
                        // 请求失败
                        case 0:
                            loadingMessage.set(false);
                            if (listener != null)
                                listener.onVisibleChanged(messagePage == 1);
                            break;
                        // 请求成功
                        case 5:
                            loadingMessage.set(false);
                            if (listener == null)
                                return;

                            try {
                                JSONObject obj = new JSONObject((String) data);
                                if (obj.optInt("code") == 0) {
                                    JSONObject body = obj.optJSONObject("body");
                                    JSONObject page = body.optJSONObject("page");
                                    int count = page.optInt("page_count");
                                    int current = page.optInt("current_page");
                                    JSONArray nodeArray = body.optJSONArray("datas");
                                    if (listener != null)
                                        listener.onMessageListUpdated(
                                                MessageBean.parseList(nodeArray),
                                                current < count);
                                    messagePage++;
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (listener != null)
                                listener.onVisibleChanged(messagePage == 1);
                            break;
                    }//end of switch
                }
            });
        }
    }

    /**
     * Clears every notice of a type. The id sent is 0 because no single item is targeted.
     */
    public void emptyNotices(String type) {
        requestNotice(true, type, 0, "https://api.bookapp.example/user/notice/empty?type=" + type);
    }

    /**
     * clearCache only selects which success callback fires: true gives onUrlChanged(type) for a
     * whole-type clear, and false gives onItemChanged(type, id). Failures and nonzero codes both
     * call onError(type).
     */
    private void requestNotice(boolean clearCache, final String type, final int id, String url) {
        RequestUtil.onGetData(true, false, url, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean isInCache, int eventType, Object data) {
                switch (eventType) {
                    // 请求失败
                    case 0:
                        if (listener != null)
                            listener.onError(type);
                        break;
                    // 请求成功
                    case 5:
                        if (listener == null)
                            return;

                        try {
                            JSONObject obj = new JSONObject((String) data);
                            if (obj.optInt("code") == 0) {
                                if (listener != null) {
                                    if (clearCache)
                                        listener.onUrlChanged(type);
                                    else
                                        listener.onItemChanged(type, id);
                                }
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (listener != null)
                            listener.onError(type);
                        break;
                }//end of switch
            }
        });
    }

    /**
     * Drops the callback so responses that arrive later do nothing. Requests already sent are not
     * cancelled.
     */
    public void release() {
        listener = null;
    }

}
