package com.torbedor.net.httpCache;

/**
 * Internal hand-off from a finished request back to HttpCacheManager.
 */
public interface HttpCacheCallback {
    void onResponse(HttpCacheRequest request, HttpCacheResponseType type, Object result, UIHttpCacheEventListener.From from);
}
