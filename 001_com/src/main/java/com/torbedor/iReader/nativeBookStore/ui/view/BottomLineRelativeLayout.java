/*
 * Draws a solid horizontal line along the bottom edge of a RelativeLayout, on top of its children.
 * All four constructors call initAttributes, which reads the line's height, color, side insets and
 * on/off flag from the BottomLineLinearLayout styleable and builds the fill paint. dispatchDraw
 * then paints the line from those fields. The public setters change the fields directly, but none
 * of them requests a redraw, so a change shows only at the next draw.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;

import com.torbedor.read.R;

/**
 * 底部带线RelativeLayout
 * 使用方法同BottomLineLinearLayout
 *
 */
public class BottomLineRelativeLayout extends RelativeLayout {

    public int lineHeight;
    public int lineColor;
    public Paint linePaint;

    public int linePaddingLeft;
    public int linePaddingRight;

    public boolean lineEnable;

    /**
     * Without XML attributes lineHeight stays 0 and nothing is drawn until setLineHeight is called.
     */
    public BottomLineRelativeLayout(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public BottomLineRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public BottomLineRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BottomLineRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
        // Attributes are read by raw position in the BottomLineLinearLayout styleable: 2 is
        // height, 0 color, 3 and 4 the left and right insets, 1 the enable flag, so reordering
        // that styleable would swap these values. Missing attributes fall back to 0 px, the given
        // default color and enabled.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomLineLinearLayout, defStyleAttr, defStyleRes);
        lineHeight = a.getDimensionPixelSize(2, 0);
        lineColor = a.getColor(0, Color.parseColor("#f3f3f3"));
        linePaddingLeft = a.getDimensionPixelSize(3, 0);
        linePaddingRight = a.getDimensionPixelSize(4, 0);
        lineEnable = a.getBoolean(1, true);
        // recycle must come after the last read, because the TypedArray cannot be used once it is
        // recycled.
        a.recycle();
        // The paint is created after the reads so that its color matches lineColor; setLineColor
        // keeps the two in step afterwards.
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(lineColor);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawing after super.dispatchDraw puts the line over any child that reaches the bottom
        // edge.
        super.dispatchDraw(canvas);
        // A zero or negative height draws nothing, and zero is the default when no height
        // attribute is given.
        if (lineEnable && lineHeight > 0 && linePaint != null) {
            // Example: measured 360x48 px, lineHeight 2 and insets of 16 on each side give the
            // rect left 16, top 46, right 344, bottom 48.
            canvas.drawRect(linePaddingLeft, getMeasuredHeight() - lineHeight, getMeasuredWidth() - linePaddingRight, getMeasuredHeight(), linePaint);
        }
    }

    /**
     * Both the stored color and the paint are updated, because dispatchDraw paints with linePaint
     * and not with lineColor.
     */
    public void setLineColor(@ColorInt int color) {
        this.lineColor = color;
        if (linePaint != null) {
            linePaint.setColor(color);
        }
    }

    public void setLineEnable(boolean enable) {
        this.lineEnable = enable;
    }

    /**
     * Takes pixels, not dp.
     */
    public void setLineHeight(int heightPx) {
        this.lineHeight = heightPx;
    }

    public void setLinePaddingLeft(int paddingLeftPx) {
        this.linePaddingLeft = paddingLeftPx;
    }

    public void setLinePaddingRight(int paddingRightPx) {
        this.linePaddingRight = paddingRightPx;
    }

}
