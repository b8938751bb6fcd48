/*
 * A process-wide singleton facade over ImageLoader. It caches bitmaps in memory (LRU or soft
 * references) and on disk, loads resource, asset, raw and file bitmaps, and starts network loads
 * that are either bound to a View or unbound. init builds the loader once, and most getters return
 * null when it is absent. Resource bitmaps are keyed by ID plus the current skin name, which
 * switchSkinName changes under the instance lock. View-bound loads keep their ImageContainer as a
 * View tag, so a repeat request for the same key reuses that container and a different request
 * cancels it.
 */
package com.torbedor.iReader.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;

import app.cache.ImageLoader;
import bitmap.cache.BitmapCacheStore;
import imagecache.CacheConfig;
import imagecache.LruBitmapCache;
import net.dralafen.DiskCache;
import u8.SoftBitmapCache;

public class VolleyLoader {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built loader.
     */
    public static volatile VolleyLoader instance;
    public ImageLoader imageLoader;
    public String skinName;
    /**
     * Joined to buildCacheKey's output with no separator added, so any path separator must already
     * be part of this value.
     */
    public String cacheDir;//图片缓存的文件夹
    public static final String CACHE_LRU = "lru";
    public static final String CACHE_SOFT = "soft";
    public static final String SUFFIX = "/assets/";
    public static final String SUFFIX_RAW = "/res/raw/";


    public VolleyLoader() {
        init(PATH.getCacheDir(), CACHE_LRU);
    }

