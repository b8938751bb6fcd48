/*
 * Draws one horizontal line across the full width at half the view's height, styled by the paint's
 * path effect. That effect makes dashes from a DashPathEffect or, after setMode with any mode
 * other than MODE_SOLID, small stamped circles. Color and dash pattern can be changed later, and
 * the line path is rebuilt on every draw.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

public class DashLineView extends View {
    public Paint paint;
    public Path path;

    public static final int MODE_SOLID  = 0; // dashes
    public static final int MODE_CIRCLE = 1; // dots

    public DashLineView(Context context) {
        super(context);
        initPaint(context);
    }

    public DashLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public DashLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    /**
     * The default is a black 2 px stroke with 4 px dashes and 7 px gaps.
     */
    public final void initPaint(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        path = new Path();
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);  // path effects need a software layer
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setPathEffect(new DashPathEffect(new float[]{4, 7}, 0));
    }

    /**
     * @param mode {@link #MODE_SOLID},{@link #MODE_CIRCLE}
     */
    public void setMode(int mode) {
        // Any value other than MODE_SOLID selects dots.
        if (mode == MODE_SOLID) {
            path = new Path();
            paint.setPathEffect(new DashPathEffect(new float[]{4, 7}, 0));
        } else {
            path = new Path();
            // A circle of radius 5 is stamped every 15 px along the line, rotated to follow it.
            path.addCircle(0, 0, 5, Path.Direction.CW);
            paint.setPathEffect(new PathDashPathEffect(path, 15, 0, PathDashPathEffect.Style.ROTATE));
        }
        invalidate();
    }

    public void setColor2(@ColorInt int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * There is no invalidate here, so the change shows at the next redraw triggered elsewhere.
     */
    public void setDashEffect(int strokeWidth, float[] intervals, float phase) {
        paint.setStrokeWidth(strokeWidth);
        paint.setPathEffect(new DashPathEffect(intervals, phase));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Reset first, so each draw holds only the line for the current width.
        path.reset();
        float startX = 0;
        // The line is drawn along the view's vertical centre, so the stroke stays inside the view.
        float y = getHeight() / 2f;
        float stopX = getWidth();
        path.moveTo(startX, y);
        path.lineTo(stopX, y);
        canvas.drawPath(path, paint);
    }
}
