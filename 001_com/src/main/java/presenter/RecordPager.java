package presenter;

import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.tools.RequestUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pages through a record list of the account server ({code, body: {page: {page_count,
 * current_page}, data: [...]}}), one request at a time, as AssetDetailPresenter does.
 */
public class RecordPager {
    public interface Listener {
        void onPage(JSONArray data, boolean hasMore);

        void onPageFailed(boolean firstPage);
    }

    public final String baseUrl;
    public final AtomicBoolean loading = new AtomicBoolean(false);
    public int pageIndex = 1;
    public int pageSize = 10;
    public Listener listener;

    /** baseUrl ends with '?' or '&', ready for the paging parameters. */
    public RecordPager(String baseUrl, Listener listener) {
        this.baseUrl = baseUrl;
        this.listener = listener;
    }

    public void loadNextPage() {
        if (!loading.compareAndSet(false, true)) {
            return;
        }
        String url = baseUrl + "current_page=" + pageIndex + "&page_size=" + pageSize;
        RequestUtil.onGetData(true, false, url, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean isCache, int eventType, Object data) {
                if (eventType == 5) {
                    onResponse((String) data);
                    loading.set(false);
                } else if (eventType == 0) {
                    loading.set(false);
                    if (listener != null) {
                        listener.onPageFailed(pageIndex == 1);
                    }
                }
            }
        });
    }

    /** The index moves on only after a page was delivered, so a failed page is asked again. */
    public void onResponse(String data) {
        Listener l = listener;
        if (l == null) {
            return;
        }
        JSONArray array;
        boolean hasMore;
        try {
            JSONObject json = new JSONObject(data);
            if (json.optInt("code", -1) != 0) {
                l.onPageFailed(pageIndex == 1);
                return;
            }
            JSONObject body = json.getJSONObject("body");
            JSONObject page = body.getJSONObject("page");
            hasMore = page.optInt("current_page") < page.optInt("page_count");
            array = body.optJSONArray("data");
        } catch (Exception e) {
            l.onPageFailed(pageIndex == 1);
            return;
        }
        l.onPage(array == null ? new JSONArray() : array, hasMore);
        pageIndex++;
    }
}
