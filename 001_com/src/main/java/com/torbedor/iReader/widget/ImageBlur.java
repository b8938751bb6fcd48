package com.torbedor.iReader.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.annotation.Nullable;

import kf.BitmapBlur;

import vd.BitmapLoader;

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

        bitmap = BitmapLoader.getInstance().decodeResource(context, sourceImgId, options);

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

        Bitmap bitmap = BitmapLoader.getInstance().decodeFileStream(sourceImgPath, options);

        if (bitmap == null) {
            return null;
        }

        return BitmapBlur.blur(bitmap, 1.0f, r);
    }

    /**
     * The bitmap shrunk by downsample, blurred by radius (in source pixels) and darkened by
     * dimPercent percent black; e.g. (30, 40, 5) gives a fifth-size copy blurred by 8 px, 30% darker.
     */
    public static Bitmap scaleBlurDark(Bitmap bitmap, int dimPercent, int radius, int downsample) {
        int down = Math.max(1, downsample);
        Bitmap out = BitmapBlur.blur(bitmap, 1.0f / down, Math.max(1, radius / down));
        new Canvas(out).drawColor(Color.argb(255 * dimPercent / 100, 0, 0, 0));
        return out;
    }

    public static Bitmap blur(Bitmap bitmap, int dimPercent, int radius, int downsample) {
        return scaleBlurDark(bitmap, dimPercent, radius, downsample);
    }

    /** A blurred copy of bitmap at its own size. */
    public static Bitmap blurInPlace(Context context, Bitmap bitmap, int radius) {
        return BitmapBlur.blur(bitmap, 1.0f, radius);
    }

    /** The centred square of bitmap, shrunk by scale and blurred by radius. */
    public static Bitmap scaleBlurSquare(Bitmap bitmap, int scale, int radius) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        return BitmapBlur.blur(square, 1.0f / Math.max(1, scale), radius);
    }
}
