/*
 * Shared timing, size and retry constants for icon views, plus small helpers for random ordering,
 * timeouts and icon loading. loadIconAsync posts its work to the current handler and looks up a
 * cached bitmap by a key derived from the icon URL. It either sets that bitmap straight onto the
 * drawable or, on a miss or an unusable bitmap, downloads the icon and fades it in when it
 * arrives. The dip-based sizes are computed once when the class loads, which needs APP's context
 * to exist by then.
 */
package app.ui.widget2;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

import java.util.Random;

import app.shelf.tab.CircleImageDrawable;
import app.util5.BitmapUtils;

// 图标加载器
public class IconLoader {

    // 动画持续时长
    public static final long ANIMATION_DURATION = 500; // ms

    // 短延时
    public static final long SHORT_DELAY = 4000; // ms

    // 长延时
    public static final long LONG_DELAY = 6000; // ms

    // 尺寸
    public static final int ICON_SIZE_SMALL = Util.dipToPixel(APP.getAppContext(), 14);
    public static final int ICON_SIZE_MEDIUM = Util.dipToPixel(APP.getAppContext(), 40);
    public static final int ICON_SIZE_LARGE = Util.dipToPixel(APP.getAppContext(), 30);
    public static final int ICON_PADDING = Util.dipToPixel(APP.getAppContext(), 5);

    public static final float FULL_ANGLE = 360f; // 角度

    /**
     * 5 × 60 × 1000 = 300000 ms.
     */
    public static final long CACHE_EXPIRE_MILLIS = 5 /*min*/ * 60 * 1000;

    public static final int MAX_RETRY_COUNT = 6; // 最大重试次数


    /**
     * Fills 0..size-1 in order, then swaps each position with a random one drawn from the whole
     * range. A size of 0 gives an empty array, and a negative size throws.
     */
    public static int[] shuffleIndices(int size) {
        int[] indices = new int[size];
        for (int i = 0; i < size; i++) {
            indices[i] = i;
        }
        Random random = new Random();
        for (int i = 0; i < size; i++) {
            int j = random.nextInt(size);
            int temp = indices[i];
            indices[i] = indices[j];
            indices[j] = temp;
        }
        return indices;
    }

    public static boolean isTimedOut(long startTime, long timeOut) {
        // The test is strictly later: with start 1000 and timeout 500, this is true only once the
        // clock passes 1500.
        return System.currentTimeMillis() > startTime + timeOut;
    }


    // 异步加载图标
    public static void loadIconAsync(CircleImageDrawable drawable, String iconUrl) {
        APP.getCurrHandler().post(new Runnable() {
            @Override
            public void run() {
                // An empty or null URL leaves the drawable unchanged.
                if (!TextUtils.isEmpty(iconUrl)) {
                    String localFileKey = PluginRely.getDownloadFullIconPathHashCode(iconUrl);
                    Bitmap cachedBitmap = VolleyLoader.getInstance().getCachedBitmap(localFileKey);
                    // A miss or an unusable cached bitmap starts a network load stored under the
                    // same key and decoded as RGB_565, which has no alpha channel.
                    if (BitmapUtils.isBitmapInvalid(cachedBitmap)) {
                        PluginRely.volleyGetWh(new ImageListener() {
                            @Override
                            public void onResponse(ImageContainer container, boolean isImmediate) {
                                // With a null drawable the request still runs, but its bitmap is
                                // discarded.
                                if (!BitmapUtils.isBitmapInvalid(container.mBitmap) && drawable != null) {
                                    drawable.setForegroundBitmapWithFade(container.mBitmap, true);
                                }
                            }

                            @Override
                            public void onErrorResponse(ErrorVolley error) {
                                // 加载失败
                            }
                        }, iconUrl, localFileKey, 0, 0, Bitmap.Config.RGB_565);
                    } else {
                        if (drawable != null) {
                            drawable.setForegroundBitmap(cachedBitmap);
                        }
                    }
                }
            }
        });
    }
}
