/*
 * Draws a battery icon sized to the view. The body outline fills the left 95% of the width, a cap
 * fills the rest over the middle half of the height, and a bar inside a 3-pixel border is filled
 * to level percent. For a 40×20 view at level 50 the body ends at x 38, the cap spans y 5 to 15,
 * and the bar ends at (38 - 6) × 0.5 + 3 = 19.
 */
package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.read.R;

public class BatteryView extends View {

    public final static int DEFAULT_STYLE = 0x01;
    public static final int BORDER_WIDTH = 3;

    public Paint paint;
    public int level;

    public BatteryView(Context context) {
        super(context);
        initPaint(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    private void initPaint(Context context) {

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(context.getResources().getColor(R.color.cartoon_bottom_info));
    }

    @Override
    public void onDraw(Canvas canvas) {

        int width = getWidth();
        int height = getHeight();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.0f);

        int batCapWidth = (int) (width * 0.95f);
        // The half-pixel inset keeps the 1-pixel stroke on whole pixels, so the outline isn't
        // blurred across two.
        float left = 0.5f;
        float right = batCapWidth - 0.5f;
        float bottom = height - 0.5f;
        canvas.drawRect(left, left, right, bottom, paint);

        paint.setStyle(Paint.Style.FILL);
        int capHeight = height / 4;
        float l = batCapWidth;
        float t = capHeight;
        right = width;
        bottom = capHeight + height / 2;
        canvas.drawRect(l, t, right, bottom, paint);

        // The fill spans the body's inner width after the border on both sides, scaled by
        // level/100, and starts after the left border.
        right = (int) ((batCapWidth - BORDER_WIDTH * 2) * (level / 100f)) + BORDER_WIDTH;
        bottom = height - BORDER_WIDTH;
        canvas.drawRect(BORDER_WIDTH, BORDER_WIDTH, right, bottom, paint);

    }

    /**
     * Redraws only when the level actually changes, so repeated reports of the same value cost
     * nothing.
     */
    public void setValue(int value) {
        if (level != value) {
            level = value;
            invalidate();
        }
    }
}
