/*
 * An ImageView that funnels every bitmap, whether set directly or delivered to its
 * ZyImageTargetView target, into the onBitmapSet hook with a flag marking newly loaded bitmaps.
 * The base hooks are empty, so a subclass must override onBitmapSet for anything to appear;
 * showCover is a plain flag for callers.
 */
package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.torbedor.iReader.cache.glide.request.target.ZyImageTargetView;

public class CoverView extends ImageView {

    public boolean showCover;
    public Object imageTarget;

    public CoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.showCover = true;
        this.initTarget(context);
    }

    public CoverView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.showCover = true;
        this.initTarget(context);
    }

    public CoverView(Context context) {
        super(context);
        this.showCover = true;
        this.initTarget(context);
    }

    public Object getImageTarget() {
        return this.imageTarget;
    }

    /**
     * Each constructor builds one target, whose setImageBitmap reports isnew as the inverse of
     * cached, so a freshly fetched bitmap arrives with isnew true.
     */
    public final void initTarget(final Context context) {
        this.imageTarget = new ZyImageTargetView(context) {
            @Override
            public void setImageBitmap(Bitmap bitmap, String key, boolean cached) {
                CoverView.this.onBitmapSet(bitmap, !cached);
            }
        };
    }

    public boolean isShowCover() {
        return this.showCover;
    }

    public void onBitmapLoaded(Bitmap bitmap) {
    }

    public void onBitmapSet(Bitmap bitmap, boolean isnew) {

    }

    public void onDrawableLoaded(BitmapDrawable bitmap) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * Skips the ImageView implementation, so the bitmap only shows if a subclass handles it in
     * onBitmapSet; isnew is false on this path.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.onBitmapSet(bitmap, false);
    }

    public void setShowCover(boolean b) {
        this.showCover = b;

    }
}
