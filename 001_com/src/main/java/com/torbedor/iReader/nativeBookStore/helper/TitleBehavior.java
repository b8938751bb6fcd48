/*
 * Fades in a header's background as vertical content scrolls inside a CoordinatorLayout, then
 * snaps it fully on or off when scrolling stops. onLayoutChild finds the ShadowLinearLayout header
 * once. onNestedScroll keeps scrollOffset within 0 to maxOffset and sets the header's alpha to
 * scrollOffset / maxOffset, and onStopNestedScroll animates the offset to the nearer end. The
 * flinged flag links onNestedFling and onStopNestedScroll, so a touch scroll ending in a fling
 * snaps only after the fling stops.
 */
package com.torbedor.iReader.nativeBookStore.helper;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.ui.view.ShadowLinearLayout;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class TitleBehavior extends CoordinatorLayout.Behavior<ViewGroup> {

    public ShadowLinearLayout headerLayout;
    public float scrollOffset = 0;
    public boolean flinged;
    public float maxOffset;
    public boolean headerVisible;

    public ValueAnimator falling;

    private void initMaxOffset() {
        // maxOffset is the value Util.dipToPixel gives for 70; it is the scroll distance over
        // which alpha goes from 0 to 1.
        maxOffset = Util.dipToPixel(APP.getAppContext(), 70);
    }

    public TitleBehavior() {
        initMaxOffset();
    }

    public TitleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMaxOffset();
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, ViewGroup child, int layoutDirection) {
        if (headerLayout == null) {
            //determine shadow layout
            headerLayout = (ShadowLinearLayout) child.findViewById(R.id.home_tab_content);
        }

        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull ViewGroup child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        if (falling != null) {
            //cancel the running animation when a new scroll starts
            falling.cancel();
        }

        return axes == ViewCompat.SCROLL_AXIS_VERTICAL ||
                super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull ViewGroup child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {

        scrollOffset += dyConsumed;
        // Clamped to [0, maxOffset] so the alpha stays within 0..1; with maxOffset = 140, an
        // offset of 100 plus dyConsumed 60 becomes 140.
        scrollOffset = Math.min(maxOffset, scrollOffset);
        scrollOffset = Math.max(0, scrollOffset);

        // Unconsumed scroll means the content reached an edge, so the offset jumps to that end:
        // leftover downward scroll forces full alpha, and leftover upward scroll forces zero.
        if (dyUnconsumed > 0) {
            scrollOffset = maxOffset;
        } else if (dyUnconsumed < 0) {
            scrollOffset = 0;
        }

        //update background alpha
        headerLayout.setBackgroundAlpha(scrollOffset / maxOffset);

        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }

    @Override
    public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull ViewGroup child, @NonNull View target, float velocityX, float velocityY, boolean consumed) {
        flinged = true;
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull ViewGroup child, @NonNull View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
        // Snapping runs at the end of a non-touch scroll, or at the end of a touch scroll when no
        // fling was reported; flinged is cleared after every stop.
        if (ViewCompat.TYPE_NON_TOUCH == type || !flinged) {
            //snap the offset to the nearer end
            if (falling != null) {
                falling.cancel();
            }

            // With maxOffset = 140, an offset of 80 animates up to 140, and an offset of 70 or
            // less animates down to 0.
            if (scrollOffset > maxOffset / 2) {
                falling = ValueAnimator.ofFloat(scrollOffset, maxOffset);
            } else {
                falling = ValueAnimator.ofFloat(scrollOffset, 0);
            }

            falling.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scrollOffset = (float) animation.getAnimatedValue();
                    headerLayout.setBackgroundAlpha(scrollOffset / maxOffset);
                }
            });
            falling.setDuration(400);
            // An offset already at maxOffset skips the animation; one already at 0 still starts a
            // 0-to-0 run.
            if (scrollOffset != maxOffset){
                falling.start();
            }
        }
        flinged = false;
    }
}
