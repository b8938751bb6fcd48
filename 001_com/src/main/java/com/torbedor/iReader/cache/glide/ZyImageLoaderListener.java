package com.torbedor.iReader.cache.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** Hears an image load: the bitmap for the url (isImmediate when it came from a cache), or the error with the fallback drawable. */
public interface ZyImageLoaderListener {
    void onResponse(Bitmap bitmap, String url, boolean isImmediate);

    void onError(Exception e, String url, Drawable errorDrawable);
}
