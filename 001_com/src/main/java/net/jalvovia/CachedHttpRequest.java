/*
 * Wraps an HTTP request so that a stored response can reach the listener before the network
 * answers. requestWithCache builds a key from the stripped url, the user id and the parameters. It
 * replays any stored body to the listener as event 12, then always sends the request. Every event
 * passes through DelegateListener, which forwards it to the caller's listener; when caching is on,
 * it also stores a String payload of event 5 in the DiskCache, or closes the cache on event 0. The
 * other overrides supply the logger, device type and url rewriting that the base class asks for.
 */
package net.jalvovia;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.tools.LOG;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public final class CachedHttpRequest extends HttpRequest {

    public boolean useCache = false;
    public DelegateListener cacheListener;
    public CacheStore cache;

    /**
     * super(listener) already registers the caller's listener. setListener here replaces it with
     * cacheListener, so events reach the caller only through the delegate.
     */
    public CachedHttpRequest(HttpEventListener2 listener) {
        super(listener);
        cacheListener = new DelegateListener();
        cacheListener.setDelegate(listener);
        setListener(cacheListener);
    }

    /**
     * Concatenates each key and value with no separator, in the map's iteration order; for example
     * {a=1} gives "a1". A null or empty map gives an empty string.
     */
    public final String joinMapEntries(Map<String, String> params ) {
        if(params==null || params.size()<=0)
            return "";

        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            result.append(entry.getKey()).append(entry.getValue());
        }
        return result.toString();
    }


    public void requestWithCache(String url, HashMap<String, String> params, boolean cache, int usr) {

        this.useCache = cache;
        if(cache) {
            // DiskCache hashes this combined key, so requests that differ only in the dropped url
            // parameters share one entry.
            this.cache = new DiskCache(buildCacheKeyUrl(url)+usr+joinMapEntries(params));
            if (this.cache.exists()) {
                String cachedResult = this.cache.load();
                // A stored body is delivered before the network call starts; the network result
                // still follows and may overwrite the entry.
                if (!TextUtils.isEmpty(cachedResult)) {
                    cacheListener.onHttpEvent(12, cachedResult);
                }
            }
        }
        super.get2(url, params);
    }

    /**
     * 构造仅含有必传参数的url
     */
    public final String buildCacheKeyUrl(String url) {

        StringBuilder builder = new StringBuilder(16);
        try {
            String[] params;
            String param;
            int index = url.indexOf("?");
            int length = url.length();
            builder.append(index >= 0 ? url.substring(0, index) : url).append("?");
            if (index > 0) {
                params = url.substring(index + 1, length).split("&");
            } else {
                params = new String[]{};
            }
            for (int i = 0; i < params.length; i++) {
                param = params[i];
                if (param.startsWith("usr") ||
                        param.startsWith("rgt") ||
                        param.startsWith("zysid") ||
                        param.startsWith("zyeid") ||
                        param.startsWith("p1=")  ||
                        param.startsWith("p3=")  ||
                        param.startsWith("p21=")) {
                    continue;
                } else {
                    builder.append(param).append("&");
                }
            }
           builder.append(Account.getInstance().getAuthQuery());//登录态
        } catch (Exception e) {
            builder.setLength(0);
            builder.append(url);
        }
        return builder.toString();
    }



    public class DelegateListener implements HttpEventListener2 {
        public HttpEventListener2 delegate;

        @Override
        public void onHttpEvent(int what, Object msg) {
            if (delegate != null) {
                delegate.onHttpEvent(what, msg);
                // The delegate sees the event first, so the cache is written or closed only after
                // the caller has handled it.
                if (isCacheUsed(CachedHttpRequest.this) && what == 5 && getCache(CachedHttpRequest.this) != null && (msg instanceof String)) {
                    getCache(CachedHttpRequest.this).save((String) msg);
                } else if(isCacheUsed(CachedHttpRequest.this) && what == 0 && getCache(CachedHttpRequest.this) != null) {
                    getCache(CachedHttpRequest.this).close();
                }
            }
        }

        public void setDelegate(HttpEventListener2 delegate) {
            this.delegate = delegate;
        }
    }

    public static boolean isCacheUsed(CachedHttpRequest r) {
        return r.useCache;
    }

    public static CacheStore getCache(CachedHttpRequest r) {
        return r.cache;
    }

    @Override
    public Logger getConfig() {
        return new Logger() {
            @Override
            public void info(String TAG, String value) {
                LOG.I(TAG, value);
            }

            @Override
            public void error(String TAG, String value) {
                LOG.E(TAG, value);
            }
        };
    }

    @Override
    public DeviceInfo2 getState() {
        return new DeviceInfo2() {

            @Override
            public int getDeviceType() {
                return Device.getDeviceType();
            }
        };
    }

    @Override
    public String resolveUrl(String url) {
        return UrlEncoder.upgradeIfWhitelisted(url);
    }
}
