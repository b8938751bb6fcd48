/*
 * Hosts a pull-down header above the bookshelf and moves it by scrolling this layout's own content
 * between 0, the rest position, and -headHeight, fully pulled. dispatchTouchEvent first decides
 * whether a drag that starts on headContent belongs to the shelf. onInterceptTouchEvent takes
 * downward drags once the shelf is at its top, and onTouchEvent then moves the scroll through
 * handleMove. On release, animateTo settles the scroll by running a SettleRunnable on the handler.
 * All movement passes through the overridden scrollTo, which clamps, updates settleProgress and
 * reports progress to headLayout and the scroll listener. init, setShelf and setHeadLayout must
 * run before touches arrive, since touch handling and scrollTo use shelf and headLayout directly.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent.SensorBookShelf;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.tools.Util;

public class ViewShelfHeadParent extends FrameLayout
        implements OnThemeChangedListener {

    public static final int STATE_DEFAULT = 0;
    /**
     * Finger movement is divided by this before scrolling, so a 16px drag moves the header 10px.
     */
    public static final float DRAG_FACTOR = 1.6f;
    /**
     * STATE_DRAGGING and STATE_SETTLING share 1, and STATE_HIDDEN and STATE_HIDDEN_LOCKED share 4,
     * so any comparison against one member of a pair also matches the other.
     */
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 1;
    public static final int STATE_HIDDEN = 4;
    public static final int STATE_HIDDEN_LOCKED = 4;
    public AbsViewBookShelf shelf;
    public ViewHeadLayout headLayout;
    /**
     * Static, so every instance reads the height last written by init, setHeadLayout or
     * updateHeadHeight.
     */
    public static int headHeight;
    public float startY;
    public float startX;
    public ActivityBase activity;
    public SettleRunnable settleRunnable;
    public final Handler handler = new Handler();
    public int currentScrollY;
    /**
     * Set to 1 by init and to 4 when the header locks; handleMove reads it to measure a drag from
     * the fully pulled position.
     */
    public int headMode;
    public int headState = STATE_DEFAULT;
    public View headContent;
    /**
     * Minimum downward release speed, in pixels per second, that locks the header open; init sets
     * it from 600dp.
     */
    public int flingThreshold;
    public VelocityTracker velocityTracker;
    public boolean pulling = false;
    public float flingVelocity = 0;
    public float dispatchDownY;
    /**
     * Per-gesture flags for routing a drag that starts on headContent to the shelf; each
     * ACTION_DOWN clears them.
     */
    public boolean dispatchToShelf, shelfDownSent, headDownSent;
    public boolean gridMode;
    public int touchSlop;

    public ViewShelfHeadParent(Context context) {
        super(context);
    }

    /**
     * Grid shelves get the theme decoration on the header; any other shelf type turns it off.
     */
    public void setShelf(AbsViewBookShelf shelf) {
        this.shelf = shelf;
        setGridMode(shelf instanceof ViewGridBookShelf);
    }

    public void setHeadEnabled(boolean enabled) {
        if (headLayout != null) {
            headLayout.setRecVideoFlag(enabled);
        }
    }

    /**
     * A list shelf always receives false; only other shelf types get the requested value.
     */
    public void setShelfScrollable(boolean scrollable) {
        shelf.setEditMode(this.shelf instanceof ViewListBookShelf ? false : scrollable);
    }

    /**
     * Also overwrites the shared static headHeight with the new header's height.
     */
    public void setHeadLayout(ViewHeadLayout head) {
        this.headLayout = head;
        headHeight = head.getHeadHeight();
    }

    public void setGridMode(boolean grid) {
        this.gridMode = grid;
        if (headLayout != null) {
            headLayout.setUseThemeDecoration(grid);
        }
    }

    /**
     * Jumps to the fully pulled position -headHeight without animation and marks the head locked,
     * so later intercepts only take drags that lean vertical.
     */
    public void collapseHead() {
        headLayout.setStatusBook();
        pulling = true;
        movingDown = false;
        headState = STATE_HIDDEN_LOCKED;
        headMode = STATE_HIDDEN_LOCKED;
        scrollTo(0, -headHeight);
        currentScrollY = -headHeight;
    }

    /**
     * Cancels a settle still in progress so two runnables never drive the scroll at once; when the
     * scroll is already at targetY nothing is posted. The SensorBookShelf call happens whenever
     * the target's magnitude equals headHeight, even when no animation runs.
     */
    public final void animateTo(int targetY) {
        if (settleRunnable != null) {
            settleRunnable.cancel();
        }
        if (currentScrollY != targetY) {
            settleRunnable = new SettleRunnable(handler, currentScrollY, targetY);
            handler.post(settleRunnable);
        }
        if (headHeight > 0 && Math.abs(targetY) == Math.abs(headHeight)) {
            SensorBookShelf.getBookshelfContent();
        }
    }

    @Override
    public void onThemeChanged(boolean darkMode) {
    }

    /**
     * Reaches the same intercept decision as onInterceptTouchEvent but leaves lastX, lastY, the
     * start point, headMode and the header status alone, changing only pulling and currentScrollY.
     * dispatchTouchEvent uses it to judge a drag that began on headContent, relying on the start
     * and last points that onInterceptTouchEvent recorded.
     */
    public final boolean shouldIntercept(MotionEvent ev) {
        currentScrollY = getScrollY();
        // 书架处于特殊模式或多选状态时不处理
        if ((shelf.getFragment() != null && shelf.getFragment().isManageMode()) || shelf.isMultiSelect) {
            return false;
        }
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN && headState != STATE_HIDDEN_LOCKED) {
            pulling = false;
        }
        if ((action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)
                && headState != STATE_HIDDEN_LOCKED) {
            pulling = false;
            return false;
        }
        if (action == MotionEvent.ACTION_UP && headState == STATE_HIDDEN_LOCKED) {
            return false;
        }
        // Once a pull has started, the rest of the gesture stays here.
        if (action != MotionEvent.ACTION_DOWN && pulling && headState != STATE_HIDDEN_LOCKED) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // A touch that lands while the scroll is between rest and fully pulled, such as during
            // a settle, is taken at once so the finger catches the moving header.
            if (currentScrollY != -headHeight && currentScrollY != 0) {
                pulling = true;
                return true;
            }
        }
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_MOVE) {
                float y = ev.getY();
                float xx = ev.getX();
                float distance = Math.abs(y - startY);
                float distanceX = Math.abs(xx - startX);
                float dy = y - lastY;
                float ddy = xx - lastX;
                float dabs = Math.abs(dy);
                float dabsX = Math.abs(ddy);

                // When locked, a move of at least 0.6 touch slop that is at least as vertical as
                // horizontal is taken; with a 24px slop, that is 14.4px.
                if (headState == STATE_HIDDEN_LOCKED) {
                    if (distance >= touchSlop * 0.6f &&
                            distanceX <= distance) {
                        return true;
                    } else {
                        return false;
                    }
                }
                // Starting a pull needs four things: a downward step since the last event, total
                // travel past touch slop, a vertical step over 0.8 of the horizontal one, and the
                // shelf at its top. For example, a step 10px down and 12px sideways passes,
                // because 10 exceeds 9.6.
                if (dy >= 0.0001f &&
                        distance > touchSlop &&
                        dabs > dabsX * 0.8 &&
                        headState != STATE_HIDDEN_LOCKED &&
                        isShelfAtTop()) {
                    return true;
                }
                return false;
            }
        } else {
            if (headState == STATE_HIDDEN_LOCKED) {
                return false;
            }
            if (isShelfAtTop()) {
                return false;
            }
        }
        return pulling;
    }

    public void setHeadBright(boolean bright) {
        if (headLayout != null) {
            if (bright) {
                headLayout.setAlpha(1.0f);
                headLayout.setTouchIntercept(false);
            } else {
                headLayout.setAlpha(0.45f);
                headLayout.setTouchIntercept(true);
            }
        }
    }

    /**
     * A drag that starts on headContent cancels the header's own touch handling once it passes
     * touch slop. If this view would not intercept it, the shelf then gets one synthetic
     * ACTION_DOWN and every later event directly, bypassing this view's intercept. Touches that
     * start elsewhere follow normal dispatch. touchOnHead is true only when headContent is
     * non-null, which the cancel dispatch depends on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dispatchDownY = ev.getY();
                touchOnHead = isTouchOnHeadView(ev);
                dispatchToShelf = false;
                shelfDownSent = false;
                headDownSent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!touchOnHead) return super.dispatchTouchEvent(ev);
                float diff = Math.abs(ev.getY() - dispatchDownY);
                if (diff > touchSlop) {
                    if (!headDownSent) {
                        headDownSent = true;
                        // The synthetic events are obtained copies and are recycled after dispatch.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        headContent.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }

                    if ((dispatchToShelf || !shouldIntercept(ev)) && shelf != null) {
                        dispatchToShelf = true;
                        if (!shelfDownSent) {
                            shelfDownSent = true;
                            MotionEvent down = MotionEvent.obtain(ev);
                            down.setAction(MotionEvent.ACTION_DOWN);
                            shelf.dispatchTouchEvent(down);
                            down.recycle();
                        }
                        return shelf.dispatchTouchEvent(ev);
                    }
                }
                break;
            default:
                // Up and cancel of a gesture already routed to the shelf must reach it too, or the
                // shelf would be left mid-gesture.
                if (dispatchToShelf) {
                    return shelf.dispatchTouchEvent(ev);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean touchOnHead;

    /**
     * Compares the event position with headContent's bounds, edges included, using its position
     * after any translation; a GONE or absent headContent never counts.
     */
    public final boolean isTouchOnHeadView(MotionEvent ev) {
        boolean touchOnTabs = false;
        if (headContent != null && headContent.getVisibility() != View.GONE) {
            float x = ev.getX();
            float y = ev.getY();
            float viewLeft = headContent.getX();
            float viewTop = headContent.getY();
            touchOnTabs = (x >= viewLeft && x <= viewLeft + headContent.getWidth()
                    && y >= viewTop && y <= viewTop + headContent.getHeight());
        }
        return touchOnTabs;
    }

    /**
     * Besides deciding, this records the gesture start on ACTION_DOWN and the last point on each
     * move, which handleMove and shouldIntercept depend on.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        currentScrollY = getScrollY();
        // 书架处于特殊模式或多选状态时不拦截
        if ((shelf.getFragment() != null && shelf.getFragment().isManageMode()) || shelf.isMultiSelect) {
            return false;
        }
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN && headState != STATE_HIDDEN_LOCKED) {
            pulling = false;
        }
        if ((action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)
                && headState != STATE_HIDDEN_LOCKED) {
            pulling = false;
            return false;
        }
        if (action == MotionEvent.ACTION_UP && headState == STATE_HIDDEN_LOCKED) {
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && pulling && headState != STATE_HIDDEN_LOCKED) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            if (currentScrollY != -headHeight && currentScrollY != 0) {
                pulling = true;
                return true;
            }
        }
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_MOVE) {
                float y = ev.getY();
                float xx = ev.getX();
                float distance = Math.abs(y - startY);
                float distanceX = Math.abs(xx - startX);
                float dy = y - lastY;
                float ddy = xx - lastX;
                float dabs = Math.abs(dy);
                float dabsX = Math.abs(ddy);
                if (headState == STATE_HIDDEN_LOCKED) {
                    if (distance >= touchSlop * 0.6f &&
                            distanceX <= distance) {
                        lastY = y;
                        lastX = xx;
                        // Marks the drag as starting from the locked position, so handleMove
                        // measures it from -headHeight.
                        headMode = STATE_HIDDEN_LOCKED;
                        return true;
                    } else {
                        return false;
                    }
                }
                if (dy >= 0.0001f &&
                        distance > touchSlop &&
                        dabs > dabsX * 0.8 &&
                        headState != STATE_HIDDEN_LOCKED &&
                        isShelfAtTop()) {
                    lastY = y;
                    lastX = xx;
                    pulling = true;
                    // Switches the header status when a pull begins; on release, onTouchEvent
                    // snaps straight back to 0 whenever the status is still STATUS_DEFAULT.
                    headLayout.setStatusBook();
                    return pulling;
                }
                lastY = y;
                lastX = xx;
                return false;
            }
        } else {
            lastY = startY = ev.getY();
            lastX = startX = ev.getX();
            if (headState == STATE_HIDDEN_LOCKED) {
                return false;
            }
            // At the top, a fresh gesture clears any leftover header translation and velocity data
            // before deciding.
            if (isShelfAtTop()) {
                resetState(false);
                lastY = startY = ev.getY();
                lastX = startX = ev.getX();
                pulling = false;
            }
        }
        return pulling;
    }

    public void checkHeadReveal() {
        if (headLayout != null && headLayout.isShown()) {
            if (headHeight > 0 && Math.abs(currentScrollY) == Math.abs(headHeight)) {
                SensorBookShelf.getBookshelfContent();
            }
        }
    }

    public void setHeadProgress(float progress) {
        if (headLayout != null) {
            headLayout.translateHeader(progress);
        }
    }

    public float lastY;
    public float lastX;

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // Touches that begin on a screen edge are refused.
        if (MotionEvent.ACTION_DOWN == ev.getAction() && ev.getEdgeFlags() != 0)
            return false;

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        if (velocityTracker != null)
            velocityTracker.addMovement(ev);

        currentScrollY = getScrollY();
        float y;
        float xx;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                y = ev.getY();
                xx = ev.getX();
                // Direction is measured from the gesture start, not the previous event, so a
                // finger that drifts up slightly while still below its start still counts as
                // moving down.
                movingDown = (int) (y - startY) > 0;
                // Back at rest and moving up, the pull ends so the shelf can scroll normally.
                if (currentScrollY >= 0 && !movingDown) {
                    pulling = false;
                }
                if ((pulling || isScrolledUp()) && isInDragRange()) {
                    handleMove(ev);
                    lastY = y;
                    lastX = xx;
                    return true;
                }
                // Outside the drag range, the header is shown fully translated instead of moved.
                if ((pulling || isScrolledUp()) && !isInDragRange()) {
                    headLayout.translateHeader(1.0f);
                }
                lastY = y;
                lastX = xx;
            }
            return false;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE: {
                // Velocity is in pixels per second; a positive value means the finger was moving
                // down.
                if (velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000);// 测量后x,y方向上的速度
                    flingVelocity = (int) velocityTracker.getYVelocity();// y轴速度
                }
                // The && chain binds first, so the scroll settles back to 0 in two cases: the
                // header status is still STATUS_DEFAULT, or an upward release left the header less
                // than four fifths pulled.
                if (!movingDown && pulling && isScrolledUp() && isHeadPartlyVisible()
                        || headLayout.getStatus() == ViewHeadLayout.Status.STATUS_DEFAULT) {
                    movingDown = false;
                    animateTo(0);
                    return true;
                }

                // A fast downward fling locks the header at -headHeight even below settleProgress
                // 1; a slow release locks it only when moving down past the settle point.
                if (flingVelocity > flingThreshold ||
                        movingDown && pulling && isScrolledUp() && isSettleReady()) {
                    movingDown = false;
                    headState = STATE_HIDDEN_LOCKED;
                    headMode = STATE_HIDDEN_LOCKED;
                    animateTo(-headHeight);
                    return true;
                }
                // Any other partial pull returns to rest, except when the state is 4, which leaves
                // the scroll where it is.
                if (pulling || isScrolledUp()) {
                    pulling = false;
                    movingDown = false;
                    if (headState != STATE_HIDDEN) {
                        animateTo(0);
                    }
                    return true;
                }
                movingDown = false;
            }
            return false;
            // The down is consumed only when the shelf is at its top, so the moves that follow
            // reach this method.
            case MotionEvent.ACTION_DOWN: {
                if (isShelfAtTop()) {
                    lastY = startY = ev.getY();
                    lastX = startX = ev.getX();
                    return true;
                }
            }
            return false;
            default:
                break;
        }

        return false;
    }

    /**
     * Without a shelf, the check falls back to scroll position 0. Otherwise the first adapter item
     * must be visible and its top aligned with the shelf's top padding.
     */
    public boolean isShelfAtTop() {

        if (shelf == null) {
            return (currentScrollY == 0);
        } else {
            final int pos = shelf.getFirstVisiblePosition();
            if (pos != 0) {
                return false;
            }
            View first = shelf.getChildAt(pos);
            if (first != null && (first.getTop() - shelf.getPaddingTop() == 0)) {
                return true;
            }
        }
        return false;
    }

    public void onHeadStart() {
        if (headLayout != null) headLayout.pauseRecVideo();
    }

    public void onHeadStop() {
        if (headLayout != null) headLayout.resumeRecVideo();
    }

    public boolean movingDown = true;
    public boolean forceScroll = true;
    public float settleProgress = 0.0f;

    public boolean isScrolledUp() {
        return currentScrollY < 0;
    }

    /**
     * Integer arithmetic: with headHeight 200, the lower bound is -160, so scroll values -159 to
     * -1 count.
     */
    public final boolean isHeadPartlyVisible() {
        return currentScrollY > -headHeight * 4 / 5 && currentScrollY < 0;
    }

    /**
     * With headHeight 200, this accepts -300 through 0.
     */
    public final boolean isInDragRange() {
        return currentScrollY >= -headHeight * 1.5f && currentScrollY <= 0;
    }

    public final int getHeadHeight() {
        return headHeight;
    }

    /**
     * Scrolls by this event's step divided by DRAG_FACTOR: from -50 with the finger 32px lower
     * than last time, targetY is -70 and the view scrolls by -20. A target past 0 snaps to rest,
     * resets state and returns false; a target past -headHeight clamps there. headState then
     * follows the scroll before this step, and headDelta, the whole gesture's travel, flips the
     * state between DEFAULT and DRAGGING as its size crosses headHeight. onTouchEvent ignores the
     * return value.
     */
    public final boolean handleMove(MotionEvent ev) {
        int scrollY = currentScrollY;
        int headDelta = Math.round((startY - lastY) / DRAG_FACTOR);
        // A drag starting from the locked position measures its travel from -headHeight, without
        // the DRAG_FACTOR damping.
        if (headMode == STATE_HIDDEN_LOCKED) {
            headDelta = Math.round(-headHeight + (startY - lastY));
        }
        int moveDelta = (int) (ev.getY() - lastY);
        int targetY = (int) (scrollY - moveDelta / DRAG_FACTOR);
        boolean requestLayout = true;
        if (targetY < -headHeight) {
            scrollTo(0, -headHeight);
        } else if (targetY > 0) {
            scrollTo(0, 0);
            resetState(true);
            setShelfScrollable(false);
            return false;
        } else {
            scrollBy(0, (int) (-moveDelta / DRAG_FACTOR));
        }

        if (scrollY == -headHeight) {
            headState = STATE_HIDDEN;
        } else if (scrollY > -headHeight) {
            headState = STATE_DEFAULT;
        }
        if (headDelta != 0) {
            if (headState == STATE_DEFAULT && headHeight < Math.abs(headDelta)) {
                headState = STATE_DRAGGING;
                return true;
            } else if (headState == STATE_DRAGGING && headHeight >= Math.abs(headDelta)) {
                headState = STATE_DEFAULT;
                return true;
            }
        }
        return scrollY == headDelta ? false : requestLayout;
    }

    public final boolean isSettleReady() {
        return settleProgress >= 1.0f;
    }

    /**
     * Releasing the tracker here makes the next onTouchEvent obtain a new one, so velocities from
     * two gestures never mix.
     */
    public final void resetState(boolean angle90) {
        headLayout.translateHeader(0.0f);
        headLayout.onHeaderIdle();
        headState = STATE_DEFAULT;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public void onHeadIdle() {
    }

    public void onHeadPause() {
        if (headLayout != null) headLayout.destroyRecVideo();
    }

    /**
     * Keeps the negative top margin in step with the new height.
     */
    public void updateHeadHeight() {
        headHeight = computeHeadHeight();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        if (lp != null) {
            lp.topMargin = -headHeight - getResources().getDimensionPixelOffset(R.dimen.bookshelf_default_top_padding);
        }
    }

    public void onHeadResume() {
        if (headLayout != null) headLayout.releaseRecVideo();
    }

    public void onHeadDestroy() {
        if (headLayout != null) headLayout.notifyRecVideoRefresh();
    }

    public ViewShelfHeadParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAtTop() {
        return getScrollY() == 0;
    }

    /**
     * Needs FrameLayout layout params already set, because it casts and writes them directly, and
     * needs the context to be an ActivityBase.
     */
    public void init(Context context) {
        setBackgroundColor(Color.parseColor("#e5e5e5"));
        activity = (ActivityBase) context;
        flingThreshold = Util.dipToPixel2(context, 600);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headMode = STATE_SETTLING;
        headHeight = computeHeadHeight();
        // 初始化隐藏
        ((LayoutParams) getLayoutParams()).topMargin = -headHeight - getResources().getDimensionPixelOffset(R.dimen.bookshelf_default_top_padding);
    }

    public ViewHeadLayout getHeadLayout() {
        return headLayout;
    }

    /**
     * Animates the scroll from fromPos to toPos over ANIM_DURATION milliseconds by reposting
     * itself on the handler; the first pass only stamps the start time.
     */
    public final class SettleRunnable implements Runnable {

        public static final int ANIM_DURATION = 190;
        public final Interpolator interpolator;
        public boolean running = true;
        public long startTime = -1L;
        public int lastPos = -1;
        public final Handler handler;
        public final int fromPos;
        public final int toPos;

        public SettleRunnable(Handler handler, int from, int to) {
            this.handler = handler;
            this.fromPos = from;
            this.toPos = to;
            this.interpolator = AnimationUtils.loadInterpolator(getContext(), R.anim.interpolator_decelerate);
        }

        public void cancel() {
            running = false;
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            if (startTime == -1L) {
                startTime = System.currentTimeMillis();
            } else {
                // Elapsed time in thousandths of the duration, clamped to 0..1000. With fromPos
                // -200, toPos 0 and 95ms gone, it is 500, and the position becomes -200 minus
                // round(-200 times the interpolation at 0.5).
                long normalizedTime = 1000L * (System.currentTimeMillis() - startTime) / ANIM_DURATION;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000L), 0);
                int deltaY = Math.round((fromPos - toPos)
                        * interpolator
                        .getInterpolation(normalizedTime / 1000f));
                lastPos = fromPos - deltaY;
                scrollTo(0, lastPos);
            }

            // Stops once the position lands on toPos or cancel has run. Ending at rest disables
            // shelf edit scrolling and, when the scroll really is 0, resets the head.
            if (running && toPos != lastPos) {
                handler.post(this);
            } else {
                if (toPos == 0) {
                    setShelfScrollable(false);
                }
                if (getScrollY() == 0) {
                    resetState(true);
                }
            }
        }
    }

    public void setHeadContent(View x) {
        this.headContent = x;
    }

    /**
     * Before a header is attached, the height comes from the sign_layout_height dimension.
     */
    public int computeHeadHeight() {
        return headLayout == null ? APP.getResources().getDimensionPixelSize(R.dimen.sign_layout_height) : headLayout.getHeadHeight();
    }

    public HeadScrollListener scrollListener;

    public void setScrollListener(HeadScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface HeadScrollListener {
        void onHeadScrolled(float offset);
    }

    /**
     * Every scroll, scrollBy included, passes through here. y is clamped to -headHeight..0, and
     * forceScroll lets the first call through even when y is unchanged. The progress passed to the
     * header and the listener is |y| / headHeight.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (y > 0) {
            y = 0;
        } else if (y < -headHeight) {
            y = -headHeight;
        }
        if (y != this.getScrollY() || forceScroll) {
            this.forceScroll = false;
            super.scrollTo(x, y);
            this.headLayout.onHeaderScroll(Math.abs((float) y * 1.0F / (float) headHeight));
            float absY = (float) Math.abs(this.getScrollY());
            // settleProgress reaches 1 at headGTop plus half of what remains: with headHeight 200,
            // headGTop is 40 and the divisor is 80, so a scroll of -120 gives 1.0, enough for
            // isSettleReady.
            int headGTop = this.headHeight * 4 / 20;
            if (absY > (float) headGTop) {
                float progress = (absY - (float) headGTop) / ((this.headHeight - headGTop) / 2);
                this.settleProgress = progress;
            } else {
                this.settleProgress = 0.0F;
            }
            this.headLayout.translateHeader(Math.abs((float) y * 1.0F / (float) headHeight));
            if (this.scrollListener != null) {
                this.scrollListener.onHeadScrolled(Math.abs((float) y * 1.0F / (float) headHeight));
            }
        }

    }
}
