/*
 * Lets a web page inside an InterceptScrollViewPager pull that pager down. On first attach it
 * walks up the parent chain to the nearest such pager. onTouchEvent then turns a mostly vertical
 * downward drag at the page top into setScrollTo calls on the pager and consumes those moves.
 * Scroll offsets are stored for getCustomScrollY and forwarded to the listener given to
 * setOnScrollChangedListener. canScrollUp combines the page's own scroll state with the pager's
 * isScrollTop.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.ui.view.widget.ILibraryTabLinkageItem;
import com.torbedor.iReader.ui.view.widget.OnScrollChangedListener;

public class CustomNestWebView extends CustomWebView implements ILibraryTabLinkageItem {
    /**
     * Last touch coordinates, updated on every move so each delta covers one event.
     */
    public float mLastX;
    public float mLastY;

    /**
     * Accumulated absolute horizontal and vertical travel since the last down, used to tell a
     * vertical drag from a horizontal one.
     */
    public float moveIntervalX;
    public float moveIntervalY;
    /**
     * Y of the down event, the origin of the pull distance.
     */
    public float moveUpY;

    public InterceptScrollViewPager mViewPager;

    public float touchSlop;

    public OnScrollChangedListener mOnScrollChangedListener;
    public CustomNestWebView(Context context) {
        super(context);
        initSettings();
    }

    public CustomNestWebView(Context context, boolean isHover) {
        super(context, isHover);
        initSettings();
    }

    public CustomNestWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    /**
     * Vertical offset from the latest scroll callback, returned by getCustomScrollY.
     */
    public int mScrollY = 0;

    @Override
    public int getCustomScrollY() {
        return mScrollY;
    }

    @Override
    public boolean canScrollUp() {
        String url = getOriginalUrl();
        // For http or https pages not on the app's own host, one specific external host is always
        // reported as able to scroll up.
        if (URL.isHttpHttps(url) && !URL.isIreaderHost(url)) {
            if (url.contains("open.game.163.com")) {
                return true;
            }
        }
        // Otherwise the page's own upward scroll ability decides, and when the page is at its top
        // the pager's isScrollTop is asked instead.
        boolean isUp = ViewCompat.canScrollVertically(this, -1);
        if (!isUp && mViewPager != null) {
            isUp = mViewPager.isScrollTop();
        }
        return isUp;
    }

    public final void initSettings(){
        // This is half the system touch slop; the division is on ints, so 15 becomes 7.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() /2;
    }

    public boolean firstAttach = true;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The parent search runs on the first attach only, so a later reattach under another
        // parent keeps the earlier pager.
        if(firstAttach){
            firstAttach = !firstAttach;
            for(ViewParent parent = getParent() ; parent != null;parent = parent.getParent()){
                if(parent instanceof InterceptScrollViewPager){
                    mViewPager = (InterceptScrollViewPager) parent;
                    break;
                }
            }
        }
    }

    public float initOffset = -1;// Y of the first move that started dragging the pager, -1 if none

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mLastY = ev.getY();

                moveUpY=ev.getY();

                moveIntervalX = 0;
                moveIntervalY = 0;
                initOffset = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                moveIntervalX += Math.abs(ev.getX() - mLastX);
                moveIntervalY += Math.abs(ev.getY() - mLastY);
                boolean consume = false;
                if (mViewPager != null){
                    // mostly vertical pull-down beyond the touch slop while the pager is collapsed
                    if(moveIntervalY > moveIntervalX && ev.getY()+ mViewPager.getScrollOffset() - moveUpY > touchSlop && !mViewPager.isCanSpread()) {
                        if(null != mOnScrollChangedListener){
                            // The listener gets -1, -1 on every qualifying move, whether or not
                            // the pager is moved.
                            mOnScrollChangedListener.onScrollChanged(this, -1, -1);
                        }
                        if(this.computeVerticalScrollOffset() == 0){
                            // page is at its top: move the pager instead of the page
                            float ev_y = ev.getY() + mViewPager.getScrollOffset();
                            // The first consuming move becomes the origin, so the pager follows
                            // the distance dragged since then plus its scroll offset. Example:
                            // origin 300, move at 340 and offset 0 gives setScrollTo(40).
                            if(initOffset == -1){
                                initOffset = ev.getY();
                            }
                            mViewPager.setScrollTo(ev_y-initOffset);
                            consume = true;
                        }
                    }
                }
                // Coordinates are updated before the early return, so the next delta starts from
                // this event.
                mLastX = ev.getX();
                mLastY = ev.getY();
                // A consumed move is not passed to the WebView, so the page itself does not scroll
                // during the pull.
                if (consume) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP :
                // Up and cancel reset the accumulators and the origin, so the next gesture starts
                // fresh.
                moveIntervalX = 0;
                moveIntervalY = 0;
                initOffset = -1;
                break;
            case MotionEvent.ACTION_CANCEL :
                moveIntervalX = 0;
                moveIntervalY = 0;
                initOffset = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Stored before notifying, so the listener already sees the new value through
        // getCustomScrollY.
        this.mScrollY = t;

        if(null != mOnScrollChangedListener){
            mOnScrollChangedListener.onScrollChanged(this, l-oldl, t-oldt);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.mOnScrollChangedListener = listener;
    }
}
