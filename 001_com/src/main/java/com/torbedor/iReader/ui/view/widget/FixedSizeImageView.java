package com.torbedor.iReader.ui.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that can swallow invalidate and requestLayout while an empty drawable is being set.
 */
public class FixedSizeImageView extends ImageView {
    public boolean layoutEnabled = true;
    public boolean drawEnabled = true;

    public FixedSizeImageView(Context context) {
        this(context, null);
    }

    public FixedSizeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedSizeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public FixedSizeImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Reports no overlapping content, so alpha can be applied without an offscreen layer.
        return false;
    }

    @Override
    public void invalidate() {
        if (drawEnabled) {
            super.invalidate();
        }
    }

    @Override
    public void requestLayout() {
        if (layoutEnabled) {
            super.requestLayout();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        boolean isEmptyBitmap = drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() == null;
        // A null drawable or a bitmap drawable without a bitmap turns off relayout and redraw for
        // the duration of the set call only.
        if (drawable == null || isEmptyBitmap) {
            layoutEnabled = false;
            drawEnabled = false;
        }
        super.setImageDrawable(drawable);
        // Both flags are always restored afterwards, so later calls behave normally.
        layoutEnabled = true;
        drawEnabled = true;
    }
}
