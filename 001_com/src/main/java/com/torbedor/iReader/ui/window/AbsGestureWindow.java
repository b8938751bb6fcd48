/*
 * Hosts a sliding panel: the first child, contentView, slides in from the left when the window
 * opens and is dragged or flung back to the left to close. A Scroller holds each animation and
 * dispatchDraw advances it, moving contentView each frame, then paints an edge shadow and a
 * dimming layer over the uncovered area. onInterceptTouchEvent uses the slope of a move to decide
 * whether a gesture is a horizontal drag, onTouchEvent moves the panel, and on release settle
 * picks the open or closed end by velocity or position. init must run before touch or drawing
 * since it creates the scroller, points and paints. onEnterAnimation only sets pendingOpen, which
 * the next onLayout turns into the opening animation.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import app.book.BaseBook;

/**
 * 实现类似ViewPaper的滑动效果
 * 
 */
public abstract class AbsGestureWindow extends AbsWindow {

    /**
     * Indicates that the pager is in an idle, settled state. The current page
     * is fully in view and no animation is in progress.
     */
    public static final int STATE_IDLE = 0;

    /**
     * Indicates that the pager is currently being dragged by the user.
     */
    public static final int STATE_DRAGGING = 1;

    /**
     * Indicates that the pager is in the process of settling to a final
     * position.
     */
    public static final int STATE_SETTLING = 2;

    /**
     * Upper bound in milliseconds for every animation started by animateScroll.
     */
    public static final int MAX_SCROLL_DURATION = 400;

    /**
     * Touch event tracker
     */
    public VelocityTracker velocityTracker;

    /**
     * Scroller for smooth scrolling
     */
    public Scroller scroller;

    /**
     * Minimum fling velocity to initiate a fling
     */
    public int minFlingVelocity;

    /**
     * Touch slop: if the delta moved is within it, scroll should not happen.
     */
    public int touchSlop;

    /**
     * Current scroll state
     */
    public int state;

    /**
     * Content view, the view to be scrolled
     */
    public View contentView;

    /**
     * Last motion x
     */
    public float lastTouchX;

    /**
     * Where the current gesture went down; the slop distance and the slope for the drag test are
     * measured from it.
     */
    public Point downPoint;
    public Point movePoint;
    /**
     * Width of the shadow strip right of contentView; closing slides past it too so the shadow
     * leaves the screen.
     */
    public int shadowWidth;
    /**
     * Set once a gesture is judged not to be a horizontal drag, so it is not intercepted; cleared
     * on each ACTION_DOWN.
     */
    public boolean isNotDragging = false;
    public boolean scrollEnabled = true;
    /**
     * Left position given to contentView at every layout.
     */
    public int startOffset = 0;
    public Paint shadowPaint;
    /**
     * Peak dimming factor, reached as contentView's right edge nears its full width.
     */
    public float shadowAlpha = 0.7f;
    public Drawable shadowDrawable;
    public boolean isScrolling = false;
    public boolean pendingOpen = false;// 记录是否需要在window被打开之后执行预定的开启滑动
    /**
     * Set when a touch goes down on the dimmed area with no animation running; a release without a
     * drag then closes the panel.
     */
    public boolean closeOnRelease = false;

    public AbsGestureWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public AbsGestureWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsGestureWindow(Context context, BaseBook book) {
        super(context);
    }

    public AbsGestureWindow(Context mContext) {
        super(mContext);
    }

    private void setScrolling(boolean scrolling) {
        this.isScrolling = scrolling;
        // Gives every child a hardware layer while scrolling, on API levels above 10, and drops it
        // afterwards.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            int waitForHardware = scrolling ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                ViewCompat.setLayerType(child, waitForHardware, null);
            }
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (contentView == null) {
            super.dispatchDraw(canvas);
            return;
        }

