/*
 * Scroll view that paints a solid color into the gap shown above its content when scrolled past
 * the top, reports the scroll offset on each draw, and leaves mostly horizontal gestures to its
 * children. setTopBgColor sets the gap color, and onInterceptTouchEvent tracks travel on each axis
 * from DOWN through the following MOVE events.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ZYScrollView extends ScrollView
{
    public int topBgColor;
    public Paint paint;
    public OnScrollListener scrollListener;
    public float lastX;
    public float lastY;
    public float totalDx;
    public float totalDy;

    public ZYScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // initialize top background paint
        initPaint();
    }

    private void initPaint()
    {
        paint = new Paint();
        paint.setAntiAlias(true);
        // topBgColor is still 0 here, a fully transparent color, until setTopBgColor is called.
        paint.setColor(topBgColor);
    }

    @Override
    public void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        if (getScrollY() < 0)
        {
            // Canvas coordinates include the scroll, so y from scrollY to 0 is the over-scrolled
            // gap; a scrollY of -30 fills a 30 px strip.
            canvas.drawRect(0, getScrollY(), getWidth(), 0, paint);
        }
        if (scrollListener != null)
        {
            // Called on every draw, so the same value can be reported more than once.
            scrollListener.onScroll(getScrollY());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            totalDy = 0;
            totalDx = 0;
            lastX = ev.getX();
            lastY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            float curX = ev.getX();
            float curY = ev.getY();
            // Sums absolute steps, so the totals are path length per axis since DOWN, not net
            // displacement; steps (10,3) and (-2,4) give 12 against 7.
            totalDx += Math.abs(curX - lastX);
            totalDy += Math.abs(curY - lastY);
            lastX = curX;
            lastY = curY;
            // mostly horizontal movement is left to the children
            if (totalDx > totalDy)
            {
                return false;
            }
            break;
        }
        // Gestures that lean vertical fall back to the ScrollView's own decision.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * scroll interface
     */
    public static interface OnScrollListener
    {
        void onScroll(int scrollY);
    }

    public void setOnScrollListener(OnScrollListener listener)
    {
        this.scrollListener = listener;
    }

    /**
     * color of the area shown above the top when over-scrolled
     *
     * @param color
     */
    public void setTopBgColor(int color)
    {
        this.topBgColor = color;
        paint.setColor(color);
        invalidate();
    }
}
