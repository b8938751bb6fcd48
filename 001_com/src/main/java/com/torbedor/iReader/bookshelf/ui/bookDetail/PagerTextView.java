/*
 * Draws two strings on one line joined by " / ", the first in one colour and the separator plus
 * the second in another, centred across the display width. setPagerText stores the strings and
 * computes their x positions and baseline, and onDraw only paints with those values. setPagerText
 * must therefore be called before the first draw, since pageTexts starts as an empty two-element
 * array.
 */
package com.torbedor.iReader.bookshelf.ui.bookDetail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class PagerTextView extends View {

    /**
     * Both setPagerText and onDraw read elements 0 and 1, so the array needs at least two entries.
     */
    public String[] pageTexts;
    public static final int TEXT_SIZE_SP = 14;
    public static final String SEPARATOR = " / ";
    public Paint leftPaint;
    public Paint rightPaint;
    public int screenWidth;

    public float leftTextX;
    public float rightTextX;
    /**
     * ascent() is negative, so drawing at y = -ascent places the top of the text at the top of the
     * view.
     */
    public float ascent;
    public float totalTextWidth;

    public PagerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    public PagerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public PagerTextView(Context context) {
        super(context);
        initPaints(context);
    }

    private void initPaints(Context context) {

        pageTexts = new String[2];

        // Centring uses the display width, not the view's own width.
        screenWidth = DeviceInfor.DisplayWidth();

        leftPaint = new Paint();
        leftPaint.setAntiAlias(true);
        leftPaint.setStyle(Paint.Style.FILL);
        leftPaint.setColor(getResources().getColor(R.color.cloud_item_name_text_color));
        leftPaint.setTextSize(Util.sp2px(context, TEXT_SIZE_SP));

        rightPaint = new Paint();
        rightPaint.setAntiAlias(true);
        rightPaint.setStyle(Paint.Style.FILL);
        rightPaint.setColor(getResources().getColor(R.color.book_detail_text_color));
        rightPaint.setTextSize(Util.sp2px(context, TEXT_SIZE_SP));
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawText(pageTexts[0], leftTextX, -ascent, leftPaint);
        canvas.drawText(SEPARATOR + pageTexts[1], rightTextX, -ascent, rightPaint);
    }

    public void setPagerText(String[] strings) {

        pageTexts = strings;
        // Both parts are measured with leftPaint; this matches the right part because both paints
        // use the same text size. For example, with a width of 1080 and a total of 200, leftTextX
        // is 440; if the first string is 60 wide, rightTextX is 500.
        totalTextWidth = leftPaint.measureText(pageTexts[0] + SEPARATOR + pageTexts[1]);
        leftTextX = (screenWidth - totalTextWidth) / 2;
        rightTextX = leftTextX + leftPaint.measureText(pageTexts[0]);
        ascent = leftPaint.ascent();
    }
}
