/*
 * Shows a local image thumbnail inside a book-cover frame. setSrcBitmapPath shows the default
 * cover at once and requests the file from the loader at the cover's size. When the response still
 * matches the latest path, the bitmap is kept and onDraw paints it over the clip area. The source
 * region is given by bounds, which is computed from the cover drawable.
 */
package com.torbedor.iReader.local.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import q8.BookCoverDrawable;

import app.util2.BitmapUtil;

public class LocalIconImageView extends AppCompatImageView {
    /**
     * Loaded thumbnail painted in onDraw; null or recycled means only the placeholder shows.
     */
    public Bitmap bitmap;
    public boolean loaded;
    public Rect bounds;
    private String currentPath;

    public LocalIconImageView(Context context) {
        super(context);
        initBounds(context);
    }

    public LocalIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBounds(context);
    }

    public LocalIconImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBounds(context);
    }

    public static Bitmap setLoadedBitmap(LocalIconImageView view, Bitmap bitmap) {
        view.bitmap = bitmap;
        return bitmap;
    }

    /**
     * Source rectangle within the loaded bitmap: starts 2dp from the left and tinyInset from the
     * top, and has the cover drawable's width and height.
     */
    private void initBounds(Context context) {
        Bitmap bitmap_l = VolleyLoader.getInstance().get(getContext(),
                R.drawable.cover);
        bounds = new Rect();
        bounds.left = Util.dipToPixel2(getContext(), 2);
        bounds.top = BookCoverDrawable.tinyInset;
        bounds.right = bounds.left + bitmap_l.getWidth();
        bounds.bottom = bounds.top + bitmap_l.getHeight();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && !bitmap.isRecycled()) {
            android.graphics.Rect r = canvas.getClipBounds();
            // The bounds region of the loaded bitmap is stretched to the canvas clip bounds.
            canvas.drawBitmap(bitmap, bounds, r, null);
        }
    }

    public void setSrcBitmap(int res) {
        // The old loaded bitmap is recycled but the field keeps the reference; onDraw skips it
        // because of the isRecycled check.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        Bitmap bitmap_l = VolleyLoader.getInstance().get(getContext(), res);
        setImageBitmap(bitmap_l);
        invalidate();
    }

    public void setSrcBitmapPath(String path) {
        loaded =false;
        bitmap = null;
        // Remembered so responses for an earlier path, for example after the view is reused for
        // another row, are ignored in onResponse.
        currentPath = path;
        Bitmap bitmap_l = VolleyLoader.getInstance().get(getContext(), R.drawable.cover);
        setImageBitmap(bitmap_l);
        VolleyLoader.getInstance().get("", path, new ImageListener() {
            @Override
            public void onResponse(ImageContainer container, boolean isImmediate) {
                if (TextUtils.equals(path, currentPath)
                        && !BitmapUtil.isBitmapInvalid(container.bitmap)) {
                    bitmap = container.bitmap;
                    // postInvalidate can be called from any thread, unlike invalidate.
                    postInvalidate();
                }
            }

            @Override
            public void onErrorResponse(ErrorVolley error) {
            }
        }, bitmap_l.getWidth(), bitmap_l.getHeight());
        setImageBitmap(bitmap_l);
    }

    public void release() {
    }
}