        // Advances the running animation; each frame moves contentView to the scroller's x and
        // schedules another frame.
        if (scroller.computeScrollOffset()) {
            // 移动contentView
            contentView.offsetLeftAndRight(scroller.getCurrX() - contentView.getLeft());

            if (scroller.isFinished()) {
                if (isScrolling) {
                    setScrolling(false);
                }
                // Any finished animation that does not end at 0 hands off to
                // closeWithoutAnimation.
                if (contentView.getLeft() != 0) {
                    closeWithoutAnimation();
                }
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }

        super.dispatchDraw(canvas);

        // 绘制阴影
        if (shadowDrawable != null) {
            shadowDrawable.setBounds(contentView.getRight(), 0, contentView.getRight() + shadowWidth,
                    this.getMeasuredHeight());
            shadowDrawable.draw(canvas);
        }

        // 绘制透明层
        if (contentView.getRight() < this.getMeasuredWidth() && contentView.getRight() > 0) {
            float swipeProgress = (float) contentView.getRight() / (float) contentView.getMeasuredWidth();
            int alpha = (int) (swipeProgress * shadowAlpha * 255);
            shadowPaint.setAlpha(alpha);
            canvas.drawRect(contentView.getRight(), 0, this.getMeasuredWidth(), this.getMeasuredHeight(), shadowPaint);
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // The same decelerate interpolator drives opening, closing and settling.
        scroller = new Scroller(context, AnimationUtils.loadInterpolator(context, R.anim.interpolator_decelerate));
        state = STATE_IDLE;

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();

        minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();

        downPoint = new Point();
        movePoint = new Point();

        int[] colors = new int[]{0x00000000, 0x55333333}; // 右透明，左灰色
        shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
        shadowWidth = Util.dipToPixel(context, 5);

        shadowPaint = new Paint();
        shadowPaint.setColor(0xff000000);

        disableAnimation();

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseAnimation();
            }
        });
    }

    @Override
    public void onCloseAnimation() {
        if (contentView == null) {
            return;
        }
        int startX = contentView.getLeft();
        // finalX is a distance, not a position: it moves contentView from its left edge to -(width
        // + shadowWidth).
        int finalX = -contentView.getWidth() - shadowWidth - startX;
        animateScroll(startX, finalX, 0);
    }

    @Override
    public void onEnterAnimation() {
        // The panel width is unknown until layout, so the opening slide waits for onLayout.
        pendingOpen = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        }

        final float x = ev.getX();
        final float y = ev.getY();

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchX = x;
            downPoint.x = (int) x;
            downPoint.y = (int) y;
            isNotDragging = false;
        }

        if (!APP.getEnableScrollToLeft()) {// 不开启windows默认侧滑关闭,childView的侧滑事件将失效,默认开启,需要控制开关
            // With the flag off, moves go to the superclass; any other action turns the flag back
            // on.
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                return super.onInterceptTouchEvent(ev);
            }
            APP.setEnableScrollToLeft(true);
        }

        final int action = ev.getAction();
        // While a drag or settle is active, moves are taken only when they are over contentView.
        if (action == MotionEvent.ACTION_MOVE && state != STATE_IDLE) {
            // 如果x坐标位于contentView区域内, 则拦截此次事件. 否则不拦截, 由子View去处理
            if (x < contentView.getRight()) {
                return true;
            } else {
                return super.onInterceptTouchEvent(ev);
            }
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A touch that lands during an animation counts as a drag at once, so the panel
                // can be caught mid-slide.
                state = !scroller.isFinished() ? STATE_DRAGGING : STATE_IDLE;
                break;
            case MotionEvent.ACTION_MOVE:
                movePoint.x = (int) x;
                movePoint.y = (int) ev.getY();

                int distance = (int) Util.calculateA2B(downPoint, movePoint);
                float gradient = Util.calculateGradient(downPoint, movePoint);
                // Past the slop, a gradient magnitude above 2 starts a drag; below 0.8, before any
                // drag, rules the gesture out for its remainder; values in between wait for the
                // next move.
                if (!isNotDragging) {
                    if (distance >= touchSlop) {
                        if (Math.abs(gradient) > 2) {
                            lastTouchX = x;
                            state = STATE_DRAGGING;
                            closeOnRelease = false;
                        } else {
                            if ((state != STATE_DRAGGING) && (Math.abs(gradient) < 0.8f)) {
                                isNotDragging = true;
                            }
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                state = STATE_IDLE;
                break;
            default:
                break;
        }
        // Intercepts only when a state is active and the gesture has not been ruled out.
        return (state != STATE_IDLE && !isNotDragging);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the first child is laid out, at startOffset with its measured size.
        contentView = this.getChildAt(0);
        contentView.layout(startOffset, 0, startOffset + contentView.getMeasuredWidth(), contentView.getMeasuredHeight());

        // Moves from -(width + shadowWidth) by width + shadowWidth, so the panel ends at 0.
        if (pendingOpen) {
            // 界面被打开, 则展开contentView
            animateScroll(-contentView.getWidth() - shadowWidth, contentView.getWidth() + shadowWidth, 0);
            pendingOpen = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With sliding off, every event is consumed and ignored.
        if (!scrollEnabled) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isNotDragging = false;
        }

        if (!APP.getEnableScrollToLeft()) {// 不开启windows默认侧滑关闭,childView的侧滑事件将失效,默认开启,需要控制开关
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                return super.onTouchEvent(event);
            }
            APP.setEnableScrollToLeft(true);
        }

        final float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 如果正在滑动，点击的位置在contentView内, 则停止滑动
                if (!scroller.isFinished() && x < contentView.getRight()) {
                    closeOnRelease = false;
                    stopScroll();
                }

                // A tap on the dimmed area while idle arms closeOnRelease; anywhere else disarms
                // it.
                if(scroller.isFinished() && x > contentView.getRight()){
                    closeOnRelease = true;
                }else{
                    closeOnRelease = false;
                }

                lastTouchX = x;

                // A tracker left from an earlier gesture is reused, and addMovement is called here
                // only when a new one is obtained.
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 更新位置
                final float dx = x - lastTouchX;
                movePoint.x = (int) x;
                movePoint.y = (int) event.getY();

                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(event);

                final float left = contentView.getLeft();
                // Moves within touchSlop of the down point leave the panel still; past it, a move
                // is applied only if the new left stays between -width and 0, so the panel never
                // passes its open spot.
                if ((Util.calculateA2B(downPoint, movePoint) >= touchSlop)) {
                    final float nowX = left + dx;
                    if ((nowX <= 0) && (nowX >= (-contentView.getWidth()))) {
                        // The first qualifying move only switches on scrolling and hardware
                        // layers; offsets start with the next move.
                        if (!isScrolling) {
                            setScrolling(true);
                        } else {
                            contentView.offsetLeftAndRight((int) dx);
                            ViewCompat.postInvalidateOnAnimation(this);
                        }
                    }
                    closeOnRelease = false;
                }

                lastTouchX = x;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                // 松手后根据速度和位置展开或关闭
                int initialVelocity = 0;
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    // Velocity in pixels per second; negative means moving left.
                    velocityTracker.computeCurrentVelocity(1000);
                    initialVelocity = (int) velocityTracker.getXVelocity();
                }

                // A tap on the dimmed area closes from wherever contentView is; otherwise settle
                // picks the end.
                if(closeOnRelease){
                    closeOnRelease = false;
                    resetDrag();
                    animateScroll(contentView.getLeft(), -contentView.getWidth() - shadowWidth - contentView.getLeft(), 0);
                }else{
                    settle(x, initialVelocity);
                }
                break;
        }
        return true;
    }

    /**
     * 设置是否可以侧滑
     */
    public void setEnableScroll(boolean enableScroll) {
        scrollEnabled = enableScroll;
    }

    /**
     * 停止动画，如果有动画
     */
    public void stopScroll() {
        // Leaves contentView where the last frame put it.
        if (scroller != null && !scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    /**
     * 重置拖拽
     */
    public void resetDrag() {
        state = STATE_IDLE;

        // The field is cleared after recycling so the next gesture obtains a fresh tracker.
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = null;
    }

    /**
     * Animates the contentView from startX by dx; a higher velocity gives a shorter duration.
     */
    public void animateScroll(int startX, int dx, int velocity) {
        if (dx != 0) {
            if (!isScrolling) {
                setScrolling(true);
            }
            // Duration grows with the distance term and shrinks with velocity: for distance 800
            // and velocity 20000, 4 * round(1000 * 0.04) = 160 ms; at 4000 it would be 800, capped
            // to 400; velocity 0 gives 400.
            int width = getMeasuredWidth();
            int halfWidth = width / 2;
            float distanceRatio = Math.min(1f, 1.0f * Math.abs(dx) / width);
            float distance = halfWidth + halfWidth * Util.distanceInfluenceForSnapDuration(distanceRatio);

            int duration;
            if (velocity > 0) {
                duration = 4 * Math.round(1000 * Math.abs(distance / velocity));
            } else {
                duration = MAX_SCROLL_DURATION;
            }
            duration = Math.min(duration, MAX_SCROLL_DURATION);

            scroller.startScroll(startX, 0, dx, 0, duration);
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // A zero distance starts nothing and only drops the hardware layers.
            if (isScrolling) {
                setScrolling(false);
            }
        }
    }

    private void settle(float x, int velocity) {
        resetDrag();
        int finalX;
        int left = contentView.getLeft();
        // Flings faster than twice minFlingVelocity decide the end, leftwards closing and
        // rightwards opening; a minimum of 50 gives a 100 px/s threshold.
        if (velocity < (-(minFlingVelocity << 1))) {
            finalX = -contentView.getWidth() - shadowWidth - left;
            animateScroll(left, finalX, Math.abs(velocity));
        } else if (velocity > (minFlingVelocity << 1)) {
            finalX = -left;
            animateScroll(left, finalX, Math.abs(velocity));
        } else if (left < -contentView.getMeasuredWidth() * 0.5) {
            finalX = -contentView.getWidth() - shadowWidth - left;
            animateScroll(left, finalX, Math.abs(velocity));
        } else {
            finalX = -left;
            animateScroll(left, finalX, Math.abs(velocity));
        }
    }
}
