/*
 * A horizontal scroller that keeps the app-wide APP.setEnableScrollToRight flag in step with the
 * finger. The flag is set true only while the content is at its left edge and the finger moves
 * right, and false otherwise. Both touch methods apply the same rule and share mLastMotionX, and
 * both return the default result, so scrolling and interception behave as in HorizontalScrollView.
 * With setIntercept(false) the flag is left alone.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.torbedor.iReader.app.APP;

public class ZYHorizontalScrollView extends HorizontalScrollView {
    public boolean interceptEnabled = true;

    public ZYHorizontalScrollView(Context context) {
        super(context);
    }

    public ZYHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZYHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Holds the last X seen by either method; each move compares against it and then replaces it.
     */
    public float mLastMotionX;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!interceptEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        final float x = ev.getX();
        // UP and CANCEL are not handled, so the flag keeps its last value after the finger lifts.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 手指开始滑动。
                APP.setEnableScrollToRight(false);
                mLastMotionX = x;
                break;

            case MotionEvent.ACTION_MOVE: {
                // The delta is positive when the finger moves left. For example, 300 then 320
                // gives -20, which at scrollX 0 sets the flag true.
                final int deltaX = (int) (mLastMotionX - x);
                mLastMotionX = x;
                if(getScrollX() == 0 && deltaX < 0) {
                    APP.setEnableScrollToRight(true);
                }else {
                    APP.setEnableScrollToRight(false);
                }
                break;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!interceptEnabled) {
            return super.onTouchEvent(ev);
        }
        final float x = ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 手指开始滑动。
                APP.setEnableScrollToRight(false);
                mLastMotionX = x;
                break;

            case MotionEvent.ACTION_MOVE: {
                final int deltaX = (int) (mLastMotionX - x);
                mLastMotionX = x;
                if(getScrollX() == 0 && deltaX < 0) {
                    APP.setEnableScrollToRight(true);
                }else {
                    APP.setEnableScrollToRight(false);
                }
                break;
            }
        }

        return super.onTouchEvent(ev);
    }

    public void setIntercept(boolean interceptEnabled) {
        this.interceptEnabled = interceptEnabled;
    }
}
