/*
 * LinearLayout that draws a horizontal line along its bottom edge, over its children, inset by
 * left and right paddings. When the layout is inflated, the line's height, color, insets and
 * visibility come from the BottomLineLinearLayout styled attributes; the setters change them
 * later.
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
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import com.torbedor.read.common.R;

/**
 * 底部带线的LinearLayout ，支持左右缩进
 */

public class BottomLineLinearLayout extends LinearLayout {

    /**
     * 线的高度
     */
    public int lineHeight;
    /**
     * 线的颜色
     */
    public int lineColor;
    /**
     * 左缩进
     */
    public int linePaddingLeft;
    /**
     * 右缩进
     */
    public int linePaddingRight;
    /**
     * 是否显示
     */
    public boolean lineEnable;
    public Paint linePaint;

    public BottomLineLinearLayout(Context context) {
        super(context);
        initAttrs(context,null,0,0);
    }

    public BottomLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context,attrs,0,0);
    }

    public BottomLineLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context,attrs,defStyleAttr,0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BottomLineLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context,attrs,defStyleAttr,defStyleRes);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        // Without attributes, as with the code-only constructor, the line stays disabled with
        // height 0 and color 0 until the setters are used.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BottomLineLinearLayout, defStyleAttr, defStyleRes);

            lineHeight = ta.getDimensionPixelSize(R.styleable.BottomLineLinearLayout_lineHeight,0);
            // When inflated, the color defaults to #f3f3f3 and the line is enabled, but the height
            // defaults to 0, so nothing shows unless lineHeight is set.
            lineColor = ta.getColor(R.styleable.BottomLineLinearLayout_lineColor, Color.parseColor("#f3f3f3"));
            linePaddingLeft = ta.getDimensionPixelSize(R.styleable.BottomLineLinearLayout_linePaddingLeft,0);
            linePaddingRight = ta.getDimensionPixelSize(R.styleable.BottomLineLinearLayout_linePaddingRight,0);
            lineEnable = ta.getBoolean(R.styleable.BottomLineLinearLayout_lineEnable, true);

            ta.recycle();
        }
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(lineColor);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the line on top of the children.
        super.dispatchDraw(canvas);
        if (lineEnable && lineHeight > 0 && linePaint != null){
            // The rectangle spans from linePaddingLeft to the width minus linePaddingRight, over
            // the bottom lineHeight pixels. With width 1080, left 48, right 0 and height 2, it is
            // (48, h-2, 1080, h).
            canvas.drawRect(linePaddingLeft,getMeasuredHeight() - lineHeight,getMeasuredWidth() - linePaddingRight,getMeasuredHeight(),linePaint);
        }
    }

    public void setLineHeight(int height) {
        // The height, color and padding setters do not invalidate, so their changes show on the
        // next redraw; setLineEnable redraws at once.
        this.lineHeight = height;
    }

    /**
     * 设置线的颜色
     * @param color
     */
    public void setLineColor(@ColorInt int color) {
        lineColor = color;
        linePaint.setColor(color);
    }

    public void setLinePaddingLeft(int linePaddingLeft) {
        this.linePaddingLeft = linePaddingLeft;
    }

    public void setLinePaddingRight(int linePaddingRight) {
        this.linePaddingRight = linePaddingRight;
    }

    /**
     * 设置线是否显示
     * @param lineEnable
     */
    public void setLineEnable(boolean lineEnable) {
        this.lineEnable = lineEnable;
        invalidate();
    }
}
