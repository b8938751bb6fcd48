package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Step progress of a mission: the steps (e.g. [0, 3, 7]) stand evenly spaced on a bar, each with
 * its value below, and the bar is filled up to the current value, between two steps in proportion.
 */
public class MissionProgressView extends View {

    public static final int COLOR_TRACK = 0xFFE0E0E0;
    public static final int COLOR_DONE = 0xFFFF8A00;
    public static final int COLOR_TEXT = 0xFF666666;

    public final List<Integer> steps = new ArrayList<>();
    public int current;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public MissionProgressView(Context context) {
        this(context, null);
    }

    public MissionProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgressData(List<Integer> stepList, int current) {
        steps.clear();
        if (stepList != null) {
            steps.addAll(stepList);
        }
        this.current = current;
        invalidate();
    }

    /** Filled share of the bar, 0..1: whole steps passed plus the part of the next one. */
    public float getFilledFraction() {
        int n = steps.size();
        if (n < 2) {
            return n == 1 && current >= steps.get(0) ? 1f : 0f;
        }
        for (int i = 1; i < n; i++) {
            int from = steps.get(i - 1);
            int to = steps.get(i);
            if (current < to) {
                float part = to > from ? Math.max(0, current - from) / (float) (to - from) : 0f;
                return (i - 1 + part) / (n - 1);
            }
        }
        return 1f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (40 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = steps.size();
        if (n == 0) {
            return;
        }
        float radius = 5 * density;
        float left = getPaddingLeft() + 12 * density;
        float right = getWidth() - getPaddingRight() - 12 * density;
        float y = getPaddingTop() + radius + 4 * density;
        float filledX = left + (right - left) * getFilledFraction();
        paint.setStrokeWidth(3 * density);
        paint.setColor(COLOR_TRACK);
        canvas.drawLine(left, y, right, y, paint);
        paint.setColor(COLOR_DONE);
        canvas.drawLine(left, y, filledX, y, paint);
        for (int i = 0; i < n; i++) {
            float x = n == 1 ? left : left + (right - left) * i / (n - 1);
            paint.setColor(current >= steps.get(i) ? COLOR_DONE : COLOR_TRACK);
            canvas.drawCircle(x, y, radius, paint);
            paint.setColor(COLOR_TEXT);
            canvas.drawText(String.valueOf(steps.get(i)), x, y + radius + 16 * density, paint);
        }
    }
}
