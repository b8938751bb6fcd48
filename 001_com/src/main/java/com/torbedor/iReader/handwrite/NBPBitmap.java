package com.torbedor.iReader.handwrite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

/**
 * Loads a page image of a handwritten note into a bitmap the caller provides; a file the platform
 * decoder can't read is handed back to the caller (LoadCallback.onFormatError).
 */
public class NBPBitmap {

    public interface LoadCallback {
        Bitmap onCreateBitmap(int width, int height);

        Bitmap onFormatError();
    }

    public static Bitmap load(String path, LoadCallback callback) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        Bitmap decoded = opts.outWidth > 0 && opts.outHeight > 0 ? BitmapFactory.decodeFile(path) : null;
        if (decoded == null) {
            return callback.onFormatError();
        }
        Bitmap result = callback.onCreateBitmap(decoded.getWidth(), decoded.getHeight());
        if (result == null) {
            return decoded;
        }
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); // pooled bitmaps keep old pixels
        canvas.drawBitmap(decoded, 0, 0, null);
        decoded.recycle();
        return result;
    }
}
