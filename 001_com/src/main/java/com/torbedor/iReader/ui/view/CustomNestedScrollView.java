/*
 * Collapses a header of headerHeight pixels ahead of a nested scrolling child. Vertical
 * pre-scrolls are first spent by consumeScroll moving this view between 0 and headerHeight. What
 * the child leaves unconsumed is tried again, and the rest is passed on through nestedChild. On
 * stop, the view snaps fully open or closed, and flings go to this view while the header can still
 * move in their direction. headerHeight defaults to a dimension resource and can be replaced by
 * setHeaderHeight.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.LOG;

/**
 * ScrollView acting as nested scrolling parent: it first consumes vertical scroll
 * until its header is hidden or shown, then hands the rest to the nested child.
 */
public class CustomNestedScrollView extends ScrollView implements NestedScrollingParent {
    /**
     * Height of the collapsible header.
     */
    public int headerHeight;
    public NestedScrollingChild nestedChild;
    public NestedScrollingParentHelper parentHelper;

    public CustomNestedScrollView(Context context) {
        super(context);
        initView(context);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        parentHelper = new NestedScrollingParentHelper(this);
        headerHeight = (int) context.getResources().getDimension(R.dimen.search_title_bar_height);
    }

    @Override
    public void scrollBy(int x,int y) {
        // Every scrollBy, including those from consumeScroll, moves only 60 percent of the
        // requested y, truncated: a request of 10 moves 6.
        super.scrollBy(x, (int) (y*0.6));
    }

    /**
     * Scrolls the header by up to dy and returns the part that was consumed.
     */
    public final int consumeScroll(int dy) {
        // Scrolling down is capped at what is left of the header, and scrolling up at the current
        // offset. Any other case, including dy 0, consumes nothing. Example: header 100, scrollY
        // 80, dy 50 gives 20; scrollY 10, dy -30 gives -10.
        if (dy > 0 && getScrollY() < headerHeight) {
            dy = headerHeight - getScrollY() < dy ? headerHeight - getScrollY() : dy;
            scrollBy(0, dy);
            return dy;
        } else if (dy < 0 && getScrollY() > 0) {
            dy = getScrollY() + dy > 0 ? dy : -getScrollY();
            scrollBy(0, dy);
            return dy;
        } else
            return 0;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // With no child the stock layout runs; otherwise the first child is placed at the padding
        // origin with its measured size.
        if(getChildCount()<1){
            super.onLayout(changed, l, t, r, b);
            return;
        }
        View child = getChildAt(0);
        try{
            child.layout(getPaddingLeft(),getPaddingTop(),getPaddingLeft()+child.getMeasuredWidth(),getPaddingTop()+child.getMeasuredHeight());
        }catch (Exception e){
            LOG.E("log", e.getMessage());
        }
        // The stock ScrollView layout runs only when the bounds changed.
        if (!changed) {
            return;
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    /**
     * Accepts only vertical nested scrolling.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        parentHelper.onNestedScrollAccepted(child, target, axes);
        // A registered nestedChild starts its own vertical nested scroll, so the forwarding in
        // onNestedScroll has an active chain.
        if (nestedChild != null)
            nestedChild.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Runs before the child scrolls, so the header moves before the child's content does;
        // horizontal movement is never consumed.
        int consumedY = consumeScroll(dy);
        consumed[0] = 0;
        consumed[1] = consumedY;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // What the child left unconsumed can still move the header, and the remainder is passed on
        // through nestedChild with a null offset array.
        int consumedY = consumeScroll(dyUnconsumed);
        dyUnconsumed = dyUnconsumed - consumedY;
        if (nestedChild != null) {
            nestedChild.dispatchNestedScroll(0, consumedY, 0, dyUnconsumed, null);
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        // snap the header fully open or fully closed
        if (getScrollY() > headerHeight / 2) {
            // Example: header 100 and scrollY 60 scrolls by 40 to close; at exactly 50 it scrolls
            // back by 50 to open.
            smoothScrollBy(0, headerHeight - getScrollY());
        } else {
            smoothScrollBy(0, -getScrollY());
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Returning true takes the fling away from the child whenever the header can still move
        // that way.
        return dispatchFling((int) velocityY);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // An unconsumed child fling is offered to this view, and true is returned even if
        // dispatchFling declined it.
        if (!consumed) {
            dispatchFling((int) velocityY);
            return true;
        }
        return false;
    }

    /**
     * The empty body means ScrollView's scroll toward a newly focused child does not happen.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The stock handler still sees the event, but false is always returned, so this view never
        // takes the touch stream from its children.
        super.onInterceptTouchEvent(ev);
        return false;
    }

    /**
     * Flings this view while the header can still move in the fling direction.
     */
    public final boolean dispatchFling(int velocityY) {
        boolean consumed = false;
        // The && binds tighter than ||. Downward velocity needs the header not fully hidden,
        // upward velocity needs an offset above 0, and zero velocity never flings.
        if (getScrollY() < headerHeight && velocityY > 0 || getScrollY() > 0 && velocityY < 0)
            consumed = true;
        if (consumed)
            fling(velocityY);
        return consumed;
    }

    public void setNestedChild(NestedScrollingChild child) {
        this.nestedChild = child;
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }


}
