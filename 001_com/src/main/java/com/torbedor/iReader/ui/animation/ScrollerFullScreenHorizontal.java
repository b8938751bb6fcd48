/*
 * A full-screen pager built on AbsHScroller: children are laid out side by side, one screen width
 * each, and the view always settles on one whole page. Drags are limited to the range between the
 * first and last page. On release, the horizontal velocity from a VelocityTracker decides whether
 * to move back a page, forward a page, or snap to the nearest page. scrollToPage animates to the
 * chosen page and tells the OnChangeViewListener about it. Each DOWN and MOVE also passes APP a
 * flag that is true only for a rightward swipe on the first page.
 */
package com.torbedor.iReader.ui.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.torbedor.iReader.app.APP;

import listener.OnChangeViewListener;

/**
 * 横向整屏翻页的Viewgroup，可以使用左，右 手势进行各页的切换。
 */
public class ScrollerFullScreenHorizontal extends AbsHScroller {

    /**
     * visibleCount is recounted on each layout. scrollIndex is the page last chosen by
     * scrollToPage, and onMeasure uses it to restore the offset.
     */
    public int visibleCount, scrollIndex;
    public VelocityTracker velocityTracker;


    public ScrollerFullScreenHorizontal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollerFullScreenHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollerFullScreenHorizontal(Context context) {
        super(context);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float xf = ev.getX();
        int action = ev.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            APP.setEnableScrollToRight(false);
            lastX = xf;
        } else if (action == MotionEvent.ACTION_MOVE) {
            int dx = (int) (lastX - xf);
            lastX = xf;
            // True only when the first page is showing and the finger is moving right.
            APP.setEnableScrollToRight(scrollIndex == 0 && dx < 0);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean canDrag(int scrollX, int scrollY, float x, float y, int dx) {
        final int absX = scrollX;
        // 第一屏不能向左，最后一屏不能向右拖动
        if (absX <= 0 && dx < 0) {
            return false;
        }
        if (absX >= (visibleCount - 1) * screenWidth && dx > 0) {
            return false;
        }
        return true;
    }

    @Override
    public void onDragEnd(int action, int x, int y, int distance) {
        // Here distance is the x velocity in px/s, compared with maxWidth in pixels. For example,
        // with maxWidth 540, a rightward fling at 800 px/s on page 2 goes to page 1, while 300
        // px/s snaps to the nearest page.
        if (distance > maxWidth && scrollIndex > 0) {
            scrollToPage(scrollIndex - 1);

        } else if (distance < -maxWidth && scrollIndex < visibleCount - 1) {
            scrollToPage(scrollIndex + 1);
        } else {
            snapToNearestPage();
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {

        int childCount = getChildCount();
        View child = null;
        int left = 0;
        int top = 0;
        int right = 0;
        visibleCount = 0;
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            if (child != null && child.getVisibility() != GONE) {
                int width = child.getMeasuredWidth();
                // Unless already set, the threshold becomes half the width of the first visible
                // child, e.g. 540 for 1080 px.
                if (maxWidth == 0) {
                    maxWidth = width >> 1;
                }
                left = right;
                right += width;
                // The child's bottom is its measured height, so every page starts at the top.
                child.layout(left, top, right, child.getMeasuredHeight());
                visibleCount++;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Re-applies the current page's offset after each measure, so a size change keeps the same
        // page in view.
        scrollTo(scrollIndex * width, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float xf = event.getX();
        float yf = event.getY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (velocityTracker == null) {
                    // The DOWN event is recorded only when a new tracker is obtained here.
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                if (!scroller.isFinished()) {
                    abortScroll();
                }
                lastX = xf;
                APP.setEnableScrollToRight(false);
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (lastX - xf);
                setScrollingCacheEnabled(true);
                // With a single page there is nowhere to scroll, so MOVE events are ignored apart
                // from the APP flag.
                if (visibleCount > 1) { // 仅一屏时不需要拖动
                    if (canDrag(getScrollX(), getScrollY(), xf, yf, dx)) { // 滚动
                        if (velocityTracker == null) {
                            velocityTracker = VelocityTracker.obtain();
                        }
                        velocityTracker.addMovement(event);
                        // lastX advances only when the step is applied, so a refused step still
                        // counts toward the next one.
                        lastX = xf;
                        scrollBy(dx, 0);
                    }
                }
                APP.setEnableScrollToRight(scrollIndex == 0 && dx < 0);
                break;
            // ACTION_UP or ACTION_CANCEL ends the drag here, and the velocity tracker is recycled
            // on each.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                int velocityX = 0;
                final VelocityTracker velocityTracker = this.velocityTracker;

                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    // Units of 1000 give pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    velocityX = (int) velocityTracker.getXVelocity();
                }

                if (visibleCount > 1) {
                    onDragEnd(action, (int) xf, (int) yf, velocityX);
                }
                resetDragState();
                recycleVelocityTracker();
                break;
        }
        return true;
    }

    public void snapToNearestPage() {
        // Adding maxWidth (half a page by default) rounds to the nearest page. For example, with
        // screenWidth 1080, scrollX 1700 gives 2240/1080 = 2, and scrollX 1600 gives 1.
        int nearestIndex = (getScrollX() + maxWidth) / screenWidth;
        scrollToPage(nearestIndex);
    }

    /**
     * 滚动到指定页
     *
     * @param index 负数则滚动到第一页 > (列表页数-1)则滚动到最后一页
     */
    public void scrollToPage(int index) {
        // Clamps the index to the existing pages; with no visible pages it becomes 0.
        index = Math.max(0, Math.min(index, visibleCount - 1));
        final int lastX = getScrollX();
        final int offsetX = index * screenWidth;
        if (lastX != offsetX) {
            final int dx = getWidth() * index - lastX;
            // The animation lasts one millisecond per pixel, e.g. 1080 ms for a full page.
            int duration = Math.abs(dx);
            startHorizontalScroll(lastX, dx, duration);
            // Set before the animation ends, so getScrollIndex already reports the target page.
            scrollIndex = index;

            if (changeListener != null) {
                changeListener.onPageChanged(index, getChildAt(index));
            }
        } else {
            // A reselect is reported only when scrollX is not 0, so it never fires on the first
            // page.
            if (changeListener != null && lastX != 0) {
                changeListener.onPageReselected(getChildAt(scrollIndex));
            }
        }
    }

    public int getVisibleCount() {
        return visibleCount;
    }

    public int getScrollIndex() {
        return scrollIndex;
    }

    public OnChangeViewListener changeListener;

    public void setOnChangeViewListener(OnChangeViewListener l) {
        changeListener = l;
    }

    public void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
