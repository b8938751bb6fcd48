/*
 * Draws a bitmap stretched to the full width the parent offers, with a height that keeps the
 * bitmap's aspect ratio. onMeasure fills imageRect with the whole bitmap and destRect with the
 * measured size, and onDraw then copies the one into the other. When no usable bitmap is held,
 * both methods fall back to plain View behaviour. Setting a bitmap requests layout before the
 * redraw, so the rectangles are recomputed first.
 */
package com.torbedor.iReader.knowledge.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.cache.VolleyLoader;

public class ResizeImageView extends View {

    public Bitmap bitmap;

    public Rect imageRect;
    public RectF destRect;

    public ResizeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResizeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initRects(context);
    }

    public ResizeImageView(Context context) {
        this(context, null);
    }

    public final void initRects(Context context) {
        imageRect = new Rect();
        destRect = new RectF();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (hasBitmap()) {
            requestLayout();
            invalidate();
        }
    }

    public void setBitmapResource(int resId) {
        if (resId > 0) {
            bitmap = VolleyLoader.getInstance().get(getContext(), resId);
            if (hasBitmap()) {
                requestLayout();
                invalidate();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (hasBitmap()) {
            canvas.drawBitmap(bitmap, imageRect, destRect, null);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (hasBitmap()) {
            imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());

            int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Only the width size is read; the width mode and the height spec are ignored.
            // Example: a 400x300 bitmap offered 800 px gets a height of 300*800/400 = 600 px.
            int viewHeight = (int) (imageRect.height() * 1f * viewWidth / imageRect.width());
            destRect.set(0, 0, viewWidth, viewHeight);
            setMeasuredDimension(viewWidth, viewHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public final boolean hasBitmap() {
        // A recycled bitmap counts as absent, so measure and draw never use it.
        return bitmap != null && !bitmap.isRecycled();
    }
}
