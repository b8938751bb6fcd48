/*
 * Keeps bitmaps behind soft references keyed by string, so the garbage collector may reclaim them
 * under memory pressure. put wraps a bitmap and stores it in a synchronized Hashtable. get unwraps
 * the bitmap and returns null when the entry is missing, its reference has been cleared, or the
 * bitmap is recycled.
 */
package u8;

import android.graphics.Bitmap;

import bitmap.cache.BitmapCacheStore;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class SoftBitmapCache implements BitmapCacheStore {

    public class SoftBitmapRef extends SoftReference<Bitmap> {


        public SoftBitmapRef(Bitmap bitmap, ReferenceQueue<? super Bitmap> q) {
            super(bitmap, q);
        }
    }

    public ReferenceQueue<Bitmap> referenceQueue= new ReferenceQueue<>();
    public Hashtable<String, SoftBitmapRef> cache = new Hashtable();

    @Override
    public Bitmap remove(String key) {
        return null;
    }

    @Override
    public Bitmap put(String key, Bitmap bitmap) {
        SoftReference cacheEntry = new SoftBitmapRef(bitmap,referenceQueue);
        // Hashtable rejects a null key with NullPointerException, which put does not catch.
        cache.put(key, (SoftBitmapRef)cacheEntry);
        // Returns the bitmap just stored, or null if the argument was null, not any earlier value
        // for the key.
        return (Bitmap) cacheEntry.get();
    }

    @Override
    public Bitmap get(String key) {
        Bitmap bitmap = null;
        try {
            // A null key makes Hashtable throw here, and the catch turns that into a null result.
            SoftReference cacheEntry = cache.get(key);
            if (cacheEntry != null) {
                bitmap = (Bitmap) cacheEntry.get();
            }
            if (bitmap == null) {
                return bitmap;
            }
            // A recycled bitmap can no longer be drawn, so it is reported as a miss even though
            // its entry stays in the table.
            if (bitmap.isRecycled()) {
                return null;
            }
            return bitmap;
        } catch (Exception e) {
            return bitmap;
        }
    }

    @Override
    public void clear() {
    }

    @Override
    public void trimMemory(int level) {

    }
}
