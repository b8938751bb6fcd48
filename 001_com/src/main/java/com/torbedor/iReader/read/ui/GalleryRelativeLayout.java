/*
 * Hosts the gallery pager and, when enabled, paints a translucent "current / total" counter in its
 * bottom-left corner after the children are drawn. GalleryManager sets the numbers with setIndex
 * and switches the counter on with showHint; neither forces a redraw, so new values appear on the
 * next draw pass.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.torbedor.iReader.tools.Util;

public class GalleryRelativeLayout extends RelativeLayout {
    public int currentIndex;
    public int totalCount;
    /**
     * Converted from dp and sp once per instance; they place the counter box from 10 to 50 dp
     * across and from 10 to 30 dp above the bottom.
     */
    public int hintWidth = Util.dipToPixel(getContext(), 50);
    public int hintHeight = Util.dipToPixel(getContext(), 30);
    public int textBottomMargin = Util.dipToPixel(getContext(), 20);
    public int hintPadding = Util.dipToPixel(getContext(), 10);
    public int textSize = Util.sp2px(getContext(), 12.0F);
    public boolean showHint;
    public Paint paint;

    public GalleryRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public GalleryRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public GalleryRelativeLayout(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawing after the children keeps the counter on top of the images.
        super.dispatchDraw(canvas);
        if (showHint) {
            paint.setColor(0x55000000);
            RectF rect = new RectF(hintPadding, getHeight() - hintHeight, hintWidth, getHeight()
                    - hintPadding);
            canvas.drawRoundRect(rect, hintPadding, hintPadding, paint);

            // A fresh text paint is made each pass, and per-character widths are summed to centre
            // the string.
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(textSize);

            String desc = currentIndex + " / " + totalCount;
            int len = desc.length();
            float[] widths = new float[len];
            textPaint.getTextWidths(desc, widths);
            float textWidth = 0;
            for (int j = 0; j < len; j++) {
                textWidth += widths[j];
            }
            float fontHeight = Math.abs(textPaint.ascent()) + textPaint.descent();

            // x uses hintHeight, which with the default sizes equals the box's horizontal centre
            // of 30 dp; the baseline places the text's middle 20 dp above the bottom, the box's
            // vertical centre.
            canvas.drawText(desc, hintHeight - textWidth / 2, getHeight() - textBottomMargin
                    - fontHeight / 2 + Math.abs(textPaint.ascent()), textPaint);
        }
    }

    public void showHint(boolean show) {
        showHint = show;

    }

    public void setIndex(int current, int total) {
        currentIndex = current;
        totalCount = total;

    }
}
