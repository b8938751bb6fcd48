/*
 * A web view that takes part in AndroidX nested scrolling as a child, so a scrolling parent can
 * react to its vertical drags. onTouchEvent turns each move into a pre-scroll offer to the parent,
 * then reports what the web view itself scrolled. Every NestedScrollingChild method forwards to a
 * single NestedScrollingChildHelper. nestedOffsetY and currentMoveY carry state from one event to
 * the next within a gesture.
 */
package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

import com.torbedor.iReader.ui.view.AbsDownloadWebView;

public class NestedWebView extends AbsDownloadWebView implements NestedScrollingChild {
    public NestedScrollingChildHelper nestedScrollHelper = new NestedScrollingChildHelper(this);
    /**
     * Output arrays the helper fills on each dispatch. Index 1 holds the view's vertical shift in
     * the window, or the vertical amount the parent consumed.
     */
    public final int[] scrollOffset = new int[2];
    public final int[] scrollConsumed = new int[2];
    /**
     * Y of the previous touch event, used to compute each move's dy.
     */
    public int currentMoveY;
    /**
     * Sum of the window offsets reported during the current gesture. It is reset on ACTION_DOWN
     * and added to every event, so the web view sees coordinates as if it had not moved.
     */
    public int nestedOffsetY;
    /**
     * Set on the first ACTION_DOWN in this view's life.
     */
    public boolean hasInit=false;

    public NestedWebView(Context context) {
        this(context, null);
    }

    public NestedWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public NestedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Nested scrolling is enabled for every constructor, because the two shorter ones chain to
        // this one.
        setNestedScrollingEnabled(true);
    }


    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Works on a copy so shifted coordinates do not change the caller's event. The copy is
        // recycled before returning.
        MotionEvent event = MotionEvent.obtain(motionEvent);
        final int action = MotionEventCompat.getActionMasked(event);
        final boolean originResult;
        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0;
        }
        // eventY is read before the offset is applied, so dy follows the unshifted touch position.
        int eventY = (int) event.getY();
        event.offsetLocation(0, nestedOffsetY);
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // dy is positive when the finger moves up. Example: previous Y 500 and current Y
                // 480 give dy 20. If the parent then consumes 15 and reports scrollOffset[1] =
                // -15, dy becomes 5, currentMoveY becomes 495, and the event is shifted down by
                // 15.
                int dy = currentMoveY - eventY;
                currentMoveY = eventY;
                if (dispatchNestedPreScroll(0, dy, scrollConsumed, scrollOffset)) {
                    dy -= scrollConsumed[1];
                    currentMoveY = eventY - scrollOffset[1];
                    event.offsetLocation(0, -scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }
                final int scrollYBefore = getScrollY();
                originResult = super.onTouchEvent(event);
                // Reports the web view's own scroll change as consumed and dy as unconsumed. A
                // reported offset moves the event, nestedOffsetY and currentMoveY together.
                if (dispatchNestedScroll(0, getScrollY() - scrollYBefore, 0, dy, scrollOffset)) {
                    event.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                    currentMoveY -= scrollOffset[1];
                }
                break;
            case MotionEvent.ACTION_DOWN:
                originResult = super.onTouchEvent(event);
                currentMoveY = eventY;
                // Only the very first ACTION_DOWN lowers currentMoveY by 5, which makes the first
                // move's dy 5 smaller.
                if (!hasInit) {
                    currentMoveY -= 5;
                    hasInit = true;
                }
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            default:
                // Any other action, including UP, CANCEL and pointer changes, ends the nested
                // scroll after the web view has handled the event.
                originResult=super.onTouchEvent(event);
                stopNestedScroll();
        }
        event.recycle();
        return originResult;
    }


    /**
     * The NestedScrollingChild methods below all delegate to nestedScrollHelper, which holds the
     * enabled flag and the current parent.
     */
    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollHelper.isNestedScrollingEnabled();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollHelper.setNestedScrollingEnabled(enabled);
    }


    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollHelper.startNestedScroll(axes);
    }


    @Override
    public void stopNestedScroll() {
        nestedScrollHelper.stopNestedScroll();
    }


    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollHelper.hasNestedScrollingParent();
    }


    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }


    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }


    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY);
    }


    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }
}
