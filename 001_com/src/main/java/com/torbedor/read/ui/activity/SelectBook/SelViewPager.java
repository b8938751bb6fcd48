/*
 * A ViewPager whose swiping can be switched off through scrollEnabled, and which reports a fast
 * leftward fling made on page index 3 to an OnFinishListener. Between a gesture's down and its up
 * or cancel, onTouchEvent records movement in a VelocityTracker. On ACTION_UP it measures the
 * horizontal velocity and then passes the event on to ViewPager. The listener is set through
 * setFinishCallBack, and both touch handlers log any IllegalArgumentException from ViewPager and
 * return false.
 */
package com.torbedor.read.ui.activity.SelectBook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

import touch.TouchHelper;

public class SelViewPager extends ViewPager {
    /**
     * When false, both touch handlers return false before ViewPager sees the event, so the pager
     * neither intercepts nor scrolls.
     */
    public boolean scrollEnabled = true; // 是否启用滑动功能
    public TouchHelper touchHelper;
    public int pendingIndex;
    /**
     * downX holds the x of the latest ACTION_DOWN and is compared with the x on ACTION_UP to get
     * the finger's net direction.
     */
    public float downX, initialX;
    /**
     * Non-null only between a gesture's down and its up or cancel; it is recycled and set to null
     * at either end.
     */
    public VelocityTracker velocityTracker;
    /**
     * May be null; when set, it is called at most once per gesture, on ACTION_UP.
     */
    public OnFinishListener finishListener;

    public SelViewPager(Context context) {
        super(context);
        init(context);
    }

    public SelViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!scrollEnabled) {
            return false;
        }
        try {
            // ViewPager's own interception runs only while swiping is enabled; if it throws
            // IllegalArgumentException, the event is treated as not intercepted.
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollEnabled) {
            return false;
        }
        final float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                // The tracker is obtained or cleared at the start of each gesture and released when
                // the gesture ends; the down event is always recorded.
                if (this.velocityTracker == null) {
                    this.velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Creates the tracker if a move arrives without one, so the velocity on ACTION_UP
                // still has movement to work from.
                if (this.velocityTracker == null) {
                    this.velocityTracker = VelocityTracker.obtain();
                }
                this.velocityTracker.addMovement(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops its tracker, so no velocity is measured and no finish
                // check happens.
                if (this.velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_UP:
                int velocityX = 0;
                if (this.velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    // Units of 1000 give pixels per second, the unit ViewConfiguration uses for
                    // its fling thresholds.
                    velocityTracker.computeCurrentVelocity(1000);
                    velocityX = (int) velocityTracker.getXVelocity();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                int initialVelocity = (int) velocityX;
                ViewConfiguration configuration = ViewConfiguration.get(getContext());
                int miniVelocity = configuration.getScaledMinimumFlingVelocity();
                boolean toLeft;
                // For example, with a scaled minimum fling velocity of 50, the shift doubles it to
                // 100, so the gesture counts only on page 3, with an x velocity below -100 px/s
                // and the finger ending at or left of where it went down.
                if( (getCurrentItem() == 3) && (initialVelocity < -(miniVelocity << 1)) &&(x-downX <= 0) ) {
                    // 向左滑动
                    toLeft = true;
                } else {
                    toLeft = false;
                }
                // The listener runs before ViewPager handles this up event, so the pager's own
                // settling still follows it.
                if(toLeft && finishListener != null) {
                    finishListener.onFinish();
                }
                break;
        }
        try {
            // Every event that passes the scrollEnabled check, including an up that triggered
            // onFinish, still reaches ViewPager.
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    public interface OnFinishListener {
        void onFinish();
    }


    /**
     * Replaces any earlier listener; passing null turns the callback off.
     */
    public void setFinishCallBack(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }
}
