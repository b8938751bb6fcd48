/*
 * Implements a FrameLayout that the user can drag inside its parent and that can then move on to a
 * resting place. Touch events arrive through onInterceptTouchEvent and onTouchEvent. The view is
 * moved by offsetting its left and top rather than by relayout, clamped to the parent's size along
 * the axes dragMode allows. On release, finishDrag either starts an OverScroller edge snap or
 * fling in settle, or leaves a zero-length scroll. computeScroll then steps the scroller in
 * continueSettling until it ends, syncs layout margins to the final position, and returns state to
 * IDLE, reporting each state change to the DragCallback if one is set.
 */
package com.torbedor.android.ui_lib.draggableview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.view.ViewCompat;

import com.torbedor.android.ui_lib.R;

/**
 * <p>
 * 可拖动的控件, 支持拖动后自动吸附至边缘, 或者拖动后根据松手时的速度自动滚动到合适位置.
 * 可拖动的方向有: 上下左右四个方向.
 * </p>
 * 通过xml使用时指定 {@link R.styleable#DraggableView_draggable 视图可拖动},
 * {@link R.styleable#DraggableView_dragMode 拖动的方向},
 * {@link R.styleable#DraggableView_alongEdgeMode 自动吸附边缘的方向},
 * {@link R.styleable#DraggableView_alongEdgeSensitivity 自动吸附边缘的敏感度},
 * {@link R.styleable#DraggableView_settlingMode 拖动后定位的方式}, 来使用默认的能力.
 * <p>
 * 暂无边缘阴影效果
 *
 */
public class DraggableView extends FrameLayout implements IDraggableView {

    /* 吸附动画的最短时长(ms) */
    public static final int MIN_SETTLE_SPEED = 256;
    /* 吸附动画的最长时长(ms) */
    public static final int MAX_SETTLE_SPEED = 600;

    /** 父控件 */
    public View parentView;

    /** 拖动模式（可拖动哪个方向） */
    public int dragMode;

    /** 当前碰到的边缘 {@link #EDGE_LEFT}, {@link #EDGE_RIGHT}, {@link #EDGE_TOP}, {@link #EDGE_BOTTOM} */
    public int edgeFlags;

    /** {@link #setDraggable(boolean)} */
    public boolean draggable;

    /**
     * 当前拖动状态, {@link #DRAG_STATE_IDLE}, {@link #DRAG_STATE_DRAGGING}, {@link #DRAG_STATE_SETTLING}.
     * 默认在非拖动状态
     */
    public int state = DRAG_STATE_IDLE;

    /**
     * Optional listener that stays null until setDragCallback is called, so each call site checks
     * it first; finishDrag only settles automatically when it is null or its shouldSettle returns
     * true, and the default shouldSettle returns false.
     */
    public DragCallback dragCallback;

    /** 当前的手指是否处于拖动位移中 */
    public boolean dragging;

    /** 按下时的x、y轴坐标 */
    public float downX;
    public float downY;

    /**
     * Shared by both settling modes: finishDrag primes it with a zero-length scroll, settle starts
     * either startScroll or fling on it, and continueSettling reads its current and final
     * positions each frame.
     */
    public OverScroller scroller;

    /** 松手后的定位方式 {@link #SETTLING_MODE_NONE}, {@link #SETTLING_MODE_ALONG_EDGE}, {@link #SETTLING_MODE_FLING} */
    public int settlingMode;

    /** 自动吸附的类型（左右/上下） */
    public int alongEdgeMode;

    /** 自动吸附边缘的敏感度 */
    public float alongEdgeSensitivity;

    /**
     * Distance in pixels a finger must travel from the down point before the gesture counts as a
     * drag; isDragThresholdExceeded compares it squared.
     */
    public float touchSlop;
    /** 允许的最小fling的速度 */
    public float minFlingVelocity;
    /** 允许的最大fling的速度 */
    public float maxFlingVelocity;

    /** 速度追踪器，用于追踪拖动过程中各方向的速度 */
    public VelocityTracker velocityTracker;

    public DraggableView(Context context) {
        this(context, null);
    }

    public DraggableView(Context context, AttributeSet attrs) {
        // Falls back to the theme attribute draggableViewStyle, and the three-argument constructor
        // then supplies ZyWidget_DraggableView as the default style resource.
        this(context, attrs, R.attr.draggableViewStyle);
    }

