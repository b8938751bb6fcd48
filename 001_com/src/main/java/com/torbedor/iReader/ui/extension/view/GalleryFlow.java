/*
 * A Gallery that shifts every child horizontally by one shared offset through a static
 * transformation. onSizeChanged records the view width and sets needsInit. The next
 * getChildStaticTransformation samples the first child's width and left padding, and each child
 * then gets a camera translation built from those values and startPadding.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class GalleryFlow extends Gallery {
    public Camera camera = new Camera();
    /**
     * Held per instance, so each gallery keeps the values sampled from its own first child.
     */
    public int childWidth;
    public int childPaddingLeft;
    public int startPadding;
    public int viewWidth;
    /**
     * True between a size change and the next transformation call, which samples the first child
     * and clears it; only a size change that arrives while it is false sets it again.
     */
    public boolean needsInit;

    /**
     * Static transformations are enabled in every constructor so that getChildStaticTransformation
     * is consulted for each child.
     */
    public GalleryFlow(Context context) {
        super(context);
        this.setStaticTransformationsEnabled(true);
    }

    public GalleryFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setStaticTransformationsEnabled(true);
    }

    public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setStaticTransformationsEnabled(true);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.paddingLeft});
        startPadding = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }

    @Override
    public boolean getChildStaticTransformation(View child, Transformation t) {
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);

        // save and restore bracket the translation so offsets do not build up across children.
        camera.save();
        final Matrix matrix = t.getMatrix();
        final int height = child.getLayoutParams().height;
        final int width = child.getLayoutParams().width;
        if (needsInit) {
            childWidth = getChildAt(0).getWidth();
            childPaddingLeft = getChildAt(0).getPaddingLeft();
            needsInit = false;
        }
        // The offset is half the child width plus the child's and the gallery's left padding,
        // minus half the view width. Example: child 200, child padding 10, startPadding 0 and view
        // 600 give 100 + 10 - 300 = -190 along x.
        camera.translate((childWidth / 2) + childPaddingLeft + startPadding - viewWidth / 2, 0, 0.0f);
        camera.getMatrix(matrix);
        camera.restore();
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {

        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The new width is also written into the layout params, so the gallery keeps that width on
        // later layouts.
        if (!needsInit) {
            viewWidth = w;
            getLayoutParams().width = w;
            needsInit = true;
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }
}
