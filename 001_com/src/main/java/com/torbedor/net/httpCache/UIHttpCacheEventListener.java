package com.torbedor.net.httpCache;

/**
 * Receives the result of a cached page request; from tells whether it came from disk or network.
 */
public interface UIHttpCacheEventListener {
    enum From {
        Cache, Net
    }

    void onUIHttpEvent(String cachePath, String url, HttpCacheResponseType type, Object result, From from);
}
