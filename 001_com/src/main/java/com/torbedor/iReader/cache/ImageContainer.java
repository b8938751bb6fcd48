package com.torbedor.iReader.cache;

import android.graphics.Bitmap;

/**
 * One image request and its result: the bitmap once loaded, the url it comes from, the cache
 * file it is kept in (cacheKey), the memory-cache key of the decoded size (memCachKey), and the
 * listener that waits for it. The older names of each (mBitmap, mCacheKey, requestUrl,
 * mTaskCacheKey) hold the same values.
 */
public class ImageContainer {
    public Bitmap bitmap;
    public Bitmap mBitmap;
    public final String url;
    public final String requestUrl;
    public final String cachePath;
    public final String cacheKey;
    public final String mCacheKey;
    public final String memCachKey;
    public final String mTaskCacheKey;
    public ImageListener listener;

    public ImageContainer(Bitmap bitmap, String url, String cachePath, String memCachKey, ImageListener listener) {
        this.bitmap = this.mBitmap = bitmap;
        this.url = this.requestUrl = url;
        this.cachePath = this.cacheKey = this.mCacheKey = cachePath;
        this.memCachKey = this.mTaskCacheKey = memCachKey;
        this.listener = listener;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = this.mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap != null ? mBitmap : bitmap;
    }

    public String getRequestUrl() {
        return url;
    }

    public String getCachePath() {
        return cachePath;
    }

    /** Stops waiting: the listener is dropped, so no result reaches it. */
    public void cancelRequest() {
        listener = null;
    }
}
