/*
 * A horizontally scrolling ViewGroup base that turns touch gestures into scroll offsets and leaves
 * page rules to subclasses through canDrag and onDragEnd. onInterceptTouchEvent decides from the
 * gesture angle whether to steal touches from children, and onTouchEvent then moves the content by
 * each finger step that canDrag allows. On release, onDragEnd receives the final step and chooses
 * where to settle. Settling uses the shared Scroller, which computeScroll advances frame by frame
 * until it finishes.
 */
package com.torbedor.iReader.ui.animation;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.torbedor.iReader.app.APP;

/**
 * 横向滚动的Viewgroup，可以使用左，右 手势进行滚动。
 */
public abstract class AbsHScroller extends ViewGroup {

    /**
     * Built with SCROLL_INTERPOLATOR, so every animated scroll started here slows toward its end.
     */
    public Scroller scroller;
    /**
     * Stays STATE_DRAGGING from the point a drag is recognised until UP or CANCEL, which is what
     * makes the MOVE events go to this view instead of its children.
     */
    public int dragState;// 拖动状态. 关联{@link #STATE_IDLE}
    public int maxWidth;// 最大滚动宽度, 滚动超过此值则切page
    public int edgeSize;// 可拖动区域宽度
    /**
     * Finger x from the previous event; the difference to the current x is the scroll step.
     */
    public float lastX;
    public int touchSlop; // 滑动阈值
    public int screenWidth;
    public int screenHeight;
    /* for vertical */
    public Point downPoint;
    public Point movePoint;
    public int maxLength;

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int EDGE_SIZE_DP = 16;

    public int pendingFlag;
    public static final int DEFAULT_DURATION = 3;

    /**
     * 减速插值
     */
    public static final Interpolator SCROLL_INTERPOLATOR = new Interpolator() {
        // Quintic ease-out, (t-1)^5 + 1: at t = 0.5 it already gives 0.96875, so most of the
        // distance is covered early.
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    public abstract boolean canDrag(int scrollX, int scrollY, float x, float y, int dx);

    public abstract void onDragEnd(int action, int x, int y, int distance);

    public AbsHScroller(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public AbsHScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbsHScroller(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context, SCROLL_INTERPOLATOR);
        dragState = STATE_IDLE;
        ViewConfiguration conf = ViewConfiguration.get(context);
        final float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Converts the 16 dp edge to pixels, e.g. density 2.0 gives 32 px.
        edgeSize = (int) (EDGE_SIZE_DP * density);

        /* for vertical */
        downPoint = new Point();
        movePoint = new Point();

        DisplayMetrics dm = APP.getDisplayMetrics(context);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    @Override
    public void computeScroll() {
        // Returns true while an animation is running; each frame applies the new position and
        // schedules the next redraw.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        // Runs on every call, so child drawing caches are off again once a frame has been
        // computed.
        setScrollingCacheEnabled(false);
    }

    public void abortScroll() {
        if (scroller != null && !scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    public void startHorizontalScroll(int startX, int distanceX, int duration) {
        scroller.startScroll(startX, 0, distanceX, 0, duration);
        invalidate();
    }

    public void startScrollAnim(int scrollY, int distanceY, int duration) {
        scroller.startScroll(0, scrollY, 0, distanceY, duration);
        invalidate();
    }


    @Override
    public void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        super.measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * maxWidth and maxLength exclude each other: setting one clears the other.
     */
    public void setScrollerMaxWidth(int width) {
        maxLength = 0;
        maxWidth = width;
    }

    public void setScrollerVMaxLength(int l) {
        maxLength = l;
        maxWidth = 0;
    }

    public void setScrollingCacheEnabled(boolean enabled) {
        final int size = getChildCount();
        for (int i = 0; i < size; ++i) {
            final View layout = getChildAt(i);
            if (layout.getVisibility() != View.GONE) {
                layout.setDrawingCacheEnabled(enabled);
            }
        }
    }


    /** for vertical */

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // Once a drag has been recognised, the remaining MOVE events go straight to onTouchEvent.
        if (action == MotionEvent.ACTION_MOVE && dragState != STATE_IDLE) {
            // 拖动中直接拦截
            return true;
        }
        float xf = ev.getX();
        float yf = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = xf;
                downPoint.x = (int) xf;
                downPoint.y = (int) yf;
                // A touch that lands while a scroll animation is still running is taken as a drag
                // at once, so the user can catch the moving content.
                dragState = scroller.isFinished() ? STATE_IDLE : STATE_DRAGGING;
                break;
            case MotionEvent.ACTION_MOVE:
                movePoint.x = (int) xf;
                movePoint.y = (int) ev.getY();
                int distance = calcDistance(downPoint, movePoint);
                float slope = calcSlope(downPoint, movePoint);
                // Requires movement of at least touchSlop and a mostly horizontal angle, |dx/dy| >
                // 3. For example, 30 px right and 5 px down gives a slope of 6 and starts a drag.
                // A purely vertical move gives 0 and does not.
                if (distance >= touchSlop && Math.abs(slope) > 3) {
                    dragState = STATE_DRAGGING; //用户滑动
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragState = STATE_IDLE;
                break;
        }

        return dragState != STATE_IDLE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float xf = event.getX();
        float yf = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                abortScroll();
                lastX = xf;
                break;
            case MotionEvent.ACTION_MOVE:
                // Finger moving left gives a positive dx, which raises scrollX and shows content
                // further right.
                int dx = (int) (lastX - xf);
                if (canDrag(getScrollX(), getScrollY(), xf, yf, dx)) {    //滚动
                    scrollBy(dx, 0);
                }
                lastX = xf;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                int action = event.getAction();
                // The last argument is only the x change since the last MOVE event, not the total
                // drag length.
                onDragEnd(action, (int) xf, (int) yf, (int) (xf - lastX));

                resetDragState();
                break;
        }
        return true;
    }

    private int calcDistance(Point from, Point to) {
        int fx = from.x;
        int fy = from.y;

        int tx = to.x;
        int ty = to.y;

        int distance = (fx - tx) * (fx - tx) + (fy - ty) * (fy - ty);

        return (int) Math.sqrt(distance);
    }

    private float calcSlope(Point from, Point to) {
        // This is float division, so equal y values give infinity, or NaN when both coordinates
        // match. NaN fails the > 3 test in onInterceptTouchEvent.
        return (float) (from.x - to.x) / (from.y - to.y);
    }

    public void resetDragState() {
        this.dragState = STATE_IDLE;
    }

}
