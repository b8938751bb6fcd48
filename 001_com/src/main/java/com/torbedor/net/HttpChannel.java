/*
 * Extends BaseHttpRequest with an optional disk cache and host-to-IP rewriting. A caller resets
 * per-request state with prepare, may set a validator, and then calls getWithCache,
 * requestWithCache or postWithCache with a flag bitmask. checkCache builds the key and, if
 * CACHE_READ is set, loads and validates the stored entry. A network request follows when NET_ONLY
 * is set, or when CACHE_ELSE_NET is set and no valid entry exists. setListener wraps the caller's
 * listener in CachingListener, which forwards each event and writes successful payloads to the
 * cache under the same cacheKey, so cache, cacheKey and cacheFlags are shared state across one
 * request.
 */
package com.torbedor.net;

import android.text.TextUtils;

import java.util.Arrays;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.tools.LOG;

import dns.DnsManager;
import net.jalvovia.CacheChecker;
import net.jalvovia.CacheStore;
import net.jalvovia.DeviceInfo2;
import net.jalvovia.DiskCache;
import net.jalvovia.HttpEventListener;
import net.jalvovia.Logger;
import net.jalvovia.UrlEncoder;

public class HttpChannel extends BaseHttpRequest {

    public CacheStore cache;
    public String cacheKey = "";
    public int cacheFlags = 0;
    public CachingListener cachingListener = new CachingListener();
    public CacheChecker cacheChecker;
    public boolean skipUrlEncode = false;

    public static final int CACHE_READ = 1;
    public static final int NET_ONLY = 2;
    public static final int CACHE_ELSE_NET = 4;
    public static final int CACHE_WRITE = 8;

    @Override
    public void setListener(HttpEventListener listener) {
        // The caller's listener becomes the delegate of the caching wrapper, so every event passes
        // through the cache-writing step first.
        cachingListener.setDelegate(listener);
        super.setListener(cachingListener);
    }

    @Override
    public String resolveUrl(String url) {
        if (!skipUrlEncode) {
            // Unless skipUrlEncode is set, the URL is passed through UrlEncoder before use.
            url = UrlEncoder.upgradeIfWhitelisted(url);
        }

        return url;
    }

    /**
     * Readies the channel for a new request: no cache entry, flags or checker of an earlier one.
     */
    public void prepare() {
        cache = null;
        cacheKey = "";
        cacheFlags = 0;
        cacheChecker = null;
    }

    public final boolean checkCache(String url, int method, int cacheKeyExt, String extraUid) {
        boolean validCache = false;
        // The key joins the stripped URL, the extension number and extraUid; for example ext 0
        // with an empty extraUid just appends "0".
        cacheKey = buildCacheKey(url) + cacheKeyExt + extraUid;
        // Without CACHE_READ, no entry is loaded, the cache field is left as it was and the result
        // is false.
        if ((method & CACHE_READ) == CACHE_READ) {
            cache = new DiskCache(cacheKey);
            String cacheContent = cache.load();
            // A null or empty entry counts as a miss but is not deleted.
            if (!TextUtils.isEmpty(cacheContent)) {
                boolean available = true;
                if (cacheChecker != null) {
                    available = cacheChecker.isCacheAvailable(cacheContent);
                }

                validCache = available;
                // A rejected entry is deleted so that later loads miss.
                if (!available) {
                    cache.delete();
                }
            }
        }
        return validCache;
    }

    public void getWithCache(String url, int method, int ext) {
        cacheFlags = method;
        boolean validCache = checkCache(url,method,ext,"");
        // Because && binds tighter than ||, NET_ONLY alone forces the request. For example flags
        // 13 (read, cache-else-net, write) with a valid entry skip the network, while flags 10
        // (net-only, write) always fetch.
        if ((cacheFlags & NET_ONLY) == NET_ONLY || (cacheFlags & CACHE_ELSE_NET) == CACHE_ELSE_NET && !validCache) {
            getBytesIdentity(url);
        }
    }

    public void requestWithCache(String url, int method, int ext) {
        cacheFlags = method;
        boolean validCache = checkCache(url,method,ext,"");

        if ((cacheFlags & NET_ONLY) == NET_ONLY
                || (cacheFlags & CACHE_ELSE_NET) == CACHE_ELSE_NET
                && !validCache) {
            getString(url);
        }

    }

    public void postWithCache(String url, byte[] postData, int method, int ext) {
        // Bodies with the same bytes therefore share a cache entry.
        cacheFlags = method;
        // The key part for the body is derived from its contents, not the array's identity.
        boolean validCache = checkCache(url,method,ext,Arrays.toString(postData));

        if ((cacheFlags & NET_ONLY) == NET_ONLY
                || (cacheFlags & CACHE_ELSE_NET) == CACHE_ELSE_NET
                && !validCache) {
            postRaw(url, postData);
        }
    }

    // 去掉会改变的字段，再进行缓存
    public String buildCacheKey(String url) {
        StringBuilder builder = new StringBuilder();
        try {
            // With no "?" pos is -1, so substring throws and the catch falls back to the raw URL,
            // without the auth query.
            int pos = url.indexOf("?");
            final int size = url.length();
            builder.append(url.substring(0, pos));
            builder.append("?");

            if (pos > 0) {
                String query = url.substring(pos + 1, size);
                String param[] = query.split("&");
                for (String aParam : param) {
                    // The "usr", "rgt", "zysid" and "zyeid" prefixes lack "=", so any parameter
                    // whose name starts with those letters is dropped too. For example
                    // "a?usr=5&id=7&sign=x" becomes "a?id=7&" before the auth query is appended.
                    if (aParam.startsWith("usr")
                            || aParam.startsWith("rgt")
                            || aParam.startsWith("zysid")
                            || aParam.startsWith("zyeid")
                            || aParam.startsWith("p1=")
                            || aParam.startsWith("p3=")
                            || aParam.startsWith("p21=")
                            || aParam.startsWith("timestamp=")
                            || aParam.startsWith("sign=")
                            || aParam.startsWith("zysign=")
                            )
                        continue;
                    builder.append(aParam);
                    builder.append("&");
                }
            }

            // The key therefore also varies with whatever query string the current Account
            // returns.
            builder.append(Account.getInstance().getAuthQuery());
        } catch (Exception e) {
            builder.setLength(0);
            builder.append(url);
        }
        return builder.toString();
    }

