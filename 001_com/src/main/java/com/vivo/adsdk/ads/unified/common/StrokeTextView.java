package com.vivo.adsdk.ads.unified.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * TextView whose text is drawn with an outline: first the outline in the stroke colour and
 * width, then the text itself in its own colour.
 */
public class StrokeTextView extends TextView {
    private int strokeColor;
    private int strokeWidth;

    public StrokeTextView(Context context) {
        super(context);
    }

    public void setStroke(int color, int width) {
        strokeColor = color;
        strokeWidth = width;
        invalidate();
    }

    public void setText2(String text) {
        setText(text == null ? "" : text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth > 0) {
            Paint paint = getPaint();
            int textColor = getCurrentTextColor();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            setTextColor(strokeColor);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            setTextColor(textColor);
        }
        super.onDraw(canvas);
    }
}
