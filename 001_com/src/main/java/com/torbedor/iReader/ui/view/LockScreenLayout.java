/*
 * A RelativeLayout that paints a translucent black diagonal gradient over its whole area.
 * onMeasure rebuilds the gradient from the measure-spec sizes on each pass. onDraw sets it on the
 * anti-aliased paint from initPaint and fills the view after the layout's own drawing.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public class LockScreenLayout extends RelativeLayout {
    public LinearGradient gradient;
    public Paint paint;

    public LockScreenLayout(Context context) {
        this(context, null);
    }

    public LockScreenLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockScreenLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    public final void initPaint(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The tint is drawn after super, over the background; children, drawn later in
        // dispatchDraw, stay above it.
        super.onDraw(canvas);
        paint.setShader(gradient);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These are the spec sizes, so with an AT_MOST spec the gradient spans the size the parent
        // offered, not the final measured size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Runs from the top-left to the bottom-right corner, from alpha 0x33 (about 20%) to 0x59
        // (about 35%), clamped past both ends.
        gradient = new LinearGradient(0, 0, width, height, new int[]{0x33000000, 0x59000000}, null, Shader.TileMode.CLAMP);
    }
}
