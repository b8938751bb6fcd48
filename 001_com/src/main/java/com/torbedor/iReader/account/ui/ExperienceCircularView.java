/*
 * Draws a filled, coloured circle with a white ring around it and two centred lines of text
 * inside, plus an optional underline under the first line. The data constructor stores the
 * geometry and strings, builds the paints, and then derives pixel offsets and text x positions.
 * That order matters because the x positions are measured with the text paint. onMeasure sizes the
 * view from the radius and ring offset, and onDraw reads only these precomputed fields. centerX
 * and centerY are kept for the getters and are not used in drawing.
 */
package com.torbedor.iReader.account.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.torbedor.iReader.tools.Util;

public class ExperienceCircularView extends AppCompatTextView {

    // 圆圈中心x轴坐标
    public int centerX;
    // 圆圈中心y轴坐标
    public int centerY;
    // 圆圈半径
    public int radius;
    // 文本
    public String text1;
    public String text2;
    public int color;
    public int textBaselineOffset, text2BaselineOffset, ringOffset, padding, underlineOffset;
    public boolean highlighted = false;
    public float text1X, text2X;

    public Paint circlePaint;
    public Paint ringPaint;
    public Paint textPaint;
    public Path path;

    public ExperienceCircularView(Context context, int cx, int cy, int cr, int color, String text1, String text2) {
        super(context);
        initFields(cx, cy, cr, color, text1, text2);
        initPaints(context);
        setOffset(context);
    }

    private void initFields(int cx, int cy, int cr, int color, String text1, String text2) {
        this.centerX = cx;
        this.centerY = cy;
        this.radius = cr;
        this.color = color;
        this.text1 = text1;
        this.text2 = text2;
    }

    /**
     * Converts fixed dp spacings to pixels and centres each string on the circle's centre at
     * radius + padding; e.g. radius 30, padding 3 and a 20 px text give x = 30 + 3 − 10 = 23.
     * Requires textPaint from initPaints and non-null strings.
     */
    private void setOffset(Context context) {
        textBaselineOffset = Util.dipToPixel(context, 1f);
        text2BaselineOffset = Util.dipToPixel(context, 16f);
        ringOffset = Util.dipToPixel(context, 1.5f);
        padding = Util.dipToPixel(context, 3f);
        underlineOffset = Util.dipToPixel(context, 4f);
        text1X = radius + padding - textPaint.measureText(text1) / 2;
        text2X = radius + padding -textPaint.measureText(text2) / 2;
    }

    public int getCr() {
        return radius;
    }

    public int getCx() {
        return centerX;
    }

    public int getCy() {
        return centerY;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(radius + padding, radius + padding, radius, circlePaint);
        // The ring is stroked on a circle ringOffset (1.5 dp) larger than the fill, so the inner
        // edge of its 3 dp stroke lands exactly on the fill's edge.
        canvas.drawCircle(radius + padding, radius + padding, radius + ringOffset, ringPaint);
        // Baselines are measured from radius: the first line sits 1 dp above it and the second 16
        // dp below, stacking the two lines around the middle.
        canvas.drawText(text1, text1X, radius - textBaselineOffset, textPaint);
        canvas.drawText(text2, text2X, radius + text2BaselineOffset, textPaint);
        // The underline runs 4 dp below the first line's baseline and spans exactly its measured
        // width.
        if (highlighted) {
            canvas.drawLine(text1X, radius - textBaselineOffset + underlineOffset, text1X + textPaint.measureText(text1), radius - textBaselineOffset + underlineOffset, textPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // width and height = 2 * (radius + ringOffset)
        setMeasuredDimension(2 * (radius + ringOffset), 2 * (radius + ringOffset));
    }

    /**
     * Inflation constructors leave geometry, text and paints unset; only the seven-argument
     * constructor prepares the state onDraw reads.
     */
    public ExperienceCircularView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initPaints(Context context) {
        // 初始化画笔
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(color);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(Util.dipToPixel(context, 3f));
        ringPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(0xff333333);
        textPaint.setTextSize(Util.sp2px(context, 13f));
    }

    public ExperienceCircularView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only sets the flag; the underline appears on the next draw, so call this before the view is
     * drawn or request a redraw.
     */
    public void highlight() {
        highlighted = true;
    }
}
