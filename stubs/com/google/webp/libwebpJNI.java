// Stand-in for the libwebp JNI binding (no native library is here). WebP pictures are decoded by
// the platform's own decoder, which reads WebP; the results are what the binding hands back.
package com.google.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public class libwebpJNI {

    /** Puts the picture's size in width[0] and height[0]; 1 when it could be read, else 0. */
    public static int webPGetInfo(byte[] data, long size, int[] width, int[] height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, (int) size, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return 0;
        }
        width[0] = options.outWidth;
        height[0] = options.outHeight;
        return 1;
    }

    /** Draws the picture into out, which has the picture's size. */
    public static boolean webPDecodeRGB565ToBitmap(byte[] data, long size, int[] width, int[] height, Bitmap out) {
        Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, (int) size);
        if (decoded == null || out == null || !out.isMutable()) {
            return false;
        }
        new Canvas(out).drawBitmap(decoded, 0, 0, null);
        width[0] = decoded.getWidth();
        height[0] = decoded.getHeight();
        decoded.recycle();
        return true;
    }

    /** The picture's pixels, row by row as ARGB ints; null when it cannot be decoded. */
    public static int[] webPDecodeRGBA(byte[] data, long size, int[] width, int[] height) {
        Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, (int) size);
        if (decoded == null) {
            return null;
        }
        int w = decoded.getWidth();
        int h = decoded.getHeight();
        int[] pixels = new int[w * h];
        decoded.getPixels(pixels, 0, w, 0, 0, w, h);
        decoded.recycle();
        width[0] = w;
        height[0] = h;
        return pixels;
    }
}
