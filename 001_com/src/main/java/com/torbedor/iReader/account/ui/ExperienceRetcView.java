/*
 * Draws a filled rectangle with a title line above it and a subtitle line below, both centred
 * across the rectangle's width. The data constructor stores the colour, strings and rectangle,
 * builds the paints, and then measures the text and offsets, which need those paints. onMeasure
 * reports the rectangle's width and its height plus the room taken by the two text lines.
 */
package com.torbedor.iReader.account.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.torbedor.iReader.tools.Util;

public class ExperienceRetcView extends AppCompatTextView {

    public int color;
    public RectF bounds;
    public String title, subtitle;
    public Paint rectPaint;
    public Paint titlePaint;
    public Paint subtitlePaint;
    public int topOffset, bottomOffset, extraHeight;
    public float titleX, subtitleX;

    public ExperienceRetcView(Context context, int color, String t1, String t2, RectF rf) {
        super(context);
        initFields(color, t1, t2, rf);
        initPaints(context);
        setOffSet(context);

    }

    private void initFields(int color, String t1, String t2, RectF rf) {
        // The second string becomes the title and the first becomes the subtitle.
        this.bounds = rf;
        this.color = color;
        this.subtitle = t1;
        this.title = t2;
    }

    /**
     * extraHeight adds the gap above, the gap below, and the span from the title's ascent to the
     * subtitle's descent, rounded up; e.g. 10 + 20 + 31 px gives 61 px added to the rectangle
     * height.
     */
    private void setOffSet(Context context) {
        topOffset = Util.dipToPixel(context, 10f);
        bottomOffset = Util.dipToPixel(context, 20f);
        extraHeight = topOffset + bottomOffset
                + (int) Math.ceil(subtitlePaint.descent() - titlePaint.ascent());
        // Text is centred across bounds width; e.g. width 60 and text 40 gives x = 10.
        titleX = (bounds.width() - titlePaint.measureText(this.title)) / 2;
        subtitleX = (bounds.width() - subtitlePaint.measureText(this.subtitle)) / 2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(bounds, rectPaint);
        // Drawing uses the bounds' own coordinates, so the title baseline sits topOffset above
        // bounds.top and the subtitle baseline sits bottomOffset below bounds.bottom.
        canvas.drawText(title, titleX, bounds.top - topOffset, titlePaint);
        canvas.drawText(subtitle, subtitleX, bounds.bottom + bottomOffset, subtitlePaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension((int)bounds.width(), (int)bounds.height() + extraHeight);
    }

    /**
     * Inflation constructors leave bounds, strings and paints unset; only the five-argument
     * constructor prepares them.
     */
    public ExperienceRetcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExperienceRetcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initPaints(Context context) {
        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        rectPaint.setColor(color);

        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);

        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setColor(0xff000000);
        titlePaint.setTextSize(Util.sp2px(context, 12f));

        subtitlePaint = new Paint();
        subtitlePaint.setAntiAlias(true);
        subtitlePaint.setStyle(Paint.Style.FILL);
        subtitlePaint.setColor(0xff718B60);
        subtitlePaint.setTextSize(Util.sp2px(context, 14f));
    }
}