    public DraggableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs, defStyleAttr, R.style.ZyWidget_DraggableView);
    }

    /**
     * Limited to API 21 because FrameLayout's four-argument constructor starts there; the caller's
     * style resource replaces the library default.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DraggableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initFromAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true on a MOVE takes the gesture from children once the finger passes
        // touchSlop, so later events go to onTouchEvent.
        return handleInterceptTouch(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // Called during drawing; invalidating while continueSettling still reports SETTLING
        // requests another frame, which keeps the scroller stepping until it ends.
        if (continueSettling()) {
            invalidate();
        }
    }

    @Override
    public void onAttachedToWindow() {
        // parentView is read by clampToBounds, computeAlongEdgeOffsets and settle, so those paths
        // need the view to have been attached first.
        super.onAttachedToWindow();
        // 更新父控件
        parentView = (View) getParent();
    }

    @Override
    public void setAlongEdgeMode(int mode) {
        this.alongEdgeMode = mode;
    }

    @Override
    public void setDragMode(int dragMode) {
        this.dragMode = dragMode;
    }

    @Override
    public void setDragCallback(@NonNull DragCallback dragCallback) {
        this.dragCallback = dragCallback;
    }

    @Override
    public void setAlongEdgeSensitivity(float alongEdgeSensitivity) {
        this.alongEdgeSensitivity = alongEdgeSensitivity;
    }

    @Override
    @DragState
    public int getDragState() {
        return state;
    }

    @Override
    public boolean isDraggable() {
        return draggable;
    }

    @Override
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    @Override
    public DragCallback getDragCallback() {
        return dragCallback;
    }

    @Override
    @AlongEdgeMode
    public int getAlongEdgeMode() {
        return alongEdgeMode;
    }

    @Override
    public float getAlongEdgeSensitivity() {
        return alongEdgeSensitivity;
    }

    @Override
    public void setSettlingMode(@SettlingMode int mode) {
        this.settlingMode = mode;
    }

    @Override
    @DragMode
    public int getDragMode() {
        return dragMode;
    }

    @Override
    @SettlingMode
    public int getSettlingMode() {
        return settlingMode;
    }

    public final void setState(@DragState int state) {
        // The callback runs before the field is updated, so getDragState inside onStateChanged
        // still returns the previous state; setting the same state again notifies nothing.
        if (this.state != state && this.dragCallback != null) {
            dragCallback.onStateChanged(state);
        }
        this.state = state;
    }

    public final float clampVelocity(float velocity, float min, float max) {
        // Magnitudes below min become 0 and those above max keep their sign at max; with min 50
        // and max 8000, 30 gives 0 and -9000 gives -8000.
        float abs = Math.abs(velocity);
        if (abs < min) {
            return 0;
        } else if (abs > max) {
            return velocity > 0 ? max : -max;
        }
        return velocity;
    }

    public final boolean handleInterceptTouch(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            releaseVelocityTracker(); // 新的手势开始时重置速度追踪器
        }
        trackVelocity(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // These are the only writes of downX and downY, so the MOVE offsets in
                // handleTouchEvent depend on the DOWN having passed through this method; dragging
                // is cleared so each gesture tests the threshold anew.
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dX = event.getX() - downX;
                float dY = event.getY() - downY;
                // Intercepting only after the threshold is met lets short taps still reach child
                // views.
                return draggable && isDragThresholdExceeded(dX, dY);
            case MotionEvent.ACTION_CANCEL:
                releaseVelocityTracker();
                break;
        }
        return false;
    }

    /** 释放速度追踪器 */
    public final void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /** 将事件加入速度追踪器 */
    public final void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /** 位移超过 touchSlop 后即视为拖动, 直到下次按下前保持该状态 */
    public final boolean isDragThresholdExceeded(float dX, float dY) {
        // Squared lengths avoid a square root; with touchSlop 1, (1, 0) gives 1 > 1, false, while
        // (1, 1) gives 2 > 1, true.
        return dragging = (dragging
                || dX * dX + dY * dY > touchSlop * touchSlop);
    }

    public final void dragBy(float dX, float dY) {
        // This check also sets the sticky dragging flag that handleTouchEvent reads on UP.
        if (!draggable || !isDragThresholdExceeded(dX, dY)) {
            return;
        }

        int[] offsets = clampToBounds(dX, dY);
        // When both axes clamp to zero, for example pushing against an edge already reached,
        // neither the state nor the position callback fires.
        if (offsets[0] == 0 && offsets[1] == 0) return;

        setState(DRAG_STATE_DRAGGING);
        // Offsetting moves the view without a layout pass; the layout params only catch up through
        // setLayoutMargins on UP, CANCEL or when settling ends.
        ViewCompat.offsetLeftAndRight(this, offsets[0]);
        ViewCompat.offsetTopAndBottom(this, offsets[1]);
        if (dragCallback != null) {
            dragCallback.onPositionChanged(getLeft(), getTop(), offsets[0], offsets[1]);
        }
    }

    public final void setLayoutMargins(int left, int top) {
        // Expects FrameLayout.LayoutParams, which the cast enforces; the margins mirror the offset
        // position so the params match where the view was left.
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) getLayoutParams();
        params.leftMargin = left;
        params.topMargin = top;
    }

    public final boolean continueSettling() {
        // Outside SETTLING this only returns false, which stops computeScroll from requesting more
        // frames.
        if (state == DRAG_STATE_SETTLING) {
            // 滚到终点位置后主动abort动画
            boolean keepSettling = scroller.computeScrollOffset();
            int left = scroller.getCurrX(), top = scroller.getCurrY();
            // The scroller works in absolute left and top, so each step is its current position
            // minus where the view is now; getLeft 100 and getCurrX 130 give an offset of 30.
            int dX = left - getLeft(), dY = top - getTop();

            if (dX != 0) ViewCompat.offsetLeftAndRight(this, dX);
            if (dY != 0) ViewCompat.offsetTopAndBottom(this, dY);

            if (dX != 0 || dY != 0) {
                if (dragCallback != null) {
                    dragCallback.onPositionChanged(left, top, dX, dY);
                }
            }

            // Finishes once the view sits at the final position even if the scroller's time has
            // not run out, so no further frames are spent without movement.
            if (keepSettling && left == scroller.getFinalX() && top == scroller.getFinalY()) {
                scroller.abortAnimation();
                keepSettling = false;
            }

            // onSettleFinished is posted to run after the current frame, so listeners see
            // onStateChanged(IDLE) before it.
            if (!keepSettling) {
                // 根据 View 当前的实际位置同步 Margin
                setLayoutMargins(getLeft(), getTop());
                setState(DRAG_STATE_IDLE);
                this.post(this::notifySettled);
            }
        }
        // True keeps computeScroll invalidating; false ends the frame loop.
        return state == DRAG_STATE_SETTLING;
    }

    /**
     * 通知回调定位已完成
     */
    private void notifySettled() {
        if (dragCallback != null) {
            dragCallback.onSettleFinished();
        }
    }

    /**
     * 拖动结束后进入定位状态, 按需开始自动定位
     */
    public final void finishDrag() {
        // State is set before asking the callback, so shouldSettle already sees SETTLING.
        setState(DRAG_STATE_SETTLING);
        // Zero-length scroll at the current position, so a frame without a started settle
        // leaves the view where it is.
        scroller.startScroll(getLeft(), getTop(), 0, 0, 0);
        // A callback keeping the default shouldSettle skips settle; the next computeScroll then
        // finds the zero-length scroll finished and returns the view to IDLE.
        if (dragCallback != null
                && !dragCallback.shouldSettle()) {
            return;
        }
        settle();
    }

    /**
     * 计算自动吸附边缘所需的位移, 作为{@link android.widget.OverScroller#startScroll(int, int, int, int, int)}
     * 所需参数
     * <p>
     * 根据sensitivity计算所需要吸附到的offsets
     */
    public final int[] computeAlongEdgeOffsets() {
        // detect along edge offset x and y
        int destOffsetX = 0, destOffsetY = 0;

        // Example with a parent 1000 wide whose getRight is 1000, a view 200 wide and sensitivity
        // 1: threshold is 400; left 100 snaps by -100, left 700 (right gap 100) snaps by +100, and
        // left 400 with equal gaps of 400 stays, since neither comparison is strict enough;
        // sensitivity 0 gives threshold 0 and no snap.
        if (alongEdgeMode == ALONG_EDGE_HORIZONTAL) {
            int threshold = (int) (0.5 * (parentView.getWidth() - getWidth())
                    * alongEdgeSensitivity);

            if (getLeft() < parentView.getRight() - getRight()
                    && getLeft() < threshold) {
                destOffsetX = 0 - getLeft();
            } else if (parentView.getRight() - getRight() < threshold) {
                destOffsetX = parentView.getRight() - getRight();
            }
        } else if (alongEdgeMode == ALONG_EDGE_VERTICAL) {
            // Same rule on the vertical axis; only one axis is ever snapped, and any other
            // alongEdgeMode value returns {0, 0}.
            int threshold = (int) (0.5 * (parentView.getHeight() - getHeight())
                    * alongEdgeSensitivity);

            if (getTop() < parentView.getBottom() - getBottom()
                    && getTop() < threshold) {
                destOffsetY = 0 - getTop();
            } else if (parentView.getBottom() - getBottom() < threshold) {
                destOffsetY = parentView.getBottom() - getBottom();
            }
        }
        return new int[]{destOffsetX, destOffsetY};
    }

    /**
     * 处理拖动时可运动界限的情况，根据dragMode限制可拖动的方向，
     * 并使其无法超出父控件的范围运动
     */
    public final int[] clampToBounds(float offsetX, float offsetY) {
        int curEdgeFlags = 0;

        // Edge flags are set only when the requested move would pass an edge: with getLeft 10,
        // offsetX -30 becomes -10 with EDGE_LEFT, while offsetX -10 lands exactly at 0 and sets no
        // flag.
        if ((dragMode & DRAG_MODE_HORIZONTAL) != 0) {
            if (getLeft() + offsetX < 0) {
                offsetX = 0 - getLeft();
                curEdgeFlags |= EDGE_LEFT;
            } else if (getRight() + offsetX > parentView.getWidth()) {
                offsetX = parentView.getWidth() - getRight();
                curEdgeFlags |= EDGE_RIGHT;
            }
        } else {
            // A disallowed axis contributes no offset and no edge flag.
            offsetX = 0;
        }

        if ((dragMode & DRAG_MODE_VERTICAL) != 0) {
            if (getTop() + offsetY < 0) {
                offsetY = 0 - getTop();
                curEdgeFlags |= EDGE_TOP;
            } else if (getBottom() + offsetY > parentView.getHeight()) {
                offsetY = parentView.getHeight() - getBottom();
                curEdgeFlags |= EDGE_BOTTOM;
            }
        } else {
            offsetY = 0;
        }

        // detected edgeFlags
        if (curEdgeFlags != edgeFlags && dragCallback != null) {
            // Fires only when the touched edges differ from the previous drag step, including when
            // they drop back to 0; settling movement never updates edgeFlags.
            dragCallback.onEdgeTouched(curEdgeFlags);
        }

        edgeFlags = curEdgeFlags;
        // The casts truncate toward zero, so 2.7 becomes 2 and -2.7 becomes -2.
        return new int[]{(int) offsetX, (int) offsetY};
    }

    @SuppressWarnings("SuspiciousNameCombination")
    public final void initFromAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Reads device-scaled slop and fling limits; dividing by 16 turns a system slop of 16 px
        // into 1 px.
        ViewConfiguration config = ViewConfiguration.get(context);
        // 缩小touchSlop，使拖动更灵敏
        touchSlop = config.getScaledTouchSlop() / 16.0F;
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();

        // The interpolator shapes the startScroll edge snap.
        scroller = new OverScroller(context, new DecelerateInterpolator());

        TypedArray attributes = context.obtainStyledAttributes(
                attrs, R.styleable.DraggableView, defStyleAttr, defStyleRes);

        // Defaults when unset are draggable, both directions, no settling, horizontal snapping and
        // sensitivity 1.
        draggable = attributes.getBoolean(R.styleable.DraggableView_draggable, true);

        dragMode = attributes.getInt(R.styleable.DraggableView_dragMode, DRAG_MODE_BOTH);
        settlingMode = attributes.getInt(R.styleable.DraggableView_settlingMode, SETTLING_MODE_NONE);

        alongEdgeMode = attributes.getInt(R.styleable.DraggableView_alongEdgeMode, ALONG_EDGE_HORIZONTAL);
        alongEdgeSensitivity = attributes.getFloat(R.styleable.DraggableView_alongEdgeSensitivity, 1F);

        attributes.recycle();
    }

    public final boolean handleTouchEvent(@NonNull MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            releaseVelocityTracker(); // 新的手势开始时重置速度追踪器
        }
        trackVelocity(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                // Entering DRAGGING on DOWN makes this method return true, so the view keeps
                // receiving the rest of the gesture.
                setState(DRAG_STATE_DRAGGING);
                break;
            case MotionEvent.ACTION_MOVE:
                float dX, dY; // offset relative to the down position
                // getX is in this view's own coordinates and dragBy moves the view, so after a
                // move this offset measures finger travel since the view last moved rather than
                // since DOWN.
                dX = event.getX() - downX;
                dY = event.getY() - downY;
                dragBy(dX, dY);
                break;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                // Syncing margins before settling keeps the drop position in the layout params
                // even when no settle runs.
                setLayoutMargins(getLeft(), getTop());
                // Uses the sticky flag, so a drag that came back near its start still counts as a
                // drag, not a click.
                if (isDragThresholdExceeded(event.getX() - downX, event.getY() - downY)) {
                    finishDrag();
                } else {
                    setState(DRAG_STATE_IDLE);
                    performClick();
                }
                // Released only after finishDrag, whose settle reads this tracker's velocity.
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                setLayoutMargins(getLeft(), getTop());
                // A cancel skips settling entirely and goes straight back to IDLE.
                setState(DRAG_STATE_IDLE);
                releaseVelocityTracker();
                break;
            default:
                break;
        }

        return state == DRAG_STATE_DRAGGING
                || state == DRAG_STATE_SETTLING;
    }

    /**
     * 根据settlingMode开始松手后的自动定位
     */
    public final void settle() {
        // Units of 1000 give pixels per second, capped at maxFlingVelocity; when reached from
        // handleTouchEvent the tracker exists because the UP event was just tracked.
        velocityTracker.computeCurrentVelocity(
                1000, maxFlingVelocity);

        // SETTLING_MODE_NONE starts nothing here, leaving finishDrag's zero-length scroll to end
        // the SETTLING state.
        if (settlingMode == SETTLING_MODE_ALONG_EDGE) {
            int[] alongEdgeOffsets = computeAlongEdgeOffsets();

            // trigger auto-along-edge animation
            scroller.startScroll(getLeft(), getTop(),
                    alongEdgeOffsets[0], alongEdgeOffsets[1],
                    computeSettleDuration(alongEdgeOffsets[0], alongEdgeOffsets[1],
                            velocityTracker.getXVelocity(), velocityTracker.getYVelocity()));

            // The invalidate brings on computeScroll, which drives the animation frame by frame.
            invalidate();
        } else if (settlingMode == SETTLING_MODE_FLING) {
            // use fling animation
            int xMinBounds = 0;
            // The fling keeps left within 0 to parent right minus width, and top within 0 to
            // parent bottom minus height.
            int xMaxBounds = parentView.getRight() - getWidth();

            int yMinBounds = 0;
            int yMaxBounds = parentView.getBottom() - getHeight();

            scroller.fling(getLeft(), getTop(), (int) velocityTracker.getXVelocity(),
                    (int) velocityTracker.getYVelocity(), xMinBounds, xMaxBounds,
                    yMinBounds, yMaxBounds);

            invalidate();
        }
    }

    /**
     * Velocities are in pixels per second, so 1000 times distance over velocity gives
     * milliseconds; dX 100 with xVelocity 1000 and no Y motion yields 100 ms at weight 1, raised
     * to 256.
     */
    public final int computeSettleDuration(int dX, int dY, float xVelocity, float yVelocity) {
        xVelocity = clampVelocity(xVelocity, minFlingVelocity, maxFlingVelocity);
        yVelocity = clampVelocity(yVelocity, minFlingVelocity, maxFlingVelocity);
        int absX = Math.abs(dX);
        int absY = Math.abs(dY);
        float absXVelocity = Math.abs(xVelocity);
        float absYVelocity = Math.abs(yVelocity);
        float velocityTotal = absXVelocity + absYVelocity;
        int distanceTotal = absX + absY;
        // 两个方向的时长按速度加权, 没有速度的方向按距离加权
        float xDuration = xVelocity != 0 ? 1000f * dX / xVelocity : 0;
        float xWeight = xVelocity != 0 ? absXVelocity / velocityTotal : (float) absX / distanceTotal;
        float yDuration = yVelocity != 0 ? 1000f * dY / yVelocity : 0;
        float yWeight = yVelocity != 0 ? absYVelocity / velocityTotal : (float) absY / distanceTotal;
        // If both velocities clamp to 0 and both distances are 0, the weights are 0/0 = NaN, the
        // cast of NaN gives 0, and the clamp below returns 256.
        int duration = (int) (xDuration * xWeight + yDuration * yWeight);
        // The result always lies between 256 and 600 ms, which also absorbs a negative raw value
        // when velocity points away from the target.
        if (duration > MAX_SETTLE_SPEED) {
            duration = MAX_SETTLE_SPEED;
        } else if (duration < MIN_SETTLE_SPEED) {
            duration = MIN_SETTLE_SPEED;
        }
        return duration;
    }
}
