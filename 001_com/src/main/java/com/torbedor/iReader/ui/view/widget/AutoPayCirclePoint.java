/*
 * Draws a fixed-size radio-style mark: an outlined ring, plus a filled inner dot in another color
 * when selected. Size, stroke width, inner radius and inset come from Util.dipToPixel in init.
 * onMeasure reports that square size whatever the parent offers. setPointSelected switches the
 * state and redraws.
 */
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.tools.Util;

public class AutoPayCirclePoint extends View {

    public Paint paint;
    /**
     * A square of side size at the origin, used for measuring and for the circle centers; layout
     * never updates it.
     */
    public Rect bounds;
    public int size;
    public int inset;
    public int innerRadius;
    public int strokeWidth;

    public boolean selected;
    public int selectedColor = 0xFFE8554D;
    public int unselectedColor  = 0xA6222222;

    public void setPointSelected(boolean selected){
        this.selected = selected;
        invalidate();
    }

    public AutoPayCirclePoint(Context context) {
        this(context, null);
    }

    public AutoPayCirclePoint(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoPayCirclePoint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        size = Util.dipToPixel(context, 17.7f);
        // Halved after conversion, so an odd pixel value rounds down.
        innerRadius = Util.dipToPixel(context, 9.7f) / 2;
        bounds = new Rect(0, 0, size, size);
        strokeWidth = Util.dipToPixel(context, 2);

        paint.setStrokeWidth(strokeWidth);

        // Pulls each circle in from its nominal radius.
        inset = Util.dipToPixel(context, 1);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if(selected){
            paint.setColor(selectedColor);
            paint.setStyle(Paint.Style.STROKE);
            // The center and outer radius use integer division; for a 35 px square with an inset
            // of 2, the center is (17, 17) and the ring radius is 15. The stroke is centered on
            // that radius.
            canvas.drawCircle(bounds.width() / 2, bounds.height() / 2, bounds.width() / 2 - inset, paint);
            // FILL_AND_STROKE fills the dot and also adds half the stroke width around its edge.
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawCircle(bounds.width() / 2, bounds.height() / 2, innerRadius - inset, paint);
        } else {
            paint.setColor(unselectedColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(bounds.width() / 2, bounds.height() / 2, bounds.width() / 2 - inset, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bounds.width(), bounds.height());
    }
}
