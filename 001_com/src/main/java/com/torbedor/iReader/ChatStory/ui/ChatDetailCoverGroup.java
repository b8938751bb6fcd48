/*
 * Moves a three-child layout up and down by its own scrollY to show or hide a cover: children 0
 * and 1 fill the view, and child 2 sits one full height below them. scrollY 0 shows the cover, and
 * scrollY equal to the measured height shows child 2. dispatchTouchEvent follows the finger
 * directly while dragging, then hands the release to the OverScroller. computeScroll steps that
 * scroller, sends a one-time analytics event, and tells the listener when the cover becomes fully
 * shown or fully hidden. While the cover is open, pulling down past the top by enough distance
 * dismisses the view, and after that it ignores all touches.
 */
package com.torbedor.iReader.ChatStory.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;

import com.vellelor.iReader.ChatStory.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;

import router.PageSourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description：封面开启关闭控件
 */
public class ChatDetailCoverGroup extends ViewGroup {

    /**
     * Used for every animated settle; showCoverImmediately passes 0 instead.
     */
    public static final int    SCROLL_DURATION_MS            = 300;
    /**
     * Compared against the release velocity after it has been converted from pixels to dips per
     * second.
     */
    public static int          MIN_FLING_VELOCITY_DP    = 2500; // dips per second
    public Interpolator interpolator = new Interpolator() {
        public float getInterpolation(float t) {
            // Computes 1 + (t-1)^5, a fast start and slow finish; for example, t = 0.5 gives
            // 0.96875, so almost all the travel is done by mid-animation.
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };
    public CoverStoryListener listener;
    public OverScroller                     scroller;
    public GestureDetectorCompat            gestureDetector;
    /**
     * True when the cover is the resting target (scrollY 0), false when child 2 is. It is updated
     * as soon as a settle starts, not when it ends.
     */
    public boolean                          isOpen       = true;
    public VelocityTracker                  velocityTracker;
	public int                              maxFlingVelocity;
    public boolean                          isAnimating  = false;
    /**
     * Sum of absolute finger movement since ACTION_DOWN, truncated to int on each add. It decides
     * whether a gesture is a drag or a tap, measured against the touch slop.
     */
    public int                               totalDragDistance = 0;
    public float                           lastTouchY;
    /**
     * Downward distance the finger moved while the scroll was already pinned at 0; it is checked
     * against the dismiss threshold on release.
     */
    public int                               overDragDistance  = 0;
    /**
     * Set only while the finger is actively moving the cover, so onInterceptTouchEvent takes the
     * stream away from the children.
     */
    public boolean                          isDragging   = false;
    public ReadRecycleView                  recyclerView;
    /**
     * Once set, both dispatchTouchEvent and onInterceptTouchEvent return false at once, and
     * nothing in this class clears it.
     */
    public boolean                          isDismissed       = false;
    /**
     * Makes sure the cover_details event is sent at most once per instance.
     */
    public boolean                          isDetailReported  = false;
    public String contentType;
    public String contentId;
    /**
     * Tracks the last state reported to the listener, so each transition is reported only once.
     */
    public boolean                          isCoverVisible    = true;

    public ChatDetailCoverGroup(Context context) {
        super(context);
        init(context);
    }

    public ChatDetailCoverGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatDetailCoverGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    // -----------------------------------------------------------------------
    // Initialization methods
    // -----------------------------------------------------------------------
    private void init(Context context) {
        // The tracker is obtained here and also in onAttachedToWindow, because detaching recycles
        // it and sets it to null.
        velocityTracker = VelocityTracker.obtain();
        scroller = new OverScroller(context, interpolator);
        maxFlingVelocity = ViewConfiguration.get(APP.getAppContext()).getScaledMaximumFlingVelocity();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void showCover() {
        isOpen = true;
        isAnimating = true;
        // Animates from the current offset back to 0 over SCROLL_DURATION_MS.
        scroller.startScroll(0,getScrollY(),0,-getScrollY(),SCROLL_DURATION_MS);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void showCoverImmediately() {
        isOpen = true;
        isAnimating = true;
        // A zero duration still goes through the scroller, so the offset jumps to 0 on the next
        // computeScroll pass rather than animating.
        scroller.startScroll(0,getScrollY(),0,-getScrollY(),0);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Fires when a settle lands exactly on the hidden position; the scroller's final value
            // equals the measured height, so the equality test is met on the last frame.
            if (scroller.getCurrY() == getMeasuredHeight() && !isDetailReported) {
                isDetailReported = true;
                BEvent.gaEvent("ChatStory", "cover_details" + PageSourceUtil.getSuffix(contentType), "cover_" + contentId, null);
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("af_content_id", contentId);
                paramsMap.put("af_content_type", contentType);
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }
        if (scroller.isFinished()) {
            isAnimating = false;
        }
        // Runs on every computeScroll call, even when the scroller is idle, so an offset that a
        // drag leaves at either end is reported too.
        if (!isCoverVisible && getScrollY() == 0) {
            if (listener != null) {
                listener.onCoverStateChanged(true);
            }
            isCoverVisible = true;
        } else if (isCoverVisible && getScrollY() == getMeasuredHeight()){
            if (listener != null) {
                listener.onCoverStateChanged(false);
            }
            isCoverVisible = false;
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The list is looked up lazily by id on the first touch, since the children exist only
        // after inflation.
        if (recyclerView == null) {
            recyclerView = (ReadRecycleView) findViewById(R.id.message_recycleview);
        }
        // Returning false here also keeps every event away from the children.
        if (isDismissed) {
            return false;
        }
        int touchSlop = ViewConfiguration.get(APP.getAppContext()).getScaledTouchSlop();
        float deltaY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // deltaY is positive when the finger moves down, and moving down pulls the cover
                // back toward scrollY 0.
                deltaY = ev.getY() - lastTouchY;
                lastTouchY = ev.getY();
                totalDragDistance += Math.abs(deltaY);
                velocityTracker.addMovement(ev);
                // desY is the offset this move would produce; it is used only to decide whether to
                // clamp at 0 or at the measured height.
                int desY = (int) (getScrollY() - deltaY);
                // If the list can still scroll up, a downward move belongs to the list and is
                // passed on unchanged. isRecyclerAtTop returns false when the list was not found,
                // so every downward move is passed on in that case.
                if (!isRecyclerAtTop()) {
                    if (deltaY > 0) {
                        return super.dispatchTouchEvent(ev);
                    }
                }
                // Below the touch slop the move goes to the children, which lets taps and small
                // jitters reach the list.
                if (totalDragDistance >= touchSlop) {
                    // Pinned at the top: the offset stays at 0 and the excess pull builds up for
                    // the dismiss check.
                    if (desY <= 0) {
                        scrollTo(0, 0);
                        overDragDistance += deltaY;
                    } else {
                        // Clamped so the offset never goes past child 2's position.
                        if (desY > getMeasuredHeight()) {
                            scrollTo(0, getMeasuredHeight());
                        } else {
                            // After the move, control still reaches the super.dispatchTouchEvent
                            // call below; once isDragging is true, onInterceptTouchEvent takes the
                            // gesture from the children.
                            isDragging = true;
                            scrollBy(0, (int) -deltaY);
                        }
                    }
                } else {
                    return super.dispatchTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release under the slop is treated as a tap: nothing settles, and the event
                // goes to the children.
                if (totalDragDistance < touchSlop) {
                    isAnimating = false;
                    return super.dispatchTouchEvent(ev);
                }
                if (isRecyclerAtTop() && getScrollY() != 0) {
                    isAnimating = true;
                }
                isDragging = false;
                // Gives the velocity in pixels per second, capped at the system maximum fling
                // velocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                // Converts to dips per second. For example, 9000 px/s at density 3 is 3000 dp/s,
                // which is above 2500, so it counts as a fling; the direction is not checked.
                boolean isFling = Math.abs(velocityTracker.getYVelocity() / DeviceInfor.displayDensity(getContext()))
                        > MIN_FLING_VELOCITY_DP;
                // Only an open cover can be flung shut; when closed, isFling is forced false, so
                // only the position decides.
                if (isOpen){
                    isFling &= true;
                    // With a touch slop of 24 px, the finger must pull more than 192 px down past
                    // the top. The dismiss also needs a listener, otherwise the release settles as
                    // usual.
                    if (overDragDistance > 8*ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        if (listener != null){
                            // The flag is set before the callback, so any touches that arrive
                            // during or after onDismiss are already ignored.
                            isDismissed = true;
                            listener.onDismiss();
                            return super.dispatchTouchEvent(ev);
                        }
                    }
                } else {
                    isFling &= false;
                }
                if (isOpen) {
                    // Open cover: with a height of 2000, dragging past 400 px or flinging hides
                    // it; otherwise it springs back to 0.
                    if (getScrollY() > getMeasuredHeight()/5 || isFling) {
                        isOpen = false;
                        scroller.startScroll(0,getScrollY(),0,getMeasuredHeight() - getScrollY(),SCROLL_DURATION_MS);
                    } else {
                        scroller.startScroll(0,getScrollY(),0,-getScrollY(),SCROLL_DURATION_MS);
                    }
                } else {
                    // Hidden cover: any offset under 3/4 of the height (1500 of 2000) reopens it,
                    // so dragging back 500 px is enough.
                    if (getScrollY() < getMeasuredHeight()*3/4 || isFling) {
                        isOpen = true;
                        scroller.startScroll(0,getScrollY(),0,-getScrollY(),SCROLL_DURATION_MS);
                    } else {
                        scroller.startScroll(0,getScrollY(),0,getMeasuredHeight() - getScrollY(),SCROLL_DURATION_MS);
                    }
                }
                // The counters are reset here and on cancel so the next gesture starts from zero.
                overDragDistance = 0;
                totalDragDistance = 0;
                ViewCompat.postInvalidateOnAnimation(this);
                break;
            case MotionEvent.ACTION_DOWN:
                totalDragDistance = 0;
                // The velocity tracker gets DOWN, MOVE and CANCEL-free samples only. It is never
                // cleared between gestures within this method.
                velocityTracker.addMovement(ev);
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                overDragDistance = 0;
                totalDragDistance = 0;
                isAnimating = true;
                // Settles back toward whichever end matches isOpen, without changing the state.
                scroller.startScroll(0,getScrollY(),0,(isOpen ? 0 : getMeasuredHeight()) - getScrollY(),SCROLL_DURATION_MS);
                ViewCompat.postInvalidateOnAnimation(this);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isDismissed) {
            return false;
        }
        // Taking the events while a settle runs or a drag is active keeps the children from seeing
        // a half-finished gesture.
        if (isAnimating || isDragging) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Needs at least three children. The first two overlap at the top, and the third is
        // reached by scrolling down one full height.
        getChildAt(0).layout(0, 0, getWidth(), getHeight());
        getChildAt(1).layout(0, 0, getWidth(), getHeight());
        getChildAt(2).layout(0, getHeight(), getWidth(), 2*getHeight());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each child is measured with the parent's own specs, so all three match its size.
        getChildAt(0).measure(widthMeasureSpec, heightMeasureSpec);
        getChildAt(1).measure(widthMeasureSpec, heightMeasureSpec);
        getChildAt(2).measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Claims every event that no child took, so the rest of the gesture keeps arriving at
        // dispatchTouchEvent.
        return true;
    }

    public void setOnCoverStoryViewChangeListener(CoverStoryListener l){
        this.listener = l;
    }

    public boolean isSettling() {
        return isAnimating;
    }

    public void hideCover(boolean animated) {
        // Does nothing after dismissal or when the cover is already hidden.
        if (isDismissed || !isOpen){
            return;
        }
        isOpen = false;
        if (animated) {
            scroller.startScroll(0,getScrollY(),0,getMeasuredHeight() - getScrollY(),SCROLL_DURATION_MS);
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // The jump skips the scroller. computeScroll then sends the listener the hidden-state
            // change on the next draw.
            scrollTo(0,getMeasuredHeight());
        }
    }

    private boolean isRecyclerAtTop() {
        if (recyclerView != null) {
            // The list is at its top when it cannot scroll further toward the start.
            return !recyclerView.canScrollVertically(-1);
        }
        return false;
    }

    /**
     * onCoverStateChanged gets true when scrollY returns to 0 and false when it reaches the
     * measured height. onDismiss is called from the over-pull release.
     */
    public interface CoverStoryListener {
        void onCoverStateChanged(boolean isVisible);
        void onDismiss();
    }
}
