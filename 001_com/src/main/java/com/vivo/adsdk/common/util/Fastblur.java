package com.vivo.adsdk.common.util;

import android.graphics.Bitmap;

import com.vivo.adsdk.common.util.thread.ThreadUtils;

import kf.BitmapBlur;

/**
 * Blurred backgrounds of ads: the bitmap shrunk by scale (2 = half size) and blurred by radius
 * pixels of the shrunk copy (kf.BitmapBlur). fastBlur works off the main thread and answers on it.
 */
public class Fastblur {

    public interface FastBlurListener {
        void onReady(Bitmap bitmap);

        void onError();
    }

    /** The blurred copy, or null for a missing or recycled bitmap; the source is left as it is. */
    public static Bitmap fastBlurWorker(Bitmap source, float scale, int radius) {
        if (source == null || source.isRecycled() || scale <= 0) {
            return null;
        }
        return BitmapBlur.blur(source, 1f / scale, radius);
    }

    public static void fastBlur(final Bitmap source, final int scale, final int radius, final FastBlurListener listener) {
        ThreadUtils.commonExecute(new Runnable() {
            @Override
            public void run() {
                Bitmap blurred = null;
                try {
                    blurred = fastBlurWorker(source, scale, radius);
                } catch (Exception e) {
                    VADLog.e("Fastblur", "blur failed", e);
                }
                final Bitmap result = blurred;
                ThreadUtils.uiExecute(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            listener.onError();
                        } else {
                            listener.onReady(result);
                        }
                    }
                });
            }
        });
    }
}
