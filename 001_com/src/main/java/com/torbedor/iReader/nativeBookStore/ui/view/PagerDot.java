package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.tools.Util;

/**
 * A row of page dots under a pager: count dots, the current one filled white and the others
 * translucent; while the pager scrolls the filled dot slides toward the next page by the offset.
 */
public class PagerDot extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius = Util.dipToPixel2(getContext(), 3);
    private final int gap = Util.dipToPixel2(getContext(), 8);
    private int count;
    private int position;
    private float offset;

    public PagerDot(Context context) {
        super(context);
    }

    public PagerDot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    public void setPosition(int position, float offset) {
        this.position = position;
        this.offset = offset;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = count <= 0 ? 0 : count * radius * 2 + (count - 1) * gap;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(radius * 2 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + radius;
        float step = radius * 2 + gap;
        paint.setColor(Color.argb(0x66, 0xff, 0xff, 0xff));
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(getPaddingLeft() + radius + i * step, cy, radius, paint);
        }
        if (count > 0) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(getPaddingLeft() + radius + (position + offset) * step, cy, radius, paint);
        }
    }
}
