package com.torbedor.iReader.httpCache;

/** Hears a request that may be answered from the cache: isCache tells where the data came from. */
public interface OnHttpsEventCacheListener {
    void onHttpEvent(boolean isCache, int eventType, Object data);
}
