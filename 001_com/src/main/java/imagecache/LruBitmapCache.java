package imagecache;

import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;
import android.util.LruCache;

import bitmap.cache.BitmapCacheStore;

/** Memory cache of bitmaps limited by their byte size; the least recently used go first. */
public class LruBitmapCache extends LruCache<String, Bitmap> implements BitmapCacheStore {

    public LruBitmapCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }

    @Override
    public void clear() {
        evictAll();
    }

    @Override
    public void trimMemory(int level) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            evictAll();
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            trimToSize(size() / 2);
        }
    }
}