    /**
     * A listener that puts the loaded bitmap into view: defaultImageResId (when not 0) until it
     * arrives, errorImageResId (when not 0) if it fails.
     */
    public static ImageListener getImageListener(final android.widget.ImageView view, final int defaultImageResId,
                                                 final int errorImageResId) {
        return new ImageListener() {
            @Override
            public void onResponse(ImageContainer container, boolean isImmediate) {
                // A null container or bitmap shows the default image; with defaultImageResId 0 the
                // view is left as it is.
                if (container != null && container.bitmap != null) {
                    view.setImageBitmap(container.bitmap);
                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
            }

            @Override
            public void onErrorResponse(com.torbedor.iReader.cache.base.ErrorVolley error) {
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }
        };
    }

    public static VolleyLoader getInstance() {
        if (instance == null) {
            synchronized (VolleyLoader.class) {
                if (instance == null) {
                    instance = new VolleyLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Hash code, width and height are joined as text: hash 12345 at 100×200 gives "12345100200". A
     * negative hash keeps its minus sign, and a null or empty URL gives "".
     */
    public final String buildCacheKey(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return String.valueOf(url.hashCode()) + width + height;
    }

    /**
     * An empty key or a missing loader makes this a no-op.
     */
    public void addCache(String key, Bitmap bitmap) {
        if (!VUtil.isEmpty(key) && imageLoader != null) {
            imageLoader.putBitmap(key, bitmap);
        }
    }

    public void cancelImage(ImageContainer imageContainer) {

    }

    /**
     * Uses the skin name current at call time: skin "dark" with ID 2131230 passes the key
     * "2131230dark", so each skin gets a distinct key.
     */
    public Bitmap get(Context context, int imageId) {
        if( imageId == 0 || (imageLoader == null) ){
            return null;
        }
        Bitmap result;
        String skinName = getCurrSkinName();
        if (VUtil.isEmpty(skinName)) {
            result = imageLoader.loadResourceBitmap(context,  imageId);
        } else {
            result = imageLoader.loadResourceBitmapKeyed(context,  imageId, imageId + skinName);
        }
        return result;
    }

    public Bitmap getCachedBitmap(String key, int defaultWidth, int defaultHeight) {
        if (imageLoader == null) {
            return null;
        }
        return imageLoader.getCachedBitmapSized(key, defaultWidth, defaultHeight);
    }

    /**
     * Null maps to "" so that callers can test for emptiness without a null check.
     */
    public synchronized String getCurrSkinName() {
        return skinName == null ? "" : skinName;
    }

    /**
     * 初始化
     */
    public final void init(String cacheDir, String cacheType) {
        if (imageLoader != null) {
            return;
        }
        this.cacheDir = cacheDir;
        BitmapCacheStore ivc = new SoftBitmapCache();
        // Any type other than "lru" keeps bitmaps through soft references.
        if (cacheType != null && cacheType.equalsIgnoreCase(CACHE_LRU)) {
            // The LRU capacity comes from CacheConfig's memory cache size for the app context.
            CacheConfig imageLoderConfig = new CacheConfig.CacheConfigBuilder(APP.getAppContext()).build();
            ivc = new LruBitmapCache(imageLoderConfig.getMemoryCacheSize());
        }

        // The loader is registered for component callbacks right after it is created, and
        // onAppExit removes that registration.
        imageLoader = new ImageLoader(new DiskCache(), ivc, 100);
        //内存监控
        APP.getAppContext().registerComponentCallbacks(imageLoader);
    }

    /**
     * A null or empty key returns false without touching imageLoader.
     */
    public boolean isCached(String key) {
        boolean result = false;
        if (key != null && !key.equals("")) {
            result = imageLoader.isCached(key);
        }
        return result;
    }

    /**
     * Only unregisters the callbacks; imageLoader and its caches stay in place, so the singleton
     * remains usable.
     */
    public void onAppExit() {
        if (imageLoader != null) {
            APP.getAppContext().unregisterComponentCallbacks(imageLoader);
        }
    }

    public void pauseLoadBitmap() {
    }

    public void resumeLoadBitmap() {
    }

    /**
     * Affects only later resource lookups; nothing cached under the old skin's keys is evicted
     * here.
     */
    public synchronized void switchSkinName(String skinName) {
        this.skinName = skinName;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * 获取缓存中的Bitmap
     */
    public Bitmap getCachedBitmap(String url) {
        return imageLoader.getCachedBitmap(url);
    }

    /**
     * The same lookup as get(Context, int), but with the skin passed in, so the stored skinName is
     * ignored.
     */
    public Bitmap get(Context context, int imageId, String skinName) {
        if (imageLoader == null) {
            return null;
        }
        if (imageId == 0) {// imageId为0的判定
            return null;
        }
        if (VUtil.isEmpty(skinName)) {
            return imageLoader.loadResourceBitmap(context, imageId);
        }
        return imageLoader.loadResourceBitmapKeyed(context, imageId, imageId + skinName);
    }

    /**
     * Loads from an asset or raw path; an empty path returns null.
     */
    public Bitmap get(Context context, String filePath) {
        if (!VUtil.isEmpty(filePath) && imageLoader != null) {
            return imageLoader.loadAssetOrRawBitmap(context, filePath);
        }
        return null;
    }

    public Bitmap get(Context context, String filePath, int width, int height) {
        if (!VUtil.isEmpty(filePath) && imageLoader != null) {
            return imageLoader.loadAssetOrRawBitmapSized(context, filePath, width, height);
        }
        return null;
    }

    /**
     * Passes key to loadFileBitmap together with the size bounds; an empty key returns null.
     */
    public Bitmap get(String key, int maxWidth, int maxHeight) {
        if (!VUtil.isEmpty(key) && imageLoader != null) {
            return imageLoader.loadFileBitmap(key, maxWidth, maxHeight);
        }
        return null;
    }


    /**
     * 将加载任务绑定到View上
     *
     * @param view 绑定的View
     * @param url  图片地址
     * @return 下载任务引用
     */
    public ImageContainer get(View view, String url, String fileName, ImageListener listener) {
        return get(view, url, fileName, listener, 0, 0);
    }

    /**
     * 将加载任务绑定到View上
     *
     * @param view 绑定的View
     * @param url  图片地址
     * @return 下载任务引用
     */
    public ImageContainer get(View view, String url, String fileName, ImageListener listener, int maxWidth, int maxHeight) {
        if (imageLoader == null) {
            return null;
        }
        if (VUtil.isEmpty(fileName)) {
            return null;
        }
        // The key of the wanted image, compared below with the key stored in the view's current
        // task.
        final String currTaskCacheKey = VUtil.getMemCachKey(fileName, maxWidth, maxHeight);
        int viewId = view.getId();
        // A view without a positive ID (View.NO_ID is -1) has no tag slot to use, so it gets an
        // unbound load.
        if (viewId <= 0) {
            return get(url, fileName, listener, maxWidth, maxHeight);
        }
        // The view ID doubles as the tag key; View.setTag(int, Object) rejects keys that are not
        // application resource IDs, so this depends on IDs that come from resources.
        ImageContainer currTask = (ImageContainer) view.getTag(viewId);
        // Same key and a live bitmap: the listener is called at once with isImmediate true, and no
        // new request starts.
        if (currTask != null && !VUtil.isRecycled(currTask.mBitmap) && currTaskCacheKey.equals(currTask.mTaskCacheKey)) {
            listener.onResponse(currTask, true);
            return currTask;
        } else {
            // The old task is cancelled before it is replaced, so only the new request stays
            // attached to this view.
            if (currTask != null) {
                currTask.cancelRequest();
            }
            ImageContainer task = imageLoader.get(url, fileName, listener, maxWidth, maxHeight);
            view.setTag(viewId, task);
            return task;
        }
    }

    public ImageContainer get(View view, String url, String fileName, ImageListener listener, int maxWidth, int maxHeight, int index) {
        if (imageLoader == null) {
            return null;
        }
        if (VUtil.isEmpty(fileName)) {
            return null;
        }
        final String currTaskCacheKey = VUtil.getMemCachKey(fileName, maxWidth, maxHeight);
        int viewId = view.getId();
        if (viewId <= 0) {
            return get(url, fileName, listener, maxWidth, maxHeight);
        }
        // Gives each index its own tag key: view ID 5 uses 5 at index 0 and 15 at index 2.
        int vid = viewId * (index + 1);
        ImageContainer currTask = (ImageContainer) view.getTag(vid);
        if (currTask != null && !VUtil.isRecycled(currTask.mBitmap) && currTaskCacheKey.equals(currTask.mTaskCacheKey)) {
            listener.onResponse(currTask, true);
            return currTask;
        } else {
            if (currTask != null) {
                currTask.cancelRequest();
            }
            // Unlike the overload above, this one passes RGB_565 explicitly.
            ImageContainer task = imageLoader.get(url, fileName, listener, maxWidth, maxHeight, Bitmap.Config.RGB_565);
            view.setTag(vid, task);
            return task;
        }
    }


    @Deprecated
    public ImageContainer get(String requestUrl, String fileName,
                              ImageListener listener) {
        return get(requestUrl, fileName, listener, 0, 0);
    }

    public ImageContainer get(String requestUrl, String fileName, ImageListener listener, Bitmap.Config config) {
        return get(requestUrl, fileName, listener, 0, 0, config);
    }

    /**
     * When no config is given, RGB_565 is used.
     */
    public ImageContainer get(String requestUrl, String fileName, ImageListener listener, int maxWidth, int maxHeight) {
        return get(requestUrl, fileName, listener, maxWidth, maxHeight, Bitmap.Config.RGB_565);
    }

    /**
     * 不绑定View
     *
     * @return 下载任务引用
     */
    public ImageContainer get(String requestUrl, String fileName, ImageListener listener, int maxWidth, int maxHeight, Bitmap.Config config) {
        if (imageLoader == null) {
            return null;
        }
        String realPath;
        // Without a file name, the target path is cacheDir plus buildCacheKey: dir "/c/" with URL
        // hash 42 at 0×0 gives "/c/4200".
        if (VUtil.isEmpty(fileName)) {
            String dirPath = cacheDir;
            realPath = dirPath + buildCacheKey(requestUrl, maxWidth, maxHeight);
        } else {
            realPath = fileName;
        }

        return imageLoader.get(requestUrl, realPath, listener, maxWidth, maxHeight, config);
    }

}
