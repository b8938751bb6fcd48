/*
 * WebView that acts as a nested-scrolling child and offers its vertical drag distance to a nested
 * parent before handling it. onInterceptTouchEvent tracks the first pointer from ACTION_DOWN and
 * starts a vertical nested scroll. Once the finger has moved touchSlop from the down point, it
 * sends each move delta to the parent through childHelper. UP or CANCEL stops the nested scroll
 * and clears tracking. The other NestedScrollingChild methods forward straight to childHelper,
 * which finds the ancestor that accepted the scroll and relays calls to it.
 */
package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

/**
 * 支持嵌套滚动的WebView
 */
public class CustomNestedWebView extends ProgressWebView implements NestedScrollingChild {
    /**
     * Created in init before setNestedScrollingEnabled, which depends on it.
     */
    public NestedScrollingChildHelper childHelper;
    /**
     * Sentinel meaning no pointer is tracked; MOVE events are ignored while activePointerId holds
     * it.
     */
    public static final int INVALID_POINTER = -1;
    public int activePointerId = INVALID_POINTER;
    /**
     * Position at the previous MOVE, used for per-event deltas; initialY instead measures total
     * travel for the slop check.
     */
    public float lastY, lastX;
    /**
     * Reused output arrays for dispatchNestedPreScroll: scrollOffset receives how far this view
     * shifted in the window, and scrollConsumed how much the parent took.
     */
    public final int[] scrollOffset = new int[2];
    public final int[] scrollConsumed = new int[2];
    /**
     * Becomes true once travel from the down point reaches touchSlop; only after that are deltas
     * offered to the parent.
     */
    public boolean isBeingDragged = false;

    public float initialX;
    public float initialY;
    public int touchSlop;

    public CustomNestedWebView(Context context) {
        super(context);
        init(context);
    }

    public CustomNestedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        childHelper = new NestedScrollingChildHelper(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setNestedScrollingEnabled(true);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                //记录第一个手指的指针id
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                // getPointerY and getPointerX return -1 when the id is not in the event, which
                // aborts before any nested scroll starts.
                initialY = getPointerY(ev, activePointerId);
                initialX = getPointerX(ev, activePointerId);
                if (initialY == -1 || initialX == -1) {
                    return false;
                }
                lastY = initialY;
                lastX = initialX;
                // Asks ancestors to accept a vertical nested scroll; CustomNestedScrollView
                // accepts because its onStartNestedScroll tests the vertical bit.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                super.onInterceptTouchEvent(ev);
                // Each gesture starts undragged, so small touches are not relayed.
                isBeingDragged = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                //多点触控只跟踪按下时的第一个手指
                if (activePointerId == INVALID_POINTER) {
                    return false;
                }
                float y = getPointerY(ev, activePointerId);
                float x = getPointerX(ev, activePointerId);
                if (y == -1 || x == -1) {
                    return false;
                }
                // Positive when the finger moves up: lastY 500 and y 480 give deltaY 20, a
                // downward scroll request.
                int deltaY = (int) (lastY - y);
                lastY = y;
                // Measured from the down point rather than the last move, so a slow drag still
                // crosses the slop.
                if (Math.abs(initialY - y) >= touchSlop) {
                    isBeingDragged = true;
                }
                if (isBeingDragged) {
                    // childHelper returns true when the parent consumed part of deltaY.
                    if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                        // Removes the window shift caused by the parent's scroll from the tracking
                        // point, so the next delta is not inflated by it.
                        lastY -= scrollOffset[1];
                        // Shifts the event by the consumed distance before the base class sees it,
                        // and returns false so the gesture is not intercepted here.
                        ev.offsetLocation(0, scrollConsumed[1]);
                        super.onInterceptTouchEvent(ev);
                        return false;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Ends the nested scroll and clears the pointer, so later MOVE events are ignored
                // until the next DOWN.
                stopNestedScroll();
                activePointerId = INVALID_POINTER;
                isBeingDragged = false;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                stopNestedScroll();
                activePointerId = INVALID_POINTER;
                isBeingDragged = false;
                break;
            }
        }
        // Events that did not return early also reach the base class here; for DOWN this is its
        // second call.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Returns -1 when the pointer is not in the event, for example after that finger lifts during
     * a multi-touch gesture; callers treat -1 as missing.
     */
    private float getPointerX(MotionEvent ev, int pointerId) {
        int pointerIndex = MotionEventCompat.findPointerIndex(ev, pointerId);
        if (pointerIndex < 0) {
            return -1;
        }
        return MotionEventCompat.getX(ev, pointerIndex);
    }

    private float getPointerY(MotionEvent ev, int pointerId) {
        int pointerIndex = MotionEventCompat.findPointerIndex(ev, pointerId);
        if (pointerIndex < 0) {
            return -1;
        }
        return MotionEventCompat.getY(ev, pointerIndex);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    /**
     * When this view is linked as a CustomNestedScrollView's nestedScrollingChild, that parent's
     * onNestedScroll calls this to pass its leftover distance on to this view's own nested parent.
     */
    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

}
