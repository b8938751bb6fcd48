/*
 * Draws a dashed vertical line down the x = 0 edge of the view, over the full height given by the
 * last measure pass. Dashes are 2dp long with 2dp gaps, drawn in a fixed translucent colour with a
 * 1dp stroke.
 */
package com.torbedor.iReader.sign;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.torbedor.iReader.tools.Util;

public class VerticalLine extends View {
    public int height;
    public Paint paint;
    public int dashLength;
    public int gap;
    public int inset;

    public VerticalLine(Context context) {
        super(context);
        initPaint(context);
    }

    public VerticalLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public VerticalLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }


    public final void initPaint(Context context) {
        paint = new Paint();
        paint.setColor(Color.parseColor("#1A222222"));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(Util.dipToPixel2(1));
        gap = Util.dipToPixel2(2);
        inset = Util.dipToPixel2(1);
        dashLength = Util.dipToPixel2(2);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each loop step moves down one dash plus one gap, a 4dp period; the last dash may extend
        // past the height.
        for (int y = 0; y < height; y = y + gap + dashLength) {
            canvas.drawLine(0, y, 0, y + dashLength, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the size from the height spec rather than the measured height, and onDraw uses it
        // as the line length.
        height = MeasureSpec.getSize(heightMeasureSpec);
    }
}
