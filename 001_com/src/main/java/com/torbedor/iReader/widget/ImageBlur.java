package com.torbedor.iReader.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;

import kf.BitmapBlur;

import bitmap.BitmapDecoder;

public class ImageBlur {

    /**
     * Shared, mutable options; every decode here keeps only 1/16 of each dimension, which makes
     * the blur cheaper.
     */
    public static BitmapFactory.Options options = new BitmapFactory.Options();
    static {
        options.inSampleSize = 16;
    }

    /**
     * @param sourceImgId 要模糊处理的图片.
     * @param radius 模糊程度. 1~25.
     * @return 模糊后的Bitmap.
     */
    @Nullable
    public static Bitmap doBlurJniBitMap(final Context context, final int sourceImgId, final int radius) {
        // A radius below 1 yields null rather than an unblurred image.
        if (radius < 1) {
            return null;
        }

        Bitmap bitmap = null;

        bitmap = BitmapDecoder.getInstance().decodeResource(context, sourceImgId, options);

        if (bitmap != null) {
            // Unlike the path variant, the radius is not capped at 25 here.
            return BitmapBlur.blur(bitmap, 1.0f, radius);
        }

        return null;
    }

    /**
     * @param sourceImgPath 要模糊处理的图片.
     * @param radius 模糊程度. 1~25.
     * @return 模糊后的Bitmap.
     */
    @Nullable
    public static Bitmap doBlurJniBitMapPath(final Context context, final String sourceImgPath, final int radius) {
        if (radius < 1) {
            return null;
        }

        // Caps the radius to 25, the top of the documented 1 to 25 range.
        int r = radius > 25 ? 25 : radius;

        Bitmap bitmap = BitmapDecoder.getInstance().decodeFile(sourceImgPath, options);

        if (bitmap == null) {
            return null;
        }

        return BitmapBlur.blur(bitmap, 1.0f, r);
    }

}
