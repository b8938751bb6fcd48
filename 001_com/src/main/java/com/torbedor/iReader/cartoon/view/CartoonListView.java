/*
 * Shows adapter items as a vertical strip of pages that all share one width, the view width times
 * a zoom scale, with each page's height taken from its LayoutParams aspect ratio. Touch events
 * pass through onTouchEvent into a scroll, drag or two-finger zoom mode. Drags and flings end in
 * moveContent, which shifts every child, clamps to the edge limits that updateEdgeOffsets stores
 * in the Scroller2, then recycles off-screen children and fills gaps with new ones from the
 * adapter. Scroller2 holds the state of three animations (scale, timed scroll and inertial fling),
 * and dispatchDraw advances them once per frame. offsetX, offsetY, firstChildOffset, firstPosition
 * and lastPosition are shared by layout, touch and animation code, and they are reset together
 * when the adapter, data, configuration or selection changes.
 */
package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.cartoon.CartoonHelper;

import app.util5.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;

import app.cartoon.TouchGestureDetector;

import callback.DoubleTapListener;
import app.callback2.StateCallback;

/**
 * 非wrap_height模式，推荐match_parent，所有child按控件宽度等比例显示:<br/>
 * 1 所有child的宽与控件相等（乘以缩放比例）<br/>
 * 2 child的高按LayoutParams的宽高比例计算<br/>
 * 3 只适用于item初始化时宽width和height已知的场景
 */
public class CartoonListView extends AdapterView<Adapter> implements DoubleTapListener {

    /**
     * Zoom gestures can go as low as MIN_SCALE, but on release clampScale animates any scale below
     * 1 back to 1 and any scale above MAX_SCALE back to MAX_SCALE.
     */
    public static final float MAX_SCALE = 3.0F;//最大放大三倍
    public static final float DEFAULT_SCALE = 1.0F;//默认不缩放
    public static final float MIN_SCALE = 0.8F;//最小缩小到0.8
    public static final float SCALE_RATIO = 1.5F;

    public static final int NO_POSITION = -1;
    /**
     * Velocity is computed per 1000 ms, so the tracker reports pixels per second, which is the
     * unit stepFling expects when it divides by 1000.
     */
    public static final int VELOCITY_UNITS = 1000;
    /**
     * DIRECTION_NONE appends a child at the end; DIRECTION_DOWN inserts it at index 0 and is used
     * when filling upward.
     */
    public static final int DIRECTION_NONE = 0;
    public static final int DIRECTION_DOWN = 1;
    /**
     * TOUCH_SCROLL is set after a finger goes down but before it moves past touchSlop, TOUCH_DRAG
     * once it has, and TOUCH_ZOOM while a second finger is down.
     */
    public static final int TOUCH_NONE = 0;
    public static final int TOUCH_SCROLL = 1;
    public static final int TOUCH_DRAG = 2;
    public static final int TOUCH_ZOOM = 3;

    /**
     * The first child's top is expected at offsetY + firstChildOffset, and layoutScaledChildren
     * stacks children from that sum.
     */
    public int offsetY; // 第一个childView的top偏移，跟随fillDown和fillUp滚动，但不一定等于firstView.getTop()
    public int offsetX;
    public int dividerHeight;//控件的分割线高度
    public OnScrollListener onScrollListener;
    /**
     * Holds the last scroll state reported by notifyScrollState; -1 means none has been reported
     * yet, so the first state always goes through.
     */
    public int reportedPosition = -1;
    public int lastPosition;//最后一个childView的索引值
    public int firstPosition;//第一个childView的索引值
    /**
     * Set to the first child's top minus firstChildOffset when a touch or fling starts;
     * moveContent adds the gesture's total displacement to it.
     */
    public int startOffsetY; // 滚动开始时的偏移量
    public int startOffsetX;
    /**
     * fillUp subtracts the height of each child it adds above, and recycling the first child adds
     * its height back, so the value becomes negative as children are added above.
     */
    public int firstChildOffset;//当缩放时和第一个childview的top相距偏移量，约束缩放上边界
    /**
     * Reset when a drag starts, so drag deltas are measured from the point where the slop was
     * exceeded.
     */
    public int lastTouchX;
    public int lastTouchY;
    public int touchSlop;

    public float scale; // 控件的缩放比例
    public int zoomCenterX; // 缩放中心点X
    public int zoomCenterY; // 缩放中心点Y
    public int itemCount;//子view的个数
    public float initialSpan; // 手指第一次按下时，两个手势的距离
    public float startScale; // 手指第一次按下时，控件的缩放比例
    public int touchMode = TOUCH_NONE;//当前触摸模式,默认无动作

    public Rect hitRect;//点击检测所用的矩形
    public AdapterDataObserver dataObserver;
    public Adapter adapter;
    public Scroller2 scroller;
    public TouchGestureDetector gestureDetector;
    public VelocityTracker velocityTracker;//快速滑动检测
    /**
     * Views are reused in first-in, first-out order through getCachedView; setAdapter clears this
     * list.
     */
    public final ArrayList<View> recycleList = new ArrayList<View>();//缓存view
    /**
     * Set by the data observer; onLayout then rebuilds all children and clears the flag.
     */
    public boolean dataChanged;//数据是否发生变化，需要重新布局
    public StateCallback overScrollListener;//章节上下切换回调

    public CartoonListView(Context ctx) {
        super(ctx);
        init(ctx);
    }

