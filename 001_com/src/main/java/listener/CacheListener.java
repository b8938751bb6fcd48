/*
 * Callbacks for cache-file list changes (including a PDF flag), messages with an optional status,
 * loading state, visibility, and the current URL.
 */
package listener;

import java.util.List;

import cache.CacheFile;

public interface CacheListener {
    void onMessage(String overflow);
    void onMessage(String overflow,int status);
    void onListChanged(List<CacheFile> cacheFiles,boolean mIsPdf);
    void onLoadingChanged(boolean isLoadingChanged);
    void onVisibleChanged(boolean left);
    void onUrlChanged(String currentUrl);
    void onListUpdated(List<CacheFile> newCacheFiles,boolean mIsPdf);
}
