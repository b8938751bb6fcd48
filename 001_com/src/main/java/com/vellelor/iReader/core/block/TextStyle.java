/*
 * Describes a text style (size, colour, background colour, bold, italic) and applies it to an
 * Android Paint. getPaint fills an unset size or colour from a default Paint, writing those values
 * back into the style. It then configures the target Paint and measures its font into the static
 * mFontMetrics. Because that metrics object is shared, each getPaint call overwrites the result
 * for every style, so the metrics must be read before the next call.
 */
package com.vellelor.iReader.core.block;

import android.graphics.Paint;

public class TextStyle {
    float mFontSize;
    int mFontColor;
    int mBgColor;
    boolean mFontBold;
    boolean mFontItalic;

    /**
     * Shared by all instances; it holds the metrics of the Paint passed to the latest getPaint
     * call.
     */
    static final Paint.FontMetricsInt mFontMetrics = new Paint.FontMetricsInt();

    /**
     * Alignment codes; this class itself never reads them.
     */
    public static final int LEFT_ALIGNMENT = 0x00;
    public static final int CENTER_ALIGNMENT = 0x01;
    public static final int RIGHT_ALIGNMENT = 0x02;
    public static final int JUSTIFY_ALIGNMENT = 0x03;

    public TextStyle()
    {
        mFontSize = 0;
        mFontColor = 0;
        mBgColor = 0;
    }

    public final void reset()
    {
        mFontSize = 0;
        mFontColor = 0;
        mBgColor = 0;  /* 背景色 */
        mFontBold = false;
        mFontItalic = false;
    }

    public TextStyle(int fontSize, int fontColor, int bgColor, boolean bold, boolean italic)
    {
        mFontSize = fontSize;
        mFontColor = fontColor;
        mBgColor = bgColor;
        mFontBold = bold;
        mFontItalic = italic;
    }

    public final void set(int fontSize, int fontColor, int bgColor, boolean bold, boolean italic)
    {
        mFontSize = fontSize;
        mFontColor = fontColor;
        mBgColor = bgColor;
        mFontBold = bold;
        mFontItalic = italic;
    }

    public final void setColor(int color, int bgColor)
    {
        mFontColor = color;
        mBgColor = bgColor;
    }

    /**
     * A size of zero or below, or a colour of 0, counts as unset. The default's value is then
     * stored in this style, so later changes to defaultPaint no longer affect it.
     */
    public final Paint getPaint(Paint p, Paint defaultPaint)
    {
        if (mFontSize <= 0) {
            mFontSize = defaultPaint.getTextSize();
        }

        if (mFontColor == 0) {
            mFontColor = defaultPaint.getColor();
        }

        p.setTextSize(mFontSize);
        p.setColor(mFontColor);
        p.setFakeBoldText(mFontBold);

        // Italic is simulated by a horizontal skew of -0.25; the else branch clears any skew left
        // by a previous style on the same Paint.
        if (mFontItalic) {
            p.setTextSkewX(-0.25f);
        } else {
            p.setTextSkewX(0);
        }

        p.getFontMetricsInt(mFontMetrics);
        return p;
    }

    public final int getBgColor()
    {
        return mBgColor;
    }

    public final void setBold(boolean bold)
    {
        this.mFontBold = bold;
    }

    public final void setItalic(boolean italic)
    {
        this.mFontItalic = italic;
    }

    public final void setFontSize(float size)
    {
        this.mFontSize = size;
    }
}
