/*
 * RecyclerView that hands horizontal drags to child rows tagged with store_recycleview_tag, while
 * untagged rows get the default behaviour. For a tagged row, handleTouch records the start point
 * on ACTION_DOWN. On each later event it compares movement since the previous point. When
 * horizontal movement wins, it asks the parent not to intercept and declines to intercept itself.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.read.R;

public class StoreVerRecycleView extends RecyclerView {
    public float lastX;
    public float lastY;
    /**
     * getScaledTouchSlop returns an int, so this is integer division; 15 gives 7.
     */
    public float touchSlop = ViewConfiguration.get(APP.getAppContext()).getScaledTouchSlop() / 2;
    public float totalDy;
    public float totalDx;
    public float totalDistance;

    public StoreVerRecycleView(Context context) {
        super(context);
    }

    public StoreVerRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Default handling when the child under the touch has no tag
        View child = this.findChildViewUnder(e.getX(), e.getY());
        if (child == null || child.getTag(R.id.store_recycleview_tag) == null)
            return super.onInterceptTouchEvent(e);
        // Horizontal drags are left to the child
        if (handleTouch(e)) {
            // Clears the static ZYViewPager.touchDown flag when the gesture is handed to the
            // child.
            ZYViewPager.touchDown = false;
            return false;
        } else
            return super.onInterceptTouchEvent(e);
    }

    public boolean handleTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
            resetTotals();
            return false;
        } else {
            float currentX = event.getX();
            float currentY = event.getY();
            // Measured per event, not cumulatively. A positive value means the finger moved left
            // or up. dx = -8 with dy = 3 counts as horizontal.
            float dx = lastX - currentX;
            float dy = lastY - currentY;
            if (Math.abs(dx) > Math.abs(dy)) {
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            totalDx += Math.abs(dx);
            totalDy += Math.abs(dy);
            totalDistance += Math.hypot(dx, dy);
            // The last point only moves on vertical-dominant events, so after a horizontal event
            // the next comparison still starts from the last vertical point.
            lastX = event.getX();
            lastY = event.getY();
            return false;
        }
    }

    private void resetTotals() {
        totalDx = 0;
        totalDy = 0;
        totalDistance = 0;
    }
}
