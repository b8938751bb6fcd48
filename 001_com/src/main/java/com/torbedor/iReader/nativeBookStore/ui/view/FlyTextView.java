/*
 * Draws a fixed string at a point that travels along part of an ellipse, driven by the inner
 * FlyAnimation. init() builds the oval path and samples 128 points between one quarter and one
 * half of its length into points. FlyAnimation turns interpolated time into progress, forward or
 * reversed, and invalidates. onDraw then maps progress to one of the sampled points. setPositions
 * stores four coordinates and rebuilds everything through init().
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.torbedor.iReader.tools.Util;

public class FlyTextView extends View {
    /**
     * Number of samples and so the number of distinct positions the text can take.
     */
    public static final int POINT_COUNT = 128;
    public Paint linePaint;
    public TextPaint textPaint;
    public Path path;
    public float startX;
    public float startY;
    public float endX;
    public float endY;
    public float extra;
    public double sqrt3 = Math.sqrt(3);
    /**
     * Each entry holds {x, y} of one sample on the oval.
     */
    public float [][] points;
    public FlyAnimation flyAnimation;
    /**
     * True moves from the first sample to the last; false runs the same path backwards.
     */
    public boolean forward = false;
    /**
     * Fraction from 0 to 1 set by FlyAnimation and read in onDraw.
     */
    public float progress = 0;

    public FlyTextView(Context context) {
        super(context);
        points = new float[POINT_COUNT][2];
        flyAnimation = new FlyAnimation();
        init();
    }

    public FlyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        points = new float[POINT_COUNT][2];
        flyAnimation = new FlyAnimation();
        init();
    }

    public FlyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        points = new float[POINT_COUNT][2];
        flyAnimation = new FlyAnimation();
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FlyTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        points = new float[POINT_COUNT][2];
        flyAnimation = new FlyAnimation();
        init();
    }

    public void setScrollRate(float rate) {

    }

    private void init() {
        linePaint = new Paint();
        linePaint.setColor(Color.GREEN);
        textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(Util.sp2px(getContext(), 18));
        textPaint.setAntiAlias(true);
        Math.sqrt(Math.pow(startX - endX, 2) +
                Math.pow(startY - endY, 2));
        path = new Path();
        path.reset();

        // Below API 21 the path stays empty, so getPosTan fails, leaves des at {0, 0}, and every
        // sample is the origin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Oval bounds in dp: left 50, top -10, right 290, bottom 90, so it is 240 by 100 dp
            // and reaches above the view's top edge.
            path.addOval(Util.dipToPixel(getContext(), 50), Util.dipToPixel(getContext(), -10),
                Util.dipToPixel(getContext(), 290), Util.dipToPixel(getContext(), 90),
                Path.Direction.CW);
        }

        // 取椭圆路径上从 1/4 到 1/2 周长之间的采样点
        PathMeasure pathMeasure = new PathMeasure(path, true);
        for (int i = 0; i < POINT_COUNT; i++) {
            float [] des = new float[]{0.0f, 0.0f};
            // With path length L, i = 0 gives L/4, i = 64 gives 3L/8, and i = 127 stops just short
            // of L/2.
            float delta = pathMeasure.getLength() / 4.0f;
            delta += pathMeasure.getLength() / 4.0f * i / (float)POINT_COUNT;
            // Only the position is needed, so no tangent array is passed.
            pathMeasure.getPosTan(delta, des, null);
            points[i][0] = des[0];
            points[i][1] = des[1];
        }
    }

    public void setPositions(float sX, float sY, float eX, float eY) {
        startX = sX;
        startY = sY;
        endX = eX;
        endY = eY;
        init();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Scaling by 128 and subtracting 1, then clamping: progress 0 gives -1 and then 0, 0.5
        // gives 63, and 1 gives 127.
        int index = (int)(progress * POINT_COUNT - 1);
        if (index < 0) index = 0;
        if (index > POINT_COUNT - 1) index = POINT_COUNT - 1;
        // ascent() is negative, so subtracting it moves the baseline down and puts the top of the
        // text at the sampled point.
        canvas.drawText("何以笙箫默", points[index][0], points[index][1] - textPaint.ascent(), textPaint);
    }

    public class FlyAnimation extends Animation {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            if (forward) {
                progress = interpolatedTime;
            } else {
                progress = 1 - interpolatedTime;
            }
            invalidate();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // initialize runs when the animation starts, so these settings replace any duration or
            // fill mode a caller set beforehand.
            setFillAfter(true);
            setRepeatMode(Animation.RESTART);
            setDuration(300);
        }
    }
}
