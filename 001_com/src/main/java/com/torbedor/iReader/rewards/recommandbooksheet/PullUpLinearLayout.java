/*
 * Lets its content be dragged upward with a finger and springs it back on release.
 * onInterceptTouchEvent watches each gesture and takes it over once movement is mainly vertical
 * and beyond the touch slop; onTouchEvent then moves an OverScroller's target by each finger step.
 * computeScroll copies the scroller's current Y into the scroll offset every frame, so all
 * movement, including the 300 ms return to zero, goes through the scroller.
 */
package com.torbedor.iReader.rewards.recommandbooksheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import androidx.annotation.Nullable;

public class PullUpLinearLayout extends LinearLayout {
    /**
     * Obtained lazily on the first touch event and recycled after a drag ends, so a later gesture
     * gets a fresh one.
     */
    public VelocityTracker velocityTracker;
    public OverScroller scroller;
    public int touchSlop;
    public int maxFlingVelocity;
    public int minFlingVelocity;

    public float lastX;
    public float lastY;

    public int scrollRange = 90;
    public int scrollBound = 90;

    /**
     * Shared by the intercept and touch handlers; true means this layout, not a child, owns the
     * current gesture.
     */
    public boolean isDragging = false;

    public PullUpLinearLayout(Context context) {
        this(context, null);
    }

    public PullUpLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullUpLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.scroller = new OverScroller(getContext());
        ViewConfiguration config = ViewConfiguration.get(this.getContext());
        this.touchSlop = config.getScaledTouchSlop();
        this.minFlingVelocity = config.getScaledMinimumFlingVelocity();
        this.maxFlingVelocity = config.getScaledMaximumFlingVelocity();
    }

    private void releaseVelocityTracker() {
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
    }

    /**
     * While the scroller is still running, this applies its position and posts another invalidate
     * to request the next frame.
     */
    public void computeScroll() {
        super.computeScroll();
        if (this.scroller.computeScrollOffset()) {
            this.setScrollY(this.scroller.getCurrY());
            this.postInvalidate();
        }
    }

    /**
     * lastY is only set on down here, so each move is measured from the touch-down point. With a
     * touch slop of 16 px, dx 5 and dy -20 is intercepted because 20 >= 16 and 20 > 5; a sideways
     * swipe stays with the children.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.lastX = event.getX();
                this.lastY = event.getY();
                this.isDragging = false;
                break;
            case MotionEvent.ACTION_UP:
                this.isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float touchX = event.getX();
                float touchY = event.getY();
                int dx = (int) (touchX - this.lastX);
                int dy = (int) (touchY - this.lastY);
                if (Math.abs(dy) >= this.touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    this.isDragging = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                this.isDragging = false;
        }

        return this.isDragging;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }

        this.velocityTracker.addMovement(event);
        float touchX;
        float touchY;
        switch (event.getAction()) {
            // Stopping a running spring-back lets a new touch grab the content where it is; a down
            // reaches this method only when no child consumed it, so the layout claims the
            // gesture.
            case MotionEvent.ACTION_DOWN:
                if (!this.scroller.isFinished()) {
                    this.scroller.abortAnimation();
                }

                this.lastX = event.getX();
                this.lastY = event.getY();
                this.isDragging = true;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.isDragging) {
                    this.isDragging = false;
                    this.velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
                    // Animates from the current offset back to 0 over 300 ms, so scrollY 120 runs
                    // from 120 to 0.
                    this.scroller.startScroll(0, this.getScrollY(), 0, -this.getScrollY(), 300);
                    this.invalidate();
                    this.releaseVelocityTracker();
                    this.lastX = event.getX();
                    this.lastY = event.getY();
                    return true;
                } else {
                    return super.onTouchEvent(event);
                }
            case MotionEvent.ACTION_MOVE:
                if (this.isDragging) {
                    touchX = event.getX();
                    touchY = event.getY();
                    // A positive dy is the finger moving down, which lowers the target; capping it
                    // by the scroller's final Y stops the target at 0. With a final Y of 30 and a
                    // 50 px downward step, dy becomes 30 and the target returns to 0. Upward steps
                    // have no cap here.
                    int dy = (int) (touchY - this.lastY);
                    if (dy > 0) {
                        dy = Math.min(this.scroller.getFinalY(), dy);
                    }

                    // Each step restarts the scroller from its previous target rather than the
                    // current frame, so targets add up across moves while the default-duration
                    // animation trails the finger.
                    this.scroller.startScroll(0, this.scroller.getFinalY(), 0, -dy);
                    this.invalidate();
                    this.lastX = touchX;
                    this.lastY = touchY;
                    return true;
                } else {
                    return super.onTouchEvent(event);
                }
            default:
                return super.onTouchEvent(event);
        }
    }

    private void fling(int velocityY) {
        int scrollX = 0;
        int scrollY = this.getScrollY();
        int velocityX = 0;
        int minX = 0;
        int maxX = 0;
        int minY = this.scrollRange;
        int maxY = 0;
        int overScrollX = 0;
        int overScrollY = 50;
        this.scroller.fling(scrollX, scrollY, velocityX, velocityY, minX, maxX, minY, maxY, overScrollX, overScrollY);
        this.invalidate();
    }
}
