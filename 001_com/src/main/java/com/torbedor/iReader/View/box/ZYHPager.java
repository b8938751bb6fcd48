/*
 * Decides whether a horizontal swipe belongs to this container or to its children, following one
 * active pointer through each touch stream. onInterceptTouchEvent watches events bound for
 * children and claims the stream once horizontal travel passes the touch slop and clearly
 * outweighs vertical travel. onTouchEvent then gets the stream directly and can start a drag by
 * itself. Both share the motion coordinates, the active pointer id, the drag flags and the scroll
 * state, and both pass lifted secondary pointers to onSecondaryPointerUp.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import ui.compat.MotionEventCompat;
import ui.compat.ViewConfigurationCompat;

public class ZYHPager extends ViewGroup {
    public static final boolean DEBUG = false;
    /**
     * Quintic ease-out curve (f-1)^5+1: it maps 0 to 0 and 1 to 1 and rises fast early, e.g. f=0.5
     * gives 1-0.03125=0.96875, so the Scroller covers most of its distance in the first part of
     * the animation.
     */
    public static final Interpolator SCROLL_INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float f) {
            f = f - 1;
            return f * f * f * f * f + 1;
        }
    };
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;
    public static final int INVALID_POINTER = -1;
    /**
     * Also used in init as a density-scaled factor for minimumFlingDistance, not only as a time.
     */
    public static final int SETTLE_DURATION = 300;

    public Scroller scroller;
    /**
     * Changed only through setScrollState; DOWN in onInterceptTouchEvent checks for SETTLING so a
     * running animation can be caught.
     */
    public int scrollState = SCROLL_STATE_IDLE;
    public boolean scrollingCacheEnabled;
    /**
     * ID of the original pointer for the swipe
     */
    public int activePointerId = INVALID_POINTER;
    /**
     * Position of the last motion event.
     */
    public float lastMotionX;
    public float lastMotionY;
    /**
     * Position of the first motion event.
     */
    public float initialMotionX;
    public float initialMotionY;

    /**
     * True if we are currently dragging this view's content.
     * <p>
     * True if we've decided this touch stream is unable to drag.
     */
    public boolean isBeingDragged;
    public boolean isUnableToDrag;

    /**
     * Pixel distance a finger may move before a drag is decided; it is also subtracted from the
     * drag start so content does not jump by the slop.
     */
    public int touchSlop;

    /**
     * Minimum distance.
     * <p>
     * Maximum velocity.
     */
    public int minimumFlingDistance;
    public int maximumFlingVelocity;

    /**
     * Every use is null-checked; it is released and set to null when a stream ends and cleared
     * when the active pointer changes.
     */
    public VelocityTracker velocityTracker;

    public ZYHPager(Context context) {
        super(context);
        init();
    }

    public ZYHPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Drawing is enabled for this ViewGroup, which otherwise skips its own onDraw by default.
        setWillNotDraw(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
        final Context context = getContext();
        // The Scroller uses SCROLL_INTERPOLATOR, so any animation it runs follows the ease-out
        // curve.
        scroller = new Scroller(context , SCROLL_INTERPOLATOR);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        final float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfigurationCompat.getSlop(configuration);
        minimumFlingDistance = (int) (SETTLE_DURATION * density);
        maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Masking drops the pointer-index bits, so POINTER_UP from any finger compares equal to
        // ACTION_POINTER_UP.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // A finished or cancelled stream resets both drag flags so the next DOWN starts undecided,
        // and returns false so children still get the release.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // Release the drag.
            isBeingDragged = false;
            isUnableToDrag = false;
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
            return false;
        }

        // Once a stream is decided, later events skip the slop checks: true keeps the stream here,
        // false leaves it with the children until the next DOWN.
        if (action != MotionEvent.ACTION_DOWN) {
            if (isBeingDragged) {
                return true;
            }
            if (isUnableToDrag) {
                return false;
            }
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                final int activePointerId = this.activePointerId;
                // activePointerId is assigned on ACTION_DOWN and in onSecondaryPointerUp; a MOVE
                // with no tracked pointer is skipped.
                if (activePointerId == INVALID_POINTER) {
                    break;
                }
                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                final float x = MotionEventCompat.getPointerX(ev, pointerIndex);
                // dx is measured from lastMotionX while yDiff is measured from the initial down
                // point.
                final float dx = x - lastMotionX;
                final float xDiff = Math.abs(dx);
                final float y = MotionEventCompat.getPointerY(ev, pointerIndex);
                final float yDiff = Math.abs(y - initialMotionY);
                // Claims the drag only when horizontal travel beats the slop and is more than
                // twice the vertical travel, e.g. slop 16, dx 30, dy 10 gives 15 > 10 and a drag;
                // dx 30, dy 20 gives 15 < 20 and no drag, and since 20 > 16 the stream is marked
                // unable to drag.
                if (xDiff > touchSlop && xDiff * 0.5f > yDiff) {
                    isBeingDragged = true;
                    setScrollState(SCROLL_STATE_DRAGGING);
                    // Places the drag origin one slop past the start in the swipe direction, so
                    // the first scroll step covers only the travel beyond the slop.
                    lastMotionX = dx > 0 ? initialMotionX + touchSlop : initialMotionX
                            - touchSlop;
                    lastMotionY = y;
                    setScrollingCacheEnabled(true);
                } else if (yDiff > touchSlop) {
                    // The finger has moved enough in the vertical
                    // direction to be counted as a drag...  abort
                    // any attempt to drag horizontally, to work correctly
                    // with children that have scrolling containers.
                    isUnableToDrag = true;
                }
				if (isBeingDragged) {
				}
                break;
            }

            case MotionEvent.ACTION_DOWN: {
                /*
                 * Remember location of down touch. ACTION_DOWN always refers
				 * to pointer index 0.
				 */
                lastMotionX = initialMotionX = ev.getX();
                lastMotionY = initialMotionY = ev.getY();
				activePointerId = MotionEventCompat.getPointerId(ev, 0);
				isUnableToDrag = false;

				// The scroller's state is refreshed before scrollState is read, so the check below
				// sees the animation as of this touch.
				scroller.computeScrollOffset();
                if (scrollState == SCROLL_STATE_SETTLING) {
                    // Let the user 'catch' the pager as it animates.
                    scroller.abortAnimation();
                    isBeingDragged = true;
                    setScrollState(SCROLL_STATE_DRAGGING);
                } else {
                    isBeingDragged = false;
                }
                break;
            }

            // A secondary pointer lifting may replace the active pointer.
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
        }

        // true steals the rest of the stream from the children and routes it to onTouchEvent.
        return isBeingDragged;
    }

    /**
     * Setting the current state again does nothing.
     */
    private void setScrollState(int newState) {
        if (scrollState == newState) {
            return;
        }
        scrollState = newState;
    }

    private void setScrollingCacheEnabled(boolean enabled) {
        if (scrollingCacheEnabled != enabled) {
            scrollingCacheEnabled = enabled;
        }
    }

    /**
     * When the lifting pointer is the active one, tracking moves to the other pointer: index 0
     * lifting hands over to index 1, any other index hands over to index 0. lastMotionX is reset
     * to the new finger so its different position is not read as movement, and velocity samples
     * are cleared.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getPointerIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastMotionX = MotionEventCompat.getPointerX(ev, newPointerIndex);
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A down arriving here starts a drag at once: any running animation is stopped and
                // the stream is marked as dragging without a slop check.
                scroller.abortAnimation();
                isBeingDragged = true;
                setScrollState(SCROLL_STATE_DRAGGING);

				// Remember where the motion event started
				lastMotionX = initialMotionX = ev.getX();
				lastMotionY = initialMotionY = ev.getY();
				activePointerId = MotionEventCompat.getPointerId(ev, 0);
				break;

			case MotionEvent.ACTION_MOVE:
				// Runs only if the stream reached here undecided. It uses a looser test than
				// interception: horizontal travel only needs to exceed vertical travel, and
				// vertical travel is measured from lastMotionY.
				if (!isBeingDragged) {
					final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
					final float x = MotionEventCompat.getPointerX(ev, pointerIndex);
					final float dx = x - lastMotionX;
					final float xDiff = Math.abs(dx);
					final float y = MotionEventCompat.getPointerY(ev, pointerIndex);
					final float yDiff = Math.abs(y - lastMotionY);
					if (xDiff > touchSlop && xDiff > yDiff) {
						isBeingDragged = true;
						// The origin is moved one slop toward the finger, as in
						// onInterceptTouchEvent, e.g. start 100, slop 16, finger at 140 gives
						// lastMotionX 116.
						if (x - initialMotionX > 0) {
							lastMotionX = initialMotionX + touchSlop;
						} else {
							lastMotionX = initialMotionX - touchSlop;
						}
						lastMotionY = y;
						setScrollState(SCROLL_STATE_DRAGGING);
						setScrollingCacheEnabled(true);
					}
				}
				// Not else! Note that isBeingDragged can be set above.
				if (isBeingDragged) {
					final int activePointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
					final float x = MotionEventCompat.getPointerX(ev, activePointerIndex);
				}
				break;

			case MotionEvent.ACTION_UP:
				endDrag();
				break;
			case MotionEvent.ACTION_CANCEL:
				if (velocityTracker != null) {
					// Units of 1000 give velocity in pixels per second, capped at
					// maximumFlingVelocity.
					velocityTracker.computeCurrentVelocity(1000,
							maximumFlingVelocity);
				}
				endDrag();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				onSecondaryPointerUp(ev);
				break;
        }
        // The drag bookkeeping above does not change the result; the return value comes from the
        // superclass.
        return super.onTouchEvent(ev);
    }

    /**
     * Shared end of a drag for UP and CANCEL: both flags are cleared and the velocity tracker is
     * released.
     */
    private void endDrag() {
        isBeingDragged = false;
        isUnableToDrag = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
