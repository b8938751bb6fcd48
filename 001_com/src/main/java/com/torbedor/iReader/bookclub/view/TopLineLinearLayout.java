/*
 * A LinearLayout that paints a flat horizontal line along its top edge, drawn over its children.
 * Constructors that receive an AttributeSet read the line's thickness, color, side insets and
 * on/off flag from XML and build the Paint. dispatchDraw then paints the line on each draw pass.
 * The public setters change the same fields later.
 */
package com.torbedor.iReader.bookclub.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import com.vellelor.iReader.R;

public class TopLineLinearLayout extends LinearLayout { // a kind of LinearLayout drawing a line at the top of childLayout

    public int        lineHeight;
    public int        lineColor;
    public int        linePaddingLeft;
    public int        linePaddingRight;
    public boolean    lineEnabled;

    public Paint linePaint;

    /**
     * This constructor skips initAttributes, so linePaint stays null and lineHeight stays 0, and
     * dispatchDraw paints no line until setLineColor is called. setLineColor alone does not create
     * the paint.
     */
    public TopLineLinearLayout(Context context) {
        super(context);
    }

    public TopLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public TopLineLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    public TopLineLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Values are read by positional index into the BottomLineLinearLayout styleable, so reordering
     * that styleable's attributes changes which value lands in which field.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs
                , R.styleable.BottomLineLinearLayout
                , defStyleAttr, defStyleRes);
        lineHeight = typedArray.getDimensionPixelSize(2, 0);
        lineColor = typedArray.getColor(0, Color.parseColor("#f3f3f3"));
        linePaddingLeft = typedArray.getDimensionPixelSize(3, 0);
        linePaddingRight = typedArray.getDimensionPixelSize(4, 0);
        lineEnabled = typedArray.getBoolean(1, true);
        // The TypedArray is recycled only after every value is read; reading it after recycle is
        // not allowed.
        typedArray.recycle();
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(lineColor);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawing after super.dispatchDraw puts the line on top of any child that reaches the top
        // edge.
        super.dispatchDraw(canvas);
        if (lineEnabled && lineHeight > 0 && linePaint != null) {
            // The line spans x from the left inset to the width minus the right inset. For
            // example, width 300 with insets 16 and 16 gives x 16..284 and y 0..lineHeight.
            canvas.drawRect(linePaddingLeft, 0, getMeasuredWidth() - linePaddingRight, lineHeight, linePaint);
        }

    }

    public void setLineColor(@ColorInt int color){
        lineColor = color;
        if (linePaint != null) {
            linePaint.setColor(color);
        }
    }

    /**
     * None of the setters request a redraw, so a change shows on the next draw pass.
     */
    public void setLineEnable(boolean enable){
        lineEnabled = enable;
    }

    public void setLineHeight(int height){
        lineHeight = height;
    }

    public void setLinePaddingLeft(int paddingLeft){
        linePaddingLeft = paddingLeft;
    }

    public void setLinePaddingRight(int paddingRight){
        linePaddingRight = paddingRight;
    }
}