    /**
     * 将请求结果保存到缓存
     */
    public class CachingListener implements HttpEventListener {
        public HttpEventListener delegate;

        public void setDelegate(HttpEventListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onHttpEvent(BaseHttpRequest req, int event, Object param) {
            // With no delegate, events are neither forwarded nor cached. Otherwise the delegate
            // runs first, and a later cache failure is only logged.
            if (delegate != null) {
                delegate.onHttpEvent(req, event, param);
                try {
                    // Only events 5 and 6 are saved, and only when CACHE_WRITE is among the flags
                    // of the current request.
                    if ((event == 5 || event == 6)
                            && (getCacheFlags(HttpChannel.this) & CACHE_WRITE) == CACHE_WRITE) {
                        // When CACHE_READ was not set, checkCache created no entry, so one is made
                        // lazily with the key it built.
                        if (getCache(HttpChannel.this) == null) {
                            setCache(HttpChannel.this, new DiskCache(getCacheKey(HttpChannel.this)));
                        }

                        if (param instanceof String) {
                            getCache(HttpChannel.this).save((String) param);
                        } else if (param instanceof byte[]) {
                            String content;
                            try {
                                // Byte payloads are stored as text decoded as UTF-8.
                                content = new String((byte[]) param, "UTF-8");
                                getCache(HttpChannel.this).save(content);
                            } catch (Throwable e) {
                                LOG.e(e);
                            }
                        }

                    } else if (event == 0 && getCache(HttpChannel.this) != null) {
                        getCache(HttpChannel.this).close();
                    }
                } catch (Throwable e) {
                    LOG.e(e);
                }
            }
        }
    }

    public static CacheStore getCache(HttpChannel channel) {
        return channel.cache;
    }

    public static String getCacheKey(HttpChannel channel) {
        return channel.cacheKey;
    }

    public static int getCacheFlags(HttpChannel channel) {
        return channel.cacheFlags;
    }

    public static void setCache(HttpChannel channel, CacheStore cache) {
        channel.cache = cache;
    }

    // 使用httpdns替换ip访问
    @Override
    public void getBytesIdentity(String url) {
        // The host is swapped for an IP from DnsManager before the base class sends the request;
        // the overrides below do the same for each request kind.
        url = DnsManager.getInstance().replaceHostWithIp(url);
        super.getBytesIdentity(url);
    }

    // 使用httpdns替换ip访问
    @Override
    public void postBytesIdentity(String url, byte[] payload) {
        url = DnsManager.getInstance().replaceHostWithIp(url);
        super.postBytesIdentity(url, payload);
    }

    // 使用httpdns替换ip访问
    @Override
    public void uploadRawFile(String url, byte[] data, String paramName) {
        url = DnsManager.getInstance().replaceHostWithIp(url);
        super.uploadRawFile(url, data, paramName);
    }

    @Override
    public void headRequest(String url) {
        url = DnsManager.getInstance().replaceHostWithIp(url);
        super.headRequest(url);
    }

    @Override
    public void getString(String url) {
        url = DnsManager.getInstance().replaceHostWithIp(url);
        super.getString(url);
    }

    @Override
    public void postRaw(String url, byte[] payload) {
        url = DnsManager.getInstance().replaceHostWithIp(url);
        super.postRaw(url, payload);
    }

    @Override
    public void postRawAsync(String url, byte[] payload) {
        url = DnsManager.getInstance().replaceHostWithIp(url);
        super.postRawAsync(url, payload);
    }

    @Override
    public Logger getConfig() {
        // Routes the base class's error and info logging to LOG.
        return new Logger() {
            @Override
            public void error(String tag, String value) {
                LOG.E(tag, value, null);
            }

            @Override
            public void info(String tag, String value) {
                LOG.I(tag, value);
            }
        };
    }

    @Override
    public DeviceInfo2 getState() {
        // Reports the network type as the device type.
        return new DeviceInfo2() {
            @Override
            public int getDeviceType() {
                return Device.getNetType();
            }
        };
    }

    public long getCacheLength() {
        // Returns the stored entry's cache time, or 0 when no entry is attached.
        return cache != null ? cache.getCacheTime() : 0;
    }

    public enum CacheMode {
        CACHE_THEN_NET, CACHE_ELSE_NET, CACHE_ONLE, NET_ONLY;

        /**
         * Maps each mode to flag bits: 11 is read, net-only and write; CACHE_ONLE is read only,
         * with no network and no write; 10 is net-only and write; 13 is read, cache-else-net and
         * write.
         */
        public int getRequstType() {
            switch (this) {
                case CACHE_THEN_NET:
                    return 11;
                case CACHE_ONLE:
                    return CACHE_READ;
                case NET_ONLY:
                    return 10;
                case CACHE_ELSE_NET:
                    return 13;
                default:
                    return 11;
            }
        }
    }

    public void setSkipUrlEncode(boolean skipUrlEncode) {
        this.skipUrlEncode = skipUrlEncode;
    }

    public void setCacheValidator(CacheChecker cacheValidator) {
        cacheChecker = cacheValidator;
    }
}
