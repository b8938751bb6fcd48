/*
 * A FrameLayout that animates the vertical scroll of its second child between 0 and a given offset
 * over 200 ms. isCollapsed records the target of the latest animation (true means toward 0), and
 * animator holds the one running animation. A repeated request in the same direction is ignored
 * while it runs. A request in the opposite direction cancels it and starts from the child's
 * current scroll. Collapsing starts only when the child is scrolled, and expanding only when it
 * sits at 0.
 */
package com.torbedor.iReader.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class LibraryFrameLayout extends FrameLayout {
    public boolean isCollapsed = true;
    public static final int ANIMATION_DURATION = 200;
    public ValueAnimator animator;

    public LibraryFrameLayout(Context context) {
        super(context);
    }

    public LibraryFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LibraryFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void animateScrollTo(int offset) {
        // Only the child at index 1 moves; with fewer than two children nothing happens.
        if (getChildCount() < 2) {
            return;
        }
        final View child = getChildAt(1);
        if (child == null) {
            return;
        }
        if (offset == 0) {
            if (child.getScrollY() != 0) {
                if (animator != null && animator.isRunning()) {
                    // Already heading to 0, so a repeated collapse leaves the running animation
                    // alone.
                    if (isCollapsed) {
                        return;
                    } else {
                        animator.cancel();
                    }
                }
                isCollapsed = true;
                // Starts from the live scroll, so a cancel midway, e.g. at 80 of 300, collapses
                // from 80 without a jump.
                animator = ValueAnimator.ofInt(child.getScrollY(), 0);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int value = (int) valueAnimator.getAnimatedValue();
                        child.scrollTo(0, value);
                    }
                });
                animator.setDuration(ANIMATION_DURATION);
                animator.start();
            }
        } else {
            // Expansion starts only from scroll 0; a non-zero offset while the child is already
            // scrolled is ignored, even if it differs from the current scroll.
            if (child.getScrollY() == 0) {
                if (animator != null && animator.isRunning()) {
                    if (!isCollapsed) {
                        return;
                    } else {
                        animator.cancel();
                    }
                }
                isCollapsed = false;
                // e.g. offset 300 scrolls the child's content from 0 to 300 pixels over 200 ms.
                animator = ValueAnimator.ofInt(child.getScrollY(), offset);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int value = (int) valueAnimator.getAnimatedValue();
                        child.scrollTo(0, value);
                    }
                });
                animator.setDuration(ANIMATION_DURATION);
                animator.start();
            }
        }
    }

    public boolean isChildAtTop() {
        if (getChildCount() < 2) {
            return false;
        }
        // Reads the same index-1 child that animateScrollTo moves.
        return getChildAt(1).getScrollY() == 0;
    }
}
