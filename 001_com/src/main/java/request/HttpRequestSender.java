package request;

import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;

import net.NetRequest;
import net.UrlRewritingHttpClient;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends a GET with the given headers and hands each event of it to the listener. With the cache
 * on, the last text answer kept under the same key is handed over first (isCache true), then the
 * fresh one.
 */
public class HttpRequestSender {
    private static final int MAX_CACHED = 64;
    private static final Map<String, String> CACHE = Collections.synchronizedMap(
            new LinkedHashMap<String, String>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
                    return size() > MAX_CACHED;
                }
            });

    private final boolean useCache;
    private final OnHttpsEventCacheListener listener;

    private HttpRequestSender(boolean useCache, OnHttpsEventCacheListener listener) {
        this.useCache = useCache;
        this.listener = listener;
    }

    public static HttpRequestSender create(boolean useCache, OnHttpsEventCacheListener listener) {
        return new HttpRequestSender(useCache, listener);
    }

    public void send(String url, final String cacheKey, Map<String, String> headers) {
        if (useCache && listener != null) {
            String cached = CACHE.get(cacheKey);
            if (cached != null) {
                listener.onHttpEvent(true, 5, cached);
            }
        }
        NetRequest request = new UrlRewritingHttpClient();
        request.addHeaders(headers);
        request.setListener((req, type, data) -> {
            // 5 is a text answer, the one kind worth keeping for the next call
            if (type == 5 && data instanceof String) {
                CACHE.put(cacheKey, (String) data);
            }
            if (listener != null) {
                listener.onHttpEvent(false, type, data);
            }
        });
        request.getString(url);
    }
}
