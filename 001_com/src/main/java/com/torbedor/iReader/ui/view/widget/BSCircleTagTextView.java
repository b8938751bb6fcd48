/*
 * TextView that draws a circle marker in its left padding: a thin outline when not selected, and a
 * thicker stroke in another color when selected. The left padding is forced to at least a fixed
 * minimum so the text starts clear of the circle, and the circle is drawn before the text.
 * Selection is set directly or by matching an integer tag.
 */
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torbedor.iReader.tools.Util;

public class BSCircleTagTextView extends TextView {

    public Paint paint;
    public RectF rect;

    public int leftPadding;
    public int circleX;
    public int circleDiameter;
    public int normalStroke;
    public int selectedStroke;

    public boolean selected;

    public int selectedColor = 0xFFE8554D;
    public int normalColor   = 0x59222222;

    public BSCircleTagTextView(Context context) {
        this(context, null);
    }

    public BSCircleTagTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BSCircleTagTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        leftPadding = Util.dipToPixel(getResources(), 44);
        circleX = Util.dipToPixel(getResources(), 20);
        circleDiameter = Util.dipToPixel(getContext(), 13.33f);
        selectedStroke = Util.dipToPixel(getContext(), 4.33f);
        normalStroke = Util.dipToPixel(getContext(), 1);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);

        // Goes through the override below, which applies the same minimum.
        setPadding(leftPadding, 0, 0, 0);
    }

    public void setCircleSelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }

    public void selectByTag(int tag) {
        // Only an Integer tag can match. With tag 3, selectByTag(3) selects, while selectByTag(2)
        // or a String tag "3" deselects.
        if (getTag() != null && getTag() instanceof Integer && ((Integer) getTag()) == tag) {
            selected = true;
        } else {
            selected = false;
        }
        invalidate();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Any left value up to the minimum is replaced by it; larger values are kept.
        left = left <= leftPadding ? leftPadding : left;
        super.setPadding(left, top, right, bottom);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (rect == null) {
            rect = new RectF();
        }

        int radius = circleDiameter / 2;

        if (selected) {
            paint.setColor(selectedColor);
            paint.setStrokeWidth(selectedStroke);
            // Shrinks the radius by half the extra stroke, so the thicker ring grows inward and
            // its outer edge stays where the thin one was. Example: diameter 40 and strokes 13 and
            // 3 give radius 20 − 5 = 15 and outer edge 15 + 6.5 = 21.5, the same as 20 + 1.5.
            radius = (circleDiameter / 2) - (selectedStroke - normalStroke) / 2;
        } else {
            paint.setColor(normalColor);
            paint.setStrokeWidth(normalStroke);
        }

        // Vertically centered on the measured height; the center x is circleX plus half the
        // diameter.
        canvas.drawCircle(circleX + circleDiameter / 2, getMeasuredHeight() / 2, radius, paint);

        // The text is drawn after the circle, so it paints on top.
        super.onDraw(canvas);
    }
}
