/*
 * Measures its children against the full width spec, then reports a third of the spec's size as
 * its own width, keeping the measured height. A 1080 px width spec gives a 360 px width.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 宽度固定为父容器可用宽度三等分的FrameLayout
 */
public class LimitGridViewFixFrameLayout extends FrameLayout {
    public LimitGridViewFixFrameLayout(@NonNull Context context) {
        super(context);
    }

    public LimitGridViewFixFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The children are not measured again, so they keep the sizes they got against the full
        // width.
        final int width = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) / 3, MeasureSpec.EXACTLY);
        final int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        setMeasuredDimension(width, height);
    }
}