    public CartoonListView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        init(ctx);
    }

    /**
     * Creates the animation holder and a gesture detector configured with the platform touch slop,
     * double-tap timeout and double-tap slop; the detector reports double taps back through
     * onDoubleTap.
     */
    private void init(Context ctx) {
        scroller = new Scroller2();
        touchSlop = ViewConfiguration.get(ctx).getScaledTouchSlop();
        gestureDetector = new TouchGestureDetector(touchSlop,
                ViewConfiguration.getDoubleTapTimeout(),
                ViewConfiguration.get(getContext()).getScaledDoubleTapSlop());
        gestureDetector.setListener(this);
    }

    /**
     * Advances animations once per drawn frame, before the children are drawn, and only while at
     * least one child exists. Scale animation frames go to applyScale, timed scroll frames shift
     * the content by deltaPosition, and a running fling is stepped from the current clock. When
     * applyScale or moveContent runs through, it calls invalidate, which requests the next frame.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        if (getChildCount() > 0) {
            //缩放动画
            if (scroller.computeScale()) {
                applyScale(scroller.lastPos, scroller.currPos);
            }
            //指定距离的滚动动画
            if (scroller.isRunning() && scroller.advanceFling()) {
                // moveContent adds this value to startOffsetY, so deltaPosition is the total
                // distance scrolled since the scroll began, not the step since the last frame.
                moveContent(0, scroller.deltaPosition);
            }
            //手指离开屏幕后，惯性计算
            if (scroller.isRunning() && scroller.isScrollFinished() && !scroller.isVelocityLow()) {
                // Because startOffsetY is re-read here, moveContent computes startOffsetY + (currY
                // - startOffsetY), which is currY itself. The same holds for X, so the fling sets
                // the absolute offset.
                startOffsetY = getChildAt(0).getTop() - firstChildOffset;
                scroller.computeFling(SystemClock.uptimeMillis());
                moveContent((int) (scroller.getCurrX() - startOffsetX), (int) scroller.getCurrY() - startOffsetY);
            }
            //停止滑动，惯性结束时通知空闲状态
            if (touchMode == TOUCH_NONE && scroller.isRunning() && scroller.isVelocityLow() && scroller.isScrollFinished()) {
                notifyScrollState(OnScrollListener.STATE_IDLE);
            }
        }
        super.dispatchDraw(canvas);
    }

    //======================================     over write methods    ================================================
    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public int getFirstVisiblePosition() {
        return firstPosition;
    }

    /**
     * Moves the observer to the new adapter and drops the cached views. It also resets the
     * position, offsets and scale, and replaces the scroller so no animation or edge limit carries
     * over. Setting lastPosition to -1 makes the next fillDown start at item 0.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null && dataObserver != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        recycleList.clear();
        if (this.adapter != null) {
            dataObserver = new AdapterDataObserver();
            this.adapter.registerDataSetObserver(dataObserver);
            itemCount = this.adapter.getCount();
        }
        offsetX = 0;
        offsetY = 0;
        firstChildOffset = 0;
        firstPosition = 0;
        lastPosition = -1;
        scale = 1f;
        startOffsetY = 0;
        scroller = new Scroller2();
        removeAllViewsInLayout();
        requestLayout();
    }

    /**
     * Either rebuilds the children from scratch or tops up the existing ones, then remeasures all
     * children and stacks them from offsetY + firstChildOffset.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (adapter == null) {
            return;
        }
        // On a data change, the old first child's top becomes the starting edge so the rebuilt
        // children appear where the old ones were; otherwise offsetY is used.
        int offsetBackup = offsetY;
        if (dataChanged) {
            if (getChildCount() > 0) {
                offsetBackup = getChildAt(0).getTop();
            }
            removeAllViewsInLayout();
        }
        if (getChildCount() == 0) {
            fillDown(offsetBackup, 0);//从offsetBackup开始向下加载其他view
        } else {
            // offset is how far offsetY has moved from where the children currently sit. For
            // example, offsetY -500 with a first child top of -300 and firstChildOffset 0 gives
            // offset -200, so the children are tested as if they were already 200 px higher.
            int offset = getChildAt(0).getTop() - firstChildOffset;
            offset = offsetY - offset;
            recycleOffscreenViews(offset);
            fillAndRecycle(offset);
        }
        layoutScaledChildren();
        invalidate();
        dataChanged = false;
    }

    /**
     * All children go to the recycle list and the strip is rebuilt with the top of the current
     * first item at 0. firstPosition is kept but clamped into [0, itemCount - 1], so 12 with 10
     * items becomes 9. Setting lastPosition to firstPosition - 1 makes fillDown start from it, and
     * the edge limits are cleared so they are recomputed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //配置改变时，所有child回收后重新加载，滚动位置重置
        offsetY = 0;
        firstChildOffset = 0;
        if (itemCount <= 0) {
            firstPosition = 0;
            lastPosition = -1;
        } else {
            firstPosition = Math.min(itemCount - 1, Math.max(firstPosition, 0));
            lastPosition = firstPosition - 1;
        }
        scroller.setMaxY(Float.MAX_VALUE);
        scroller.setMinY(-Float.MAX_VALUE);

        final int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                recycleList.add(child);
            }
        }
        removeAllViewsInLayout();
        requestLayout();
        notifyScroll();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // computeCenterRect is called on every measure pass, after the view's own measurement.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        gestureDetector.computeCenterRect();
    }

    //======================================     touch methods    ================================================

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return false;
        }
        boolean isDown = gestureDetector.onTouchEvent(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                handleActionDown(ev, isDown);
                break;
            case MotionEvent.ACTION_MOVE:
                handleActionMove(ev);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startZoom(ev);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handleActionPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
                handleActionUp(ev);
                break;
            default:
                handleRelease(0, 0);
                break;
        }
        return true;
    }

    //手指抬起一个时结束缩放
    private void handleActionPointerUp(MotionEvent event) {
        touchMode = TOUCH_NONE;
        clampScale();
    }

    // press must be first then release
    private void handleActionUp(MotionEvent event) {
        // Velocity is measured only when a drag was in progress, so a tap or a zoom ends with zero
        // velocity and no fling.
        float x = 0;
        float y = 0;
        if (touchMode == TOUCH_DRAG) {
            velocityTracker.addMovement(event);
            velocityTracker.computeCurrentVelocity(VELOCITY_UNITS);
            x = velocityTracker.getXVelocity();
            y = velocityTracker.getYVelocity();
        }
        // A release more than 50 px vertically from lastTouchY that would push the offset past an
        // edge limit triggers the chapter callback: past maxY calls onOverScrollStart, and below
        // minY calls onOverScrollEnd. For example, startOffsetY 0, maxY 40 and a 120 px downward
        // drag give 120 ≥ 40.
        if (Math.abs((int) event.getY() - lastTouchY) > 50) {
            int currOffsetY = startOffsetY + (int) event.getY() - lastTouchY;
            if (currOffsetY >= scroller.maxY && overScrollListener != null) {
                overScrollListener.onOverScrollStart();
            } else if (currOffsetY <= scroller.minY && overScrollListener != null) {
                overScrollListener.onOverScrollEnd();
            }
        }
        handleRelease(x, y);
    }

    // press must be first then move or cancel
    private void handleActionMove(MotionEvent event) {
        // Moves stay in TOUCH_SCROLL until the finger leaves the slop square. In TOUCH_DRAG each
        // move passes the total displacement since the drag began. Because lastTouchX/Y are
        // rebased when the drag starts, the first touchSlop of movement is not applied to the
        // content.
        if (touchMode == TOUCH_SCROLL) {
            startDragIfMoved(event);
        } else if (touchMode == TOUCH_DRAG) {
            velocityTracker.addMovement(event);
            moveContent((int) event.getX() - lastTouchX, (int) event.getY() - lastTouchY);
        } else if (touchMode == TOUCH_ZOOM) {
            handleZoom(event);
        }
    }

    /**
     * The scale is the ratio of the current finger span to the span when the second finger went
     * down, times the scale at that moment. With startScale 1 and initialSpan 200, a span of 300
     * gives 1.5, and a span of 100 gives 0.5, which is raised to MIN_SCALE 0.8. There is no upper
     * clamp here; clampScale limits the scale on release.
     */
    private void handleZoom(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // 有两个手指时才进行缩放
        if (event.getPointerCount() > 1) {
            // 第2个手指的位置
            int x2 = (int) event.getX(1);
            int y2 = (int) event.getY(1);
            int offsetX = x2 - x;
            int offsetY = y2 - y;
            float span = (float) Math.sqrt(offsetX * offsetX + offsetY * offsetY);
            float lastScale = scale;
            float currentScale = span / initialSpan;
            currentScale = startScale * currentScale;
            if (currentScale < MIN_SCALE) {
                currentScale = MIN_SCALE;
            }
            applyScale(lastScale, currentScale);
        }
    }

    /**
     * 缩放变换
     *
     * @param lastScale 上次的缩放比例。你可以把本类的成员scale变量当作上次的缩放比例
     * @param scale     此次的缩放比例
     */
    private void applyScale(float lastScale, float scale) {
        // Clears the edge limits so later moves recompute them for the new sizes; this happens
        // even when the scale is not applied.
        scroller.setMaxY(Float.MAX_VALUE);
        scroller.setMinY(-Float.MAX_VALUE);
        final int sum = getChildCount();
        if (sum < 1) {
            return;
        }
        if (!scroller.isVelocityLow()) {//惯性滑动未停止时不缩放，防止和惯性拖动干扰
            return;
        }
        // Offsets are scaled about the zoom center so the content point under it stays put. For
        // example, offsetY -100, zoomCenterY 400 and factor 1.5 give (-100 - 400) * 1.5 + 400 =
        // -350. firstChildOffset scales along with the children's heights.
        float scaleFactor = scale / lastScale; // <1为缩小模式 >1为放大模式
        //偏移量相对缩放中心点按缩放系数变换
        offsetY = (int) ((offsetY - zoomCenterY) * scaleFactor + zoomCenterY); // 缩放后控件y轴新的偏移量
        offsetX = (int) ((offsetX - zoomCenterX) * scaleFactor + zoomCenterX); // 缩放后控件x轴新的偏移量
        firstChildOffset = (int) (firstChildOffset * scaleFactor);

        this.scale = scale;
        //区分小于100%和大于100%
        if (this.scale < 1) {//小于100%直接居中
            // At width 1000, scale 0.8 centers the content with offsetX 100, and scale 2 holds
            // offsetX in [-1000, 0] so the page covers the view horizontally.
            offsetX = (int) (getWidth() * (1.0f - this.scale) / 2);
        } else {//大于100%时限制水平偏移不超出边界
            offsetX = (int) Math.min(0, Math.max(offsetX, getWidth() * (1 - this.scale)));
        }
        // Keeps the ends from drifting. If item 0 is shown and its top sits below the view top,
        // offsetY is pulled back by that gap. If the last item is shown and its bottom sits above
        // the view bottom, offsetY is pushed down by the gap. Both checks read child positions
        // from the previous layout, before the loop below places the children.
        if (firstPosition == 0) {//第一张，定住顶部显示
            int top = getChildAt(0).getTop();
            if (top > 0) {
                offsetY -= top;
            }
        } else if (lastPosition == adapter.getCount() - 1) {//最后一张，定住底部显示
            int bottom = getChildAt(sum - 1).getBottom();
            if (bottom < getHeight()) {
                offsetY += (getHeight() - bottom);
            }
        }
        int top = offsetY + firstChildOffset;

        // Each child is as wide as the scaled view and as tall as its aspect ratio gives:
        // LayoutParams 800 wide by 1200 high, at view width 1000 and scale 1.5, gives 1500 by
        // 2250. LayoutParams width and height must be positive pixel sizes, because width 0 throws
        // an ArithmeticException. Sizes are combined with EXACTLY by bitwise or.
        int mWidth = (int) (getWidth() * scale);
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            int mHeight = child.getLayoutParams().height * mWidth / child.getLayoutParams().width;
            mWidth = (int) (getWidth() * scale);
            child.measure(mWidth | MeasureSpec.EXACTLY, MeasureSpec.EXACTLY | mHeight);
            child.layout(offsetX, top, offsetX + mWidth, top + mHeight);
            top += mHeight;
        }
        //回收屏幕外的view并补齐空白
        int offset = getChildAt(0).getTop() - firstChildOffset;
        offset = offsetY - offset;
        recycleOffscreenViews(offset);
        fillAndRecycle(offset);
        invalidate();
    }

    /**
     * 限制缩放的最小和最大值
     */
    private void clampScale() {
        if (scale < 1) {
            scroller.currPos = scale;
            scroller.animateScale(1 - scale, 400);
            invalidate();
        } else if (scale > MAX_SCALE) {
            scroller.currPos = scale;
            scroller.animateScale(MAX_SCALE - scale, 400);
            invalidate();
        }
    }

    /**
     * 手指按下
     */
    private void handleActionDown(MotionEvent event, boolean isDown) {
        // When isDown is false, the scale, timed scroll and fling state are all cleared, so
        // touching stops any motion. startOffsetX/Y snapshot the current position as the base for
        // drag deltas, and a fresh VelocityTracker is obtained for this gesture.
        touchMode = TOUCH_SCROLL;

        if (!scroller.isIdle()) {//touch to stop fling
            gestureDetector.cancelTracking();//reset flag
        }
        if (!isDown) {
            scroller.stopScroll();
        }
        lastTouchX = (int) event.getX();
        lastTouchY = (int) event.getY();
        startOffsetY = getChildAt(0).getTop() - firstChildOffset;
        startOffsetX = offsetX;
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
    }

    //手指离开屏幕
    private void handleRelease(float xv, float yv) {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        touchMode = TOUCH_NONE;
        clampScale();

        if (scroller.isRunning() && (xv != 0 || yv != 0)) {
            scroller.startFling(offsetX, xv, offsetY, yv, SystemClock.uptimeMillis());
            startOffsetY = getChildAt(0).getTop() - firstChildOffset;
            scroller.computeFling(SystemClock.uptimeMillis());
            moveContent((int) (scroller.getCurrX() - startOffsetX), (int) scroller.getCurrY() - startOffsetY);
        }
    }

    /**
     * 按住拖动，查看偏移，是否拖动item
     */
    private boolean startDragIfMoved(MotionEvent event) {
        int currX = (int) event.getX();
        int currY = (int) event.getY();
        if (currX >= lastTouchX - touchSlop && currX <= lastTouchX + touchSlop
                && currY >= lastTouchY - touchSlop && currY <= lastTouchY + touchSlop) {
            return false;
        }
        lastTouchX = (int) event.getX();
        lastTouchY = (int) event.getY();
        touchMode = TOUCH_DRAG;
        return true;
    }

    /**
     * 移动控件
     */
    private void moveContent(int offX, int offY) {
        updateEdgeOffsets();//更新首尾的滚动边界
        if (touchMode == TOUCH_ZOOM || !scroller.isRunning()) {
            return;
        }
        int offsetX = startOffsetX + offX;
        // relativeTop holds the scaled content width here.
        float relativeTop = getWidth() * scale;//scale为当前缩放比例
        offsetX = Math.min((int) Math.max(offsetX, getWidth() - relativeTop), 0);
        int currOffsetY = startOffsetY + offY;
        int offsetY = (int) Math.min(scroller.maxY, Math.max(currOffsetY, scroller.minY));

        // Children are shifted by the delta rather than laid out again, so their measured sizes
        // stay unchanged.
        final int deltaY = offsetY - this.offsetY;
        final int deltaX = offsetX - this.offsetX;
        this.offsetY = offsetY;
        this.offsetX = offsetX;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (deltaX != 0) v.offsetLeftAndRight(deltaX);
            if (deltaY != 0) v.offsetTopAndBottom(deltaY);
            relativeTop = v.getHeight();
        }

        int top = this.offsetY;
        if (getChildCount() == 0) {
            fillDown(top, 0);
        } else {
            // offset is 0 whenever the first child's top equals offsetY + firstChildOffset, which
            // the shift above normally restores.
            int offset = getChildAt(0).getTop() - firstChildOffset;
            offset = this.offsetY - offset;
            recycleOffscreenViews(offset);
            fillAndRecycle(offset);
        }
        notifyScroll();
        if (touchMode == TOUCH_NONE) {
            notifyScrollState(OnScrollListener.STATE_FLING);
        } else if (touchMode == TOUCH_SCROLL || touchMode == TOUCH_DRAG || touchMode == TOUCH_ZOOM) {
            notifyScrollState(OnScrollListener.STATE_TOUCH_SCROLL);
        }
        invalidate();
    }

    /**
     * 接近首尾边界时，分别设置offset的最大值和最小值
     */
    private void updateEdgeOffsets() {
        if (adapter == null) {
            scroller.setMaxY(Float.MAX_VALUE);
            scroller.setMinY(-Float.MAX_VALUE);
            return;
        }
        if (firstPosition == 0 && getChildCount() > 0) {
            //第一张page时，scroller有offsetY最大值
            int top = getChildAt(0).getTop();
            int offset = top - firstChildOffset;
            int defTop = DisplayUtil.cutoutHeight;
            scroller.setMaxY(offset - top + defTop);
        }
        if (firstPosition + getChildCount() == adapter.getCount()) {
            //最后一张page时，scroller有offsetY最小值
            int n = getChildCount();
            if (n > 0) {
                int bottom = getChildAt(n - 1).getBottom();
                int offset = getChildAt(0).getTop() - firstChildOffset;
                scroller.setMinY(offset + getHeight() - bottom);//滑动至最底部时对齐
            }
        }
    }

    /**
     * 第二个手指按下，开始缩放
     */
    private void startZoom(MotionEvent ev) {
        // Stops every animation, then records the midpoint and the distance of the first two
        // pointers as the zoom center and initialSpan, along with the current scale. It then
        // enters TOUCH_ZOOM and sends a "picScaling" event with tg 0 through BEvent.
        scroller.stopScroll();//控制动画停止

        int secondX;
        int secondY;
        int firstX = (int) ev.getX();
        int firstY = (int) ev.getY();
        if (ev.getPointerCount() > 1) {
            // 第2个手指的位置
            secondX = (int) ev.getX(1);
            secondY = (int) ev.getY(1);
            zoomCenterX = (firstX + secondX) / 2;
            zoomCenterY = (firstY + secondY) / 2;

            int offsetX = secondX - firstX;
            int offsetY = secondY - firstY;
            // 记录初始手指之间的距离
            initialSpan = (float) Math.sqrt(offsetX * offsetX + offsetY * offsetY);
        }

        startScale = scale;
        touchMode = TOUCH_ZOOM;
        HashMap<String, String> params = new HashMap<>();
        params.put("tg", String.valueOf(0));
        BEvent.event("picScaling", params);
    }

    /**
     * 双击放大或缩小事件回调
     */
    @Override
    public void onDoubleTap(int x, int y) {

        // Acts only when CartoonHelper allows double-tap zoom: it zooms about the tapped point and
        // sends "picScaling" with tg 1.
        if (CartoonHelper.isDoubleClickZoomable()) {
            zoomCenterX = x;
            zoomCenterY = y;
            animateScaleBack();
            HashMap<String, String> params = new HashMap<>();
            params.put("tg", String.valueOf(1));
            BEvent.event("picScaling", params);
        }
    }

    /**
     * 缩放动画：非100%时恢复到100%，否则放大到150%
     */
    private void animateScaleBack() {
        // Both branches animate over 400 ms from the current scale; for example, 2.0 animates by
        // -1.0. The float is compared exactly, so a scale of 1.0001 counts as not 1 and animates
        // back.
        if (scale != 1) {
            scroller.currPos = scale;
            scroller.animateScale(1.0f - scale, 400);
            invalidate();
        } else if (scale == 1) {
            scroller.currPos = scale;
            scroller.animateScale(0.5f, 400);
            invalidate();
        }
    }

    /**
     * 向下和向上补齐child
     */
    private void fillAndRecycle(int offset) {
        // Needs at least one child. It fills below the last child's bottom and above the first
        // child's top, testing both against the view with the same offset.
        fillDown(getChildAt(getChildCount() - 1).getBottom(), offset);
        fillUp(getChildAt(0).getTop(), offset);
    }

    /**
     * Returns the index of the child (not the adapter position) whose hit rectangle contains the
     * point, or -1 if none does; hitRect is created once and then reused.
     */
    private int findChildIndexAt(int x, int y) {
        if (hitRect == null) {
            hitRect = new Rect();
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.getHitRect(hitRect);
            if (hitRect.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    public void setOnScrollListener(OnScrollListener l) {
        // The new listener receives the current position right away.
        onScrollListener = l;
        notifyScroll();
    }

    public void setDividerHeight(int height) {
        // Affects only children added afterwards, where half of this value becomes each child's
        // top and bottom padding.
        this.dividerHeight = height;
    }

    /**
     * 跳转到指定位置
     */
    @Override
    public void setSelection(int position) {
        // Out-of-range positions, or a missing adapter, are ignored. Otherwise all children are
        // dropped without being cached, the offsets and limits are reset, and the next layout
        // fills down from position with its top at 0.
        int n = adapter == null ? 0 : adapter.getCount();
        if (position >= 0 && position < n) {
            offsetY = 0;
            firstChildOffset = 0;
            this.firstPosition = position;
            this.lastPosition = this.firstPosition - 1;
            startOffsetY = 0;
            scroller.setMaxY(Float.MAX_VALUE);
            scroller.setMinY(-Float.MAX_VALUE);

            removeAllViewsInLayout();
            requestLayout();
            notifyScroll();
        }
    }

    public void setOverScrollListener(StateCallback overScrollListener) {
        this.overScrollListener = overScrollListener;
    }

    /**
     * Reports the first position, the number of children (including partly visible ones) and the
     * item count last read from the adapter.
     */
    public void notifyScroll() {
        if (onScrollListener != null) {
            onScrollListener.onScroll(this, firstPosition,
                    getChildCount(), itemCount);
        }
    }


    public void notifyScrollState(int scrollState) {
        if (scrollState != reportedPosition && onScrollListener != null) {
            reportedPosition = scrollState;
            onScrollListener.onScrollStateChanged(this, scrollState);
        }
    }

    /**
     * Appends items below endEdge until the next top (endEdge + offset) reaches the view height or
     * the adapter runs out, advancing lastPosition for each one. A reused view is only moved when
     * its width already equals the scaled width and it requests no layout. Otherwise addChildView
     * measures it and it is laid out at the new top. For example, with height 2000, endEdge 1500,
     * offset 0 and 800-tall items, one item is added at 1500 and the loop stops at 2300.
     */
    private void fillDown(int endEdge, int offset) {
        while (endEdge + offset < getHeight() && lastPosition < adapter.getCount() - 1) {

            lastPosition++;

            View cached = getCachedView();
            boolean forceLayout = false;
            if (cached == null || cached.getWidth() != (int) (getWidth() * scale)) {//宽度不等重新布局
                forceLayout = true;
            }
            View child = adapter.getView(lastPosition, cached, this);
            if (forceLayout || child.isLayoutRequested()) {
                forceLayout = true;
            }
            addChildView(child, DIRECTION_NONE, forceLayout);

            int childTop = endEdge + offset;
            if (forceLayout) {
                child.layout(offsetX, childTop, offsetX + child.getMeasuredWidth(),
                        childTop + child.getMeasuredHeight());
            } else {
                child.offsetLeftAndRight(offsetX - child.getLeft());
                child.offsetTopAndBottom(childTop - child.getTop());
            }

            endEdge += child.getMeasuredHeight();
        }
    }

    /**
     * Mirrors fillDown. It prepends items above topEdge while that edge is below the view top and
     * earlier items remain, inserting each at index 0 with its bottom on the edge.
     * firstChildOffset drops by each added height, so offsetY + firstChildOffset still gives the
     * new first child's top.
     */
    private void fillUp(int topEdge, int offset) {
        while (topEdge + offset > 0 && firstPosition > 0) {
            firstPosition--;
            View cached = getCachedView();
            boolean forceLayout = false;
            if (cached == null || cached.getWidth() != (int) (getWidth() * scale)) {//宽度不等重新布局
                forceLayout = true;
            }
            View child = adapter.getView(firstPosition, cached, this);
            if (forceLayout || child.isLayoutRequested()) {
                forceLayout = true;
            }
            addChildView(child, DIRECTION_DOWN, forceLayout);

            int childBottom = topEdge + offset;
            if (forceLayout) {
                child.layout(offsetX, childBottom - child.getMeasuredHeight(),
                        offsetX + child.getMeasuredWidth(), childBottom);
            } else {
                child.offsetLeftAndRight(offsetX - child.getLeft());
                child.offsetTopAndBottom(childBottom - child.getBottom());
            }

            topEdge -= child.getMeasuredHeight();
            firstChildOffset -= child.getMeasuredHeight();
        }
    }

    /**
     * Removes children that lie entirely above the view top (bottom + offset < 0) or entirely
     * below its bottom. It moves them to the recycle list and updates firstPosition, lastPosition
     * and firstChildOffset. At least one child is kept whenever there was one, even if it is off
     * screen.
     */
    private void recycleOffscreenViews(int offset) {
        int count = getChildCount();
        // Check first
        if (count > 1) {
            View first = getChildAt(0);
            while (first != null && first.getBottom() + offset < 0) {

                removeViewInLayout(first);
                count--;

                recycleList.add(first);
                firstPosition++;
                firstChildOffset += first.getMeasuredHeight();

                if (count > 1) {
                    first = getChildAt(0);
                } else {
                    first = null;
                }
            }
        }

        // Check last
        if (count > 1) {

            View last = getChildAt(count - 1);
            while (last != null && last.getTop() + offset > getHeight()) {

                removeViewInLayout(last);
                count--;
                recycleList.add(last);
                lastPosition--;

                if (count > 1) {
                    last = getChildAt(count - 1);
                } else {
                    last = null;
                }
            }
        }
    }

    private View getCachedView() {
        // Returns the oldest recycled view, or null when the list is empty.
        if (recycleList.size() != 0) {
            return recycleList.remove(0);
        }
        return null;
    }

    private void addChildView(View child, int direction) {
        // The two-argument form always measures the child.
        addChildView(child, direction, true);
    }

    /**
     * Requires LayoutParams. DIRECTION_DOWN inserts at index 0, and any other value appends. The
     * divider is applied as padding, so dividerHeight 10 gives 5 px at the top and bottom inside
     * the child's height. When checkParent is true, the child is measured at the scaled width and
     * the aspect-ratio height; otherwise it keeps its earlier measurement.
     */
    private void addChildView(View child, int direction, boolean checkParent) {//检查view，并添加child
        ViewGroup.LayoutParams lp = child.getLayoutParams();

        if (lp == null) {
            throw new RuntimeException("child view mast have LayoutParams!!!");
        }
        int index = -1;
        if (direction == DIRECTION_DOWN) {
            index = 0;
        } else {
            index = -1;
        }

        int dH = dividerHeight >> 1;
        child.setPadding(0, dH, 0, dH);
        addViewInLayout(child, index, lp, true);
        if (checkParent) {
            int childWidthSpec = (int) (getWidth() * scale) | MeasureSpec.EXACTLY;
            int childHeightSpec = (int) (getWidth() * scale
                            * lp.height / lp.width) | MeasureSpec.EXACTLY;
            child.measure(childWidthSpec, childHeightSpec);
        }
    }

    /**
     * Measures all children and lays them out in one column from offsetY + firstChildOffset.
     * Unless zooming, if their total ends above the view bottom, it schedules a move 100 ms later
     * that shifts the content down by the gap. For example, children ending at 1800 in a 2000 px
     * view ask for 200 px more offset, which moveContent still clamps to maxY.
     */
    private void layoutScaledChildren() {
        int count = getChildCount();
        if (count < 1) {
            return;
        }
        int nextTop = offsetY + firstChildOffset;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int childWidthSpec = (int) (getWidth() * scale);
            int childHeightSpec = child.getLayoutParams().height * childWidthSpec / child.getLayoutParams().width;
            int mLeft = offsetX;
            int mTop = nextTop;

            child.measure(childWidthSpec | MeasureSpec.EXACTLY, MeasureSpec.EXACTLY | childHeightSpec);
            child.layout(mLeft, mTop, mLeft + childWidthSpec, mTop + childHeightSpec);
            nextTop += childHeightSpec;
        }
        if(touchMode != TOUCH_ZOOM && nextTop < getHeight()){//底部留有空白时，延迟把内容向下移动补齐
            final int mOffsetY = getHeight() - nextTop;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveContent(offsetX - startOffsetX, offsetY + mOffsetY - startOffsetY);
                }
            }, 100);
        }
    }

    /**
     * Turns the child index at a point into an adapter position by adding firstPosition, and
     * reports it through performItemClick with the adapter's item id.
     */
    private void dispatchItemClick(int x, int y) {
        int pos = findChildIndexAt(x, y);
        if (pos != -1) {
            View child = getChildAt(pos);
            int position = firstPosition + pos;
            performItemClick(child, position, adapter.getItemId(position));
        }
    }

    /**
     * Keeps itemCount in step with the adapter and clears the edge limits on every change.
     */
    public class AdapterDataObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            scroller.setMaxY(Float.MAX_VALUE);
            scroller.setMinY(-Float.MAX_VALUE);

            // A rebuild is forced only when the list became empty, the view is at the first item,
            // or its last child was the last item before the change. Otherwise the children stay,
            // and requestLayout only tops up gaps. In a rebuild, lastPosition = firstPosition - 1
            // makes fillDown restart from the clamped firstPosition.
            int oldItemCount = itemCount;
            itemCount = adapter.getCount();
            if (itemCount == 0) {
                firstPosition = 0;
                lastPosition = -1;
                dataChanged = true;
            } else if (firstPosition == 0 || lastPosition == oldItemCount - 1) { // 当最后一帧view的位置等于itemCount-1则认为是末尾位置
                firstPosition = Math.min(itemCount - 1, Math.max(firstPosition, 0));
                lastPosition = firstPosition - 1;
                dataChanged = true;
            }
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // Invalidation always rebuilds the children, with firstPosition clamped to the new
            // count.
            scroller.setMaxY(Float.MAX_VALUE);
            scroller.setMinY(-Float.MAX_VALUE);
            itemCount = adapter.getCount();
            if (itemCount == 0) {
                firstPosition = 0;
                lastPosition = -1;
            } else {
                firstPosition = Math.min(itemCount - 1, Math.max(firstPosition, 0));
                lastPosition = firstPosition - 1;
            }
            dataChanged = true;
            requestLayout();
        }
    }

    /**
     * IDLE means nothing is moving, TOUCH_SCROLL means a finger is down, and FLING means the
     * content is moving without a finger.
     */
    public static interface OnScrollListener {

        static final int STATE_IDLE = 0;

        static final int STATE_TOUCH_SCROLL = 1;

        static final int STATE_FLING = 2;


        public void onScrollStateChanged(AdapterView view, int scrollState);

        public void onScroll(AdapterView view, int firstVisibleItem, int visibleItemCount,
                           int totalItemCount);

    }

    /**
     * 以动画滚动指定距离
     */
    public void flingScrollBy(int velocityX, int velocityY) {
        // Clears the fling velocity. Only if no timed scroll is already in progress does it
        // snapshot the current offsets and start one; calls made while a scroll runs are ignored.
        // startAnimatedScroll uses velocityX as the vertical distance and velocityY as the
        // duration in ms.
        if (getChildCount() < 1) {
            return;
        }
        scroller.resetVelocity();
        if (scroller.isScrollFinished()) {
            startOffsetY = getChildAt(0).getTop() - firstChildOffset;
            startOffsetX = offsetX;
            startAnimatedScroll(velocityX, velocityY);
        }
    }

    /**
     * 启动滚动动画，到达首尾边界时通知章节切换
     */
    private void startAnimatedScroll(int velocityX, int velocityY) {
        // A positive velocityX moves the content down, toward earlier items. If the content is
        // already flush at the top while moving down, or flush at the bottom while moving up, no
        // scroll starts and the over-scroll callback fires instead. A zero distance or an empty
        // list also returns here. Otherwise, near the top the distance is trimmed so the first
        // item's top stops at 0: a top of -100 with distance 300 becomes 100. The bottom trim
        // applies when firstPosition + childCount equals itemCount - 1.
        int mBeginView = firstPosition;
        int mLastView = firstPosition + getChildCount();
        int mTotalHeight = getHeight();
        int beginOffset = getChildAt(0).getTop() - 0;
        int lastOffset = getChildAt(getChildCount() - 1).getBottom()
                - mTotalHeight;
        if (velocityX == 0 || itemCount == 0 || getChildCount() == 0 ||
                (mBeginView == 0 && beginOffset == 0 && velocityX > 0)
                || (mLastView == itemCount && lastOffset == 0 && velocityX < 0)) {//已到达顶部或底部，不滚动
            if (mBeginView == 0 && getChildAt(0).getTop() == 0 && velocityX > 0
                    && overScrollListener != null) {
                overScrollListener.onOverScrollStart();
            } else if (mLastView == itemCount) {
                if (getChildAt(getChildCount() - 1).getBottom() == getHeight()
                        && velocityX < 0 && overScrollListener != null) {
                    overScrollListener.onOverScrollEnd();
                }
            }
            return;
        }
        // scrollerPosition is the animation's start point. advanceFling reports deltaPosition
        // relative to it, and moveContent adds that to the startOffsetY taken in flingScrollBy.
        scroller.scrollerPosition = getChildAt(0).getTop()
                - firstChildOffset;
        int targetScrollerX = velocityX;
        int targetScrollerY = velocityY;

        if (mBeginView == 0 && velocityX > 0
                && getChildAt(0).getTop() + targetScrollerX > 0) {
            targetScrollerX = -getChildAt(0).getTop();
        } else if (mLastView == itemCount - 1 && velocityX < 0) {
            int t = getChildAt(getChildCount() - 1).getBottom()
                    + targetScrollerX - getHeight();
            if (t > 0) {
                targetScrollerX -= t;
            }
        }


        scroller.startScroll(targetScrollerX, targetScrollerY);
        invalidate();
    }

    /**
     * Holds the animation state, driven from dispatchDraw. The scale animation eases currPos from
     * startY by deltaY, the timed scroll eases scrollerPosition from startPosition by distance,
     * and the fling integrates currX/currY with friction on each step. Both timed animations use a
     * DecelerateInterpolator.
     */
    public class Scroller2 {
        public boolean scaleFinished = true;//缩放动画当前是否已结束,默认true
        public Interpolator interpolator;//动画速度差值器

        //lastPos:缩放动画上一帧的值, currPos:当前值, deltaY:动画起点到终点的距离,
        //startY:动画起点, progressRate:动画时长的倒数
        //用于双击缩放比例返回1或1.5的动画
        public float lastPos, currPos, deltaY, startY, progressRate;

        public int duration;//动画时长
        public long startTime;
        private int scrollDuration;
        private long scrollStartTime;
        private float scrollProgressRate;

        public int scrollerPosition, deltaPosition, frameCount;

        public boolean scrollFinished = true;//滚动动画是否已结束
        /**
         * Cap, in ms, on the time one fling step may cover, so a late frame advances at most 20 ms
         * of motion.
         */
        public static final int MAX_FRAME_INTERVAL = 20;
        /**
         * Limits on currY. updateEdgeOffsets narrows them near the ends, and many paths reset them
         * to unbounded.
         */
        public float maxY = Float.MAX_VALUE;//scroller滑动上限
        public float minY = -Float.MAX_VALUE;//scroller滑动下限
        public long lastTime = 0;//惯性动画上一次计算的时间戳
        public float currY;//惯性动画Y轴偏移坐标
        /**
         * Per-step velocity multiplier; computeFling replaces it based on the current speed before
         * every step.
         */
        public float friction = 0.975f;
        public float velocityY;//惯性动画Y轴速度
        public float currX;//惯性动画x轴偏移坐标
        public float velocityX;//惯性动画x轴速度
        public double damping;
        public int startPosition;
        public float distance;

        /**
         * Returns scaleFinished, so it is true when no scale animation is in progress; callers use
         * it to hold off moving and flinging while the scale animates.
         */
        public boolean isRunning() {
            return scaleFinished;
        }

        public boolean isScrollFinished() {
            return scrollFinished;
        }

        public void finishScroll() {
            scrollFinished = true;
        }

        /**
         * Below 50 px/s on both axes a fling counts as over, and applyScale is allowed to proceed.
         */
        public boolean isVelocityLow() {
            return Math.abs(velocityY) < 50 && Math.abs(velocityX) < 50;
        }

        //惯性动画的Y轴速度
        public float getVelocityY() {
            return velocityY;
        }

        public float getVelocityX() {
            return velocityX;
        }

        //恢复惯性动画参数X和Y轴的速度至0f
        public void resetVelocity() {
            velocityY = 0;
            velocityX = 0;
        }

        /**
         * 惯性动画Y轴偏移量
         */
        public float getCurrY() {
            return currY;
        }

        public float getCurrX() {
            return currX;
        }

        public Scroller2() {
            interpolator = new DecelerateInterpolator();
        }

        public void forceFinished() {
            // Ends the scale animation where it stands; currPos is left unchanged.
            scaleFinished = true;
        }

        /**
         * 停止滚动，缩放动画、滚动动画和惯性都清掉
         */
        public void stopScroll() {
            forceFinished();
            finishScroll();
            resetVelocity();
        }

        /**
         * 滚动动画计算*/
        public boolean advanceFling() {
            // Returns false when no timed scroll is active. Past the duration, the position snaps
            // to startPosition + distance and the scroll finishes, but the method still returns
            // true once so that final delta is applied.
            if (scrollFinished) {
                return false;
            }
            int duration = (int) (SystemClock.uptimeMillis() - this.scrollStartTime);
            if (duration < this.scrollDuration) {
                // scrollProgressRate is 1 / duration, so the ratio runs from 0 toward 1 before the
                // interpolator eases it.
                float duration_ratio = duration * scrollProgressRate;
                float at = this.interpolator.getInterpolation(duration_ratio);
                scrollerPosition = (this.startPosition + Math.round(this.distance * at));
                deltaPosition = scrollerPosition - this.startPosition;
            } else {
                scrollerPosition = (int) (this.startPosition + this.distance);
                deltaPosition = scrollerPosition - this.startPosition;
                finishScroll();
            }
            return true;
        }

        public boolean isIdle() {
            // Idle means no scale animation, a fling below 50 px/s and no timed scroll.
            return isRunning() && isVelocityLow() && isScrollFinished();
        }

        /**
         * 缩放动画计算*/
        public boolean computeScale() {
            // Returns false when no scale animation runs. Otherwise it moves currPos into lastPos
            // and sets currPos to the eased value. For a 400 ms animation from 1.0 by 0.5, at 200
            // ms the ratio is 0.5, the default DecelerateInterpolator gives 1 - 0.5² = 0.75, and
            // currPos is 1.375. applyScale then scales by currPos / lastPos.
            if (isRunning()) {
                return false;
            }
            int duration = (int) (SystemClock.uptimeMillis() - startTime);
            if (duration < this.duration) {
                float ratio = duration * progressRate;
                float an = interpolator.getInterpolation(ratio);
                lastPos = currPos;
                currPos = startY + deltaY * an;
            } else {//over
                lastPos = currPos;
                currPos = startY + deltaY;
                scaleFinished = true;
            }
            return true;
        }

        /**
         * @param dx   缩放比例的变化量
         * @param time 动画时长，为0时立即生效
         */
        public void animateScale(float dx, int time) {
            // With time 0 the change takes effect at once and no frames are produced. Otherwise
            // the method records the start, the delta and 1/duration for computeScale. Callers set
            // currPos to the current scale first, because startY is taken from it.
            if (time == 0) {
                scaleFinished = true;
                lastPos = currPos;
                currPos = lastPos + dx;
            } else {
                scaleFinished = false;
                duration = time;
                startTime = SystemClock.uptimeMillis();
                startY = currPos;
                deltaY = dx;
                progressRate = 1.0f / duration;
            }
        }

        /**
         * 开始滚动动画
         *
         * @param dy   滚动距离
         * @param time 动画时长
         */
        public void startScroll(int dy, int time) {
            // Vertical timed scroll from the current scrollerPosition by dy over time ms;
            // deltaPosition starts at 0.
            scrollFinished = false;
            scrollDuration = time;
            scrollStartTime = SystemClock.uptimeMillis();
            startPosition = scrollerPosition;
            float f = distance = dy;
            deltaPosition = 0;
            scrollProgressRate = 1.0f / scrollDuration;
            frameCount = Math.round(f / (time / 16));
        }

        /**
         * 设置惯性滑动的起始位置和速度
         */
        public void startFling(float x, float xv, float y, float yv, long startTime) {
            // Only stores the position, the velocity and the clock; the first step comes from
            // computeFling.
            currX = x;
            velocityX = xv;
            velocityY = yv;
            currY = y;
            lastTime = startTime;
        }

        public void computeFling(long currentTime) {
            // Steps the fling by the time since the last step, at most 20 ms. Friction is picked
            // from |velocityY|: 0.985 from 30000 px/s up, 0.98 from 15000, 0.975 from 4000, and
            // 0.94 below that. It is applied once per step regardless of the step's length. For
            // example, 20000 px/s over 16 ms moves 320 px and leaves 19600 px/s.
            int tr = (int) (currentTime - lastTime);
            if (tr > MAX_FRAME_INTERVAL) {
                tr = MAX_FRAME_INTERVAL;
            }
            //速度越大，摩擦衰减越慢
            int m = (int) Math.abs(velocityY);
            if (m >= 30000) {
                friction = 0.985f;
            } else if (m >= 15000 && m < 30000) {
                friction = 0.98f;
            } else if (m >= 4000 && m < 15000) {
                friction = 0.975f;
            } else {
                friction = 0.94f;
            }
            stepFling(tr);
            lastTime = currentTime;
        }

        /**
         * @param time 距上一次计算经过的时间
         */
        public void stepFling(int time) {
            // Moves by velocity in px/s times time in ms / 1000, then applies friction. Reaching
            // minY or maxY stops vertical motion at that limit. X is held between width * (1 -
            // scale) and 0 and stops the same way, so at width 1000 and scale 2 the range is
            // [-1000, 0].
            currY = currY + velocityY * time / 1000;
            velocityY = velocityY * friction;
            currX = currX + velocityX * time / 1000;
            velocityX = velocityX * friction;
            if (currY <= minY) {
                currY = minY;
                velocityY = 0;
            }
            if (currY >= maxY) {
                currY = maxY;
                velocityY = 0;
            }
            //x范围为 getWidth() * (1 - scale) 到 0
            int maxX = (int) (getWidth() * (1 - getScale(CartoonListView.this)));
            if (currX >= 0) {
                currX = 0;
                velocityX = 0;
            }
            if (currX <= maxX) {
                currX = maxX;
                velocityX = 0;
            }
        }

        /**
         * 设置滚动下限
         */
        public void setMinY(float minY) {
            this.minY = minY;
        }

        /**
         * 设置滚动上限
         */
        public void setMaxY(float maxY) {
            this.maxY = maxY;
        }


    }

    /**
     * Static accessors for the view's state; each setter returns the value it stored.
     */
    public static float getScale(CartoonListView a) {
        return a.scale;
    }

    public static int getFirstPosition(CartoonListView a) {
        return a.firstPosition;
    }

    public static int setLastPosition(CartoonListView a, int b) {
        a.lastPosition = b;
        return b;
    }

    public static int getLastPosition(CartoonListView a) {
        return a.lastPosition;
    }

    public static boolean setDataChanged(CartoonListView a, boolean b) {
        a.dataChanged = b;
        return b;
    }

    public static Adapter getAdapter2(CartoonListView a) {
        return a.adapter;
    }

    public static Scroller2 getScroller(CartoonListView a) {
        return a.scroller;
    }

    public static int setFirstPosition(CartoonListView a, int b) {
        a.firstPosition = b;
        return b;
    }

    public static int setItemCount(CartoonListView a, int b) {
        a.itemCount = b;
        return b;
    }

    /**
     * Static entry point to the private moveContent.
     */
    public static void moveContent(CartoonListView a, int b, int c) {
        a.moveContent(b, c);
    }

    public static int getItemCount(CartoonListView a) {
        return a.itemCount;
    }
}
