/*
 * Base for a horizontally paging ViewGroup driven by a Scroller. Every constructor creates the
 * Scroller. computeScroll copies the Scroller's position to the view on each frame until it
 * finishes. canScroll checks the scroll bounds by treating each child as one view width wide.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public abstract class AbsHorizontalScroller
extends ViewGroup {
    public Scroller scroller;
    public VelocityTracker velocityTracker;

    /**
     * This constructor creates the scroller, as the other constructors do.
     */
    public AbsHorizontalScroller(Context context) {
        super(context, null);
        this.initScroller(context);
    }

    public AbsHorizontalScroller(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.initScroller(context);
    }

    public AbsHorizontalScroller(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.initScroller(context);
    }

    private void initScroller(Context context) {
        this.scroller = new Scroller(context);
    }

    public void abortScroll() {
        // Stops a running scroll; when the scroller has already finished, nothing happens.
        if (this.scroller != null && !this.scroller.isFinished()) {
            this.scroller.abortAnimation();
        }
    }

    public boolean canScroll(int direction) {
        if (this.getScrollX() <= 0 && direction < 0) {
            return false;
        }
        // The last page starts at (childCount - 1) * width. With 3 children 100 px wide that is
        // 200, so at scrollX 200 a positive direction returns false, while zero or a negative
        // direction returns true.
        if (this.getScrollX() < (this.getChildCount() - 1) * this.getWidth() || direction <= 0) {
            return true;
        }
        return false;
    }

    @Override
    public void computeScroll() {
        if (this.scroller.computeScrollOffset()) {
            this.scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            // Requesting another draw makes the framework call computeScroll again on the next
            // frame, which continues the animation.
            this.postInvalidate();
        }
    }

    @Override
    public void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
