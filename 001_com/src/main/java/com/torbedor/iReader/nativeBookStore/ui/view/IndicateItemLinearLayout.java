/*
 * Lays out its children in a row and draws a small filled triangle on the bottom edge, under the
 * selected item. setItemWidth must be called first to give the column width and the starting
 * position. setSelectedIndex then restarts moveAnimation, whose progress is read by each
 * dispatchDraw to move the triangle toward the new item over 300 ms.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.torbedor.read.R;

public class IndicateItemLinearLayout extends LinearLayout {
    public static final int ANIMATION_DURATION = 300;
    public Paint indicatorPaint;
    public Path  indicatorPath;
    public int   indicatorX, indicatorWidth, color;
    public int selectedIndex = 0;
    public int itemWidth;
    public float           animationProgress;
    /**
     * Only the progress is used; the redraw on each frame is what moves the triangle.
     */
    public Animation       moveAnimation     = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            animationProgress = interpolatedTime;
            invalidate();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            setInterpolator(new LinearInterpolator());
            setDuration(300);
            super.initialize(width, height, parentWidth, parentHeight);
        }
    };

    public IndicateItemLinearLayout(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IndicateItemLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    public IndicateItemLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    public IndicateItemLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable
                .IndicateItemLinearLayout, defStyle, defStyleRes);
        // Reads the styleable's entries by position: index 1 is the triangle's base width in
        // pixels and index 0 is its fill colour. Both default to 0 when unset.
        indicatorWidth = typedArray.getDimensionPixelSize(1, 0);
        color = typedArray.getColor(0, 0);
        typedArray.recycle();
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(color);
        indicatorPath = new Path();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int to = selectedIndex * itemWidth + (itemWidth - indicatorWidth) / 2;
        // Each frame covers a fraction of the distance still remaining, starting from the current
        // position, so the motion eases out and lands exactly on target at progress 1. For
        // example, going from 0 to 100: at 0.5 it is at 50, and at 0.6 it is at 50 + 0.6 * 50 =
        // 80.
        indicatorX = (int) (((float) (to - indicatorX)) * animationProgress + indicatorX);
        indicatorPath.reset();
        int startX = indicatorX;
        // The base lies on the bottom edge. The apex is tan(40°) * width / 2 above it, which gives
        // 40° base angles. A 20 px base puts the apex about 8 px up.
        int startY = getMeasuredHeight();
        indicatorPath.moveTo(startX, startY);
        indicatorPath.lineTo(indicatorWidth + startX, startY);
        indicatorPath.lineTo(startX + indicatorWidth / 2, (int) (startY - Math.tan(Math
                .toRadians(40)) * indicatorWidth / 2));
        indicatorPath.close();
        canvas.drawPath(indicatorPath, indicatorPaint);
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        // Places the triangle under item 0 at once, with no animation.
        indicatorX = (itemWidth - indicatorWidth) / 2;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Restarting from 0 means a change of selection during a move continues from wherever the
        // triangle is at that moment.
        clearAnimation();
        startAnimation(moveAnimation);
        moveAnimation.start();
    }
}
