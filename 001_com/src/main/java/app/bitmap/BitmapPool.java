/*
 * Reuses bitmaps matched by exact width, height and config. An LRU cache keeps up to three size
 * keys, each with at most two soft references, and recycles a key's bitmaps when that key leaves
 * the cache. A bitmap passed to recycleBitmap then belongs to the pool and may be recycled or
 * handed to another caller.
 */
package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

import androidx.collection.LruCache;

import java.lang.ref.SoftReference;
import java.util.LinkedList;

public class BitmapPool {

    public static final int MAX_PER_SIZE = 2; // 控制每个 size 的个数
    /**
     * LruCache counts each entry as 1 by default, so 3 limits distinct size keys, not bytes.
     */
    public static PoolLruCache pool = new PoolLruCache(3);

    public static class PoolLruCache extends LruCache<String, LinkedList<SoftReference<Bitmap>>> {

        public PoolLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        public void entryRemoved(boolean evicted, String key, LinkedList<SoftReference<Bitmap>> oldValue,
                                 LinkedList<SoftReference<Bitmap>> newValue) {
            // Runs on every removal, including replacement, because the evicted flag is ignored.
            if (oldValue != null) {
                final int size = oldValue.size();
                for (int i = 0; i < size; i++) {
                    SoftReference<Bitmap> ref = oldValue.get(i);
                    Bitmap bm = ref == null ? null : ref.get();
                    if (bm != null && !bm.isRecycled()) {
                        bm.recycle();
                    }
                }
                oldValue.clear();
            }
        }
    }

    /**
     * 100 by 200 with ARGB_8888 gives the key 100-200-ARGB_8888.
     */
    public static String poolKey(int w, int h, Bitmap.Config config) {
        return w + "-" + h + "-" + config.name();
    }

    /**
     * 回收 bm
     */
    public static void recycleBitmap(Bitmap bm) {
        if (bm == null || bm.isRecycled()) {
            return;
        }

        String paramsKey = poolKey(bm.getWidth(), bm.getHeight(), bm.getConfig());
        LinkedList<SoftReference<Bitmap>> list = pool.get(paramsKey);
        if (list == null) {
            list = new LinkedList<>();
            // Adding a new key can evict the least recently used one and recycle its bitmaps.
            pool.put(paramsKey, list);
        }

        // Once two are stored for this size, the bitmap is dropped without being recycled.
        if (list.size() < MAX_PER_SIZE) {
            list.addLast(new SoftReference<>(bm));
        }
    }

    /**
     * 清空 {@link BitmapPool}
     */
    public static void clearPool() {
        pool.evictAll();
        if (intBuffer != null) {
            intBuffer = null;
        }
        if (sCanvas != null) {
            sCanvas = null;
        }
    }

    public static Canvas sCanvas;

    public static Bitmap obtainBitmap(int w, int h, Bitmap.Config config, boolean shouldClear) {
        if (w == 0 || h == 0) {
            throw new IllegalArgumentException("params error");
        }

        if (sCanvas == null) {
            sCanvas = new Canvas();
        }

        String paramsKey = poolKey(w, h, config);
        LinkedList<SoftReference<Bitmap>> list = pool.get(paramsKey);
        // Takes the oldest reference; a cleared or recycled one falls through to a fresh
        // allocation.
        SoftReference<Bitmap> ref = list == null || list.isEmpty() ? null : list.removeFirst();
        Bitmap result = ref == null ? null : ref.get();
        if (result == null || result.isRecycled()) {
            result = Bitmap.createBitmap(w, h, config);
        } else if (shouldClear) {
            // clear the reused bitmap to transparent
            sCanvas.setBitmap(result);
            sCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
        return result;
    }

    public static int[] intBuffer;

    public static int[] obtainIntBuffer(int length) {
        // Reused only at an equal length and never cleared, so callers share one array with old
        // contents.
        if (intBuffer == null || intBuffer.length != length) {
            intBuffer = new int[length];
        }
        return intBuffer;
    }
}
