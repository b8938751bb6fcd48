// Stand-in for the ironSource SDK's cache callback.
package com.ironsource.sdk.listeners;

import com.ironsource.sdk.cache.CacheItem;
import com.ironsource.sdk.data.ErrorInfo;

public interface Callback {
    void onSuccess(CacheItem item);

    void onFailure(CacheItem item, ErrorInfo error);
}
