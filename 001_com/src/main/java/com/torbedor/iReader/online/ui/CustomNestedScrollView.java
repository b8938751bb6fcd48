/*
 * Vertical ScrollView that acts as a nested-scrolling parent and takes the first topHeight pixels
 * of a child's vertical scroll before the child scrolls itself. The child's pre-scroll and
 * leftover scroll both go through consumeScroll, which moves this view within 0..topHeight and
 * reports how much distance it took. Whatever remains is passed on through the linked
 * nestedScrollingChild, which has to be set from outside and is told to start a vertical nested
 * scroll each time one is accepted here. Flings are taken by this view while it can still move,
 * and when a gesture stops the view snaps fully open or fully shut.
 */
package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;

import com.torbedor.read.R;

/**
 * 嵌套效果的ScrollView
 * 与NestedScrollingChild配合使用，先由本view消费上方区域的滚动距离
 */
public class CustomNestedScrollView extends ScrollView implements NestedScrollingParent {
    /**
     * 上方可以滚动的高度
     */
    public int topHeight;
    public NestedScrollingParentHelper parentHelper;
    /**
     * Linked child that relays this view's consumed and leftover distances up its own
     * nested-parent chain; while it is null, nothing is relayed.
     */
    public NestedScrollingChild nestedScrollingChild;

    public CustomNestedScrollView(Context context) {
        super(context);
        init(context);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        parentHelper = new NestedScrollingParentHelper(this);
        topHeight = (int) context.getResources().getDimension(R.dimen.default_public_top_hei);
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Lets ScrollView handle the event but never intercepts, so a child keeps the gesture and
        // this view moves only through the nested-scroll callbacks.
        super.onInterceptTouchEvent(ev);
        return false;
    }

    /**
     * 子view未消费惯性滑动时，本view在可滚动的情况下进行惯性滚动
     */
    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        if (!consumed) {
            flingIfScrollable((int) velocityY);
            // Returns true even when flingIfScrollable did not fling, so the fling is reported as
            // handled either way.
            return true;
        }
        return false;
    }

    /**
     * 子view惯性滑动之前，本view可滚动时先行消费
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return flingIfScrollable((int) velocityY);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        //去除水平距离，只剩垂直距离
        int myDy = consumeScroll(dy);
        consumed[0] = 0;
        // Only vertical distance is ever taken; the child is left with dy minus consumed[1].
        consumed[1] = myDy;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed,
            int dxUnconsumed, int dyUnconsumed) {
        int myConsumed = consumeScroll(dyUnconsumed);
        //本view消费后剩余的距离
        int mDyUnconsumed = dyUnconsumed - myConsumed;
        // Example: with scrollY 20, a dyUnconsumed of -30 is clamped to -20 here, so the child
        // sends (0, -20, 0, -10).
        if (nestedScrollingChild != null) {
            //分发本view消费的和未消费的
            nestedScrollingChild.dispatchNestedScroll(0, myConsumed, 0, mDyUnconsumed, null);
        }
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        parentHelper.onNestedScrollAccepted(child, target, axes);
        //通知关联的子view开始竖直方向的嵌套滚动
        if (nestedScrollingChild != null) {
            nestedScrollingChild.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        // Snaps to the nearer end. With topHeight 100 and scrollY 60 it scrolls by 40 to collapse
        // fully; at 50 it scrolls back to 0.
        if (getScrollY() > topHeight / 2) {
            smoothScrollBy(0, topHeight - getScrollY());
        } else {
            smoothScrollBy(0, -getScrollY());
        }
    }

    /**
     * Clamps dy so scrollY stays within 0..topHeight and returns the clamped value. With topHeight
     * 100, scrollY 90 and dy 30 it returns 10; a dy that cannot move the view returns 0.
     */
    private int consumeScroll(int dy) {
        int mDyUnconsumed = 0;
        if (dy > 0 && getScrollY() < topHeight) {
            if (topHeight - getScrollY() < dy) {
                dy = topHeight - getScrollY();
            }
            scrollBy(0, dy);
            mDyUnconsumed = dy;
        } else if (dy < 0 && getScrollY() > 0) {
            if (getScrollY() + dy <= 0) {
                dy = 0 - getScrollY();
            }
            scrollBy(0, dy);
            mDyUnconsumed = dy;
        }
        return mDyUnconsumed;
    }

    @Override
    public void scrollBy(int x, int y) {
        // Every scroll moves 60% of the request, truncated toward zero: scrollBy(0, 10) moves 6 px
        // and scrollBy(0, 1) moves none, while consumeScroll still reports the full amount.
        super.scrollBy(x, (int) (y * 0.6));
    }

    /**
     * Empty override skips ScrollView's handling, so a child gaining focus does not scroll this
     * view.
     */
    @Override
    public void requestChildFocus(View child, View focused) {

    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    private boolean flingIfScrollable(int velocityY) {
        // && binds before ||, so this flings when the view can move down and velocity is positive,
        // or can move up and velocity is negative.
        boolean flag = getScrollY() < topHeight && velocityY > 0 || getScrollY() > 0 && velocityY < 0;
        if (flag) {
            fling(velocityY);
        }
        return flag;
    }

    public void setNestedScrollingChild(NestedScrollingChild nestedScrollingChild) {
        this.nestedScrollingChild = nestedScrollingChild;
    }
}
