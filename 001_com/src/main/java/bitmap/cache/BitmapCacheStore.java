package bitmap.cache;

import android.graphics.Bitmap;

/** A memory cache of decoded bitmaps by key. */
public interface BitmapCacheStore {
    Bitmap remove(String key);

    Bitmap put(String key, Bitmap bitmap);

    Bitmap get(String key);

    void clear();

    void trimMemory(int level);
}
