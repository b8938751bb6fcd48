/*
 * Draws one frame of a closing-book animation for a rate from 0 to 1. In the first half a left
 * panel folds in toward the centre spine, and in the second half a right panel unfolds. Both are
 * drawn over a fixed right-half block and a spine line, and setRate stores the rate and requests a
 * redraw.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 阅读界面关闭动画View
 */
public class ReadCloseAnimView extends View {

    public Paint paint;
    /**
     * Values outside 0–1 match neither branch in onDraw, so only the fixed block and spine are
     * drawn.
     */
    public float rate; // 0-1

    public ReadCloseAnimView(Context context) {
        super(context, null);
        initPaint(context);
    }

    public ReadCloseAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public ReadCloseAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context);
    }

    public final void initPaint(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A rate of exactly 1 draws the filled shapes white as the finished frame; any other rate
        // draws them gray.
        if (rate == 1.0f) {
            paint.setColor(0xffffffff);
        } else {
            paint.setColor(0xffb3b3b3);
        }

        if (rate >= 0.0f && rate < 0.5f) {
            canvas.save();
            float r = rate * 2;
            // Rotating 180 degrees about (width/4, height/2) maps x to width/2 - x, so the rect
            // ends at the spine and narrows toward it. With width 200 and rate 0.25, r is 0.5 and
            // the length is 100 - 87*0.5 = 56.5. The 87 comes from the integer sum (200/2)*7/8.
            canvas.rotate(180, getWidth() / 4, getHeight() / 2);
            // The skew grows with the square of 2r and nears 4 as r nears 1, so the panel tilts
            // more steeply as it folds.
            canvas.skew(0, (float) Math.pow(r * 2, 2));
            canvas.drawRect(0, getHeight() - getHeight() * 2 / 3, getWidth() / 2 - (getWidth() / 2) * 7 / 8 * r, getHeight() - getHeight() / 3, paint);
            canvas.restore();
        }
        // Rate 0.5 matches neither branch, so that frame shows only the fixed block and spine.
        if (rate > 0.5f && rate <= 1.0f) {
            canvas.save();
            // r runs back from 1 to 0, so the right panel starts about width/16 wide and grows to
            // the full right half at rate 1, where it covers the fixed block exactly.
            float r = 1 - (rate - 0.5f) * 2;
            canvas.translate(getWidth() / 2, 0);
            canvas.skew(0, -(float) Math.pow(r * 2, 2));
            canvas.drawRect(0, getHeight() / 3, getWidth() / 2 - (getWidth() / 2) * 7 / 8 * r, getHeight() * 2 / 3, paint);
            canvas.restore();
        }
        // Drawn after restore, so the rotation, translation and skew above never reach it.
        canvas.drawRect(getWidth() / 2, getHeight() / 3, getWidth(), getHeight() * 2 / 3, paint);

        paint.setColor(0xffa3a3a3);
        canvas.drawLine(getWidth() / 2, getHeight() / 3, getWidth() / 2, getHeight() * 2 / 3, paint);
        if (rate == 0.5f) { // make book look solid
            paint.setColor(0xffffffff);
            canvas.drawLine(getWidth() / 2, getHeight() / 3, getWidth() / 2, getHeight() * 2 / 3, paint);
        }

    }

    public void setRate(float rate) {
        this.rate = rate;
        invalidate();
    }
}
