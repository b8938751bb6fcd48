package com.torbedor.iReader.cache.glide.request.target;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Where the image loader hands a loaded picture: the bitmap, the key (url) it was loaded for, and
 * whether it came from the memory cache.
 */
public abstract class ZyImageTargetView {
    public final Context context;

    public ZyImageTargetView(Context context) {
        this.context = context;
    }

    public abstract void setImageBitmap(Bitmap bitmap, String key, boolean cached);
}
