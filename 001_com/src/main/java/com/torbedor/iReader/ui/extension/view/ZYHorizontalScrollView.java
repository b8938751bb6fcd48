/*
 * Horizontal scroll view that keeps a global APP flag saying whether a rightward drag is under way
 * while the view is already scrolled to its left edge. Each down event clears the flag, and a move
 * to the right at scrollX 0 sets it. The intercept and touch handlers run the same steps on the
 * shared lastX, then defer to the parent class, so scrolling itself is unchanged.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.torbedor.iReader.app.APP;

public class ZYHorizontalScrollView extends HorizontalScrollView {

    /**
     * When false, both handlers skip the flag tracking and behave as a plain HorizontalScrollView.
     */
    public boolean intercept = true;

    public ZYHorizontalScrollView(Context context) {
        super(context);
    }

    public ZYHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZYHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float lastX;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!intercept) {
            return super.onInterceptTouchEvent(ev);
        }
        float deltaX = ev.getX();
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                APP.setEnableScrollToRight(false);
                lastX = deltaX;
                break;
            case MotionEvent.ACTION_MOVE:
                // dx is the previous x minus the current x, so a finger moving right from 100 to
                // 120 gives -20. Negative dx together with scrollX 0 means the drag is to the
                // right with no scrolled content left to reveal.
                int dx = (int) (lastX - deltaX);
                lastX = deltaX;
                if (getScrollX() == 0 && dx < 0) //touch right
                {
                    APP.setEnableScrollToRight(true);
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!intercept) {
            return super.onTouchEvent(ev);
        }
        float deltaX = ev.getX();
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                APP.setEnableScrollToRight(false);
                lastX = deltaX;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (lastX - deltaX);
                lastX = deltaX;
                if (getScrollX() == 0 && dx < 0) //touch right
                {
                    APP.setEnableScrollToRight(true);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }
}
