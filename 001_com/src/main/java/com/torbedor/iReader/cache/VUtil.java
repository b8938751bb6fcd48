package com.torbedor.iReader.cache;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;

/** Small helpers of the image loader: keys, bitmap state and stream reading. */
public class VUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isRecycled(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (!isRecycled(bitmap)) {
            bitmap.recycle();
        }
    }

    /** The memory-cache key of one decoded size: "#W" + width + "#H" + height + key; "" for no key. */
    public static String getMemCachKey(String key, int maxWidth, int maxHeight) {
        if (isEmpty(key)) {
            return "";
        }
        return "#W" + maxWidth + "#H" + maxHeight + key;
    }

    /** Reads up to length bytes (fewer when the stream ends first). */
    public static byte[] readBytes(InputStream is, int length) throws IOException {
        byte[] data = new byte[length];
        int off = 0;
        while (off < length) {
            int n = is.read(data, off, length - off);
            if (n < 0) {
                break;
            }
            off += n;
        }
        if (off < length) {
            byte[] part = new byte[off];
            System.arraycopy(data, 0, part, 0, off);
            return part;
        }
        return data;
    }
}
