/*
 * Extends ViewPager so that swipes can be switched off and so that it sets APP's global
 * scroll-left and scroll-right flags when a drag reaches the first or last page.
 * onInterceptTouchEvent and onTouchEvent run the same edge logic. On ACTION_DOWN both flags are
 * cleared and lastX is recorded; on ACTION_MOVE the drag direction and current scroll offset
 * decide which flag is set. pagerEnabled false stops all touch handling, while interceptEnabled
 * false skips the edge logic and uses the stock behavior. Exceptions from the superclass touch
 * methods are printed and treated as not handled.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.torbedor.iReader.app.APP;

import headerscroll.HeaderScrollHelper;

public class ZYViewPager extends ViewPager {
    /**
     * Last touch x, so dx = lastX - x is the step since the previous event, positive when the
     * finger moves left.
     */
    public float lastX;
    public boolean pagerEnabled = true;
    public boolean interceptEnabled;
    /**
     * Static, so every instance shares it; set on ACTION_DOWN and checked before the stock
     * intercept runs.
     */
    public static boolean touchDown;
    /**
     * Only 0 is compared against; it turns on the first-page edge check.
     */
    public int scrollIndex = 0;//默认从索引0开始不允许左吧动
    /**
     * Screen width in pixels, used as the expected width of one page when checking the last-page
     * offset.
     */
    public int screenWidth = 0;
    public HeaderScrollHelper scrollHelper;

    public ZYViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ZYViewPager(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        try {
            DisplayMetrics mDisplayMetrics = context.getResources().getDisplayMetrics();
            screenWidth = mDisplayMetrics.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.interceptEnabled = true;
    }

    public void setEnable(boolean enable) {
        this.pagerEnabled = enable;
    }

    /**
     * Hidden children, or children inside a hidden parent, never count as scrollable, so the pager
     * can take the swipe itself.
     */
    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return (super.canScroll(v, checkV, dx, x, y) && v.isShown());
    }

    /**
     * Any exception during dispatch is printed, and the event is reported as not consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * touchDown is set before the enabled checks, so it records the down even when the pager then
     * ignores it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDown = true ;
        }
        if (!pagerEnabled) return false;
        if (!interceptEnabled) {
            try{
                return super.onInterceptTouchEvent(ev);
            }catch (Exception e){
                e.printStackTrace();
            }
            return false;
        }
        float x = ev.getX();
        boolean canScrollLeft = false;
        boolean canScrollRight = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                APP.setEnableScrollToLeft(false);
                APP.setEnableScrollToRight(false);
                lastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (lastX - x);
                lastX = x;
                int scrollX = getScrollX();
                // At the start, with scrollX 0 or a scroll past one screen to the left, only a
                // rightward drag is flagged. For example, x going from 100 to 130 gives dx -30 and
                // sets the right flag; the left flag stays false.
                if (scrollIndex == 0 && (scrollX == 0 || (scrollX < 0 && Math.abs(scrollX) >= Math.abs(screenWidth)))) { //起始位置不允许左滑
                    canScrollLeft = false;
                    canScrollRight = dx < 0 ? true : false;
                } else {
                    // With no adapter, both flags stay false.
                    if (getAdapter() != null) {
                        int useScreenWidth = screenWidth;
                        // With a single page, the left flag is set whatever the direction.
                        if (getAdapter().getCount() == 1) {
                            canScrollLeft = true;
                            canScrollRight = false;
                        } else if (getCurrentItem() == (getAdapter().getCount() - 1) && scrollX == useScreenWidth * (getAdapter().getCount() - 1)) {
                            canScrollLeft = dx > 0 ? true : false;
                            canScrollRight = false;
                        } else {
                            canScrollLeft = false;
                            canScrollRight = false;
                        }
                    }
                }
                APP.setEnableScrollToLeft(canScrollLeft);
                APP.setEnableScrollToRight(canScrollRight);
                break;
        }

        try{
            // Without a recorded down, the pager never intercepts.
            if(touchDown == false) return false;
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pagerEnabled) return false;
        if (!interceptEnabled) {
            try{
                return super.onTouchEvent(ev);
            }catch (Exception e){
                e.printStackTrace();
            }
            return false;
        }
        float x = ev.getX();
        boolean canScrollLeft = false;
        boolean canScrollRight = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                APP.setEnableScrollToLeft(false);
                APP.setEnableScrollToRight(false);
                lastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (lastX - x);
                int scrollX = getScrollX();
                // Same edge rules as in onInterceptTouchEvent, but lastX is only updated after the
                // switch.
                if (scrollIndex == 0 && (scrollX == 0 || (scrollX < 0 && Math.abs(scrollX) >= Math.abs(screenWidth)))) { //起始位置不允许左滑
                    canScrollLeft = false;
                    canScrollRight = dx < 0 ? true : false;
                } else {
                    if (getAdapter() != null) {
                        int useScreenWidth = screenWidth;
                        if (getAdapter().getCount() == 1) {
                            canScrollLeft = true;
                            canScrollRight = false;
                        } else if (getCurrentItem() == (getAdapter().getCount() - 1) && scrollX == useScreenWidth * (getAdapter().getCount() - 1)) {
                            canScrollLeft = dx > 0 ? true : false;
                            canScrollRight = false;
                        } else {
                            canScrollLeft = false;
                            canScrollRight = false;
                        }
                    }
                }
                APP.setEnableScrollToLeft(canScrollLeft);
                APP.setEnableScrollToRight(canScrollRight);
                break;
        }
        // Updated for every action, so the next move measures dx from this event.
        lastX = x;
        try{
            return super.onTouchEvent(ev);
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * When false, both touch methods skip the edge logic and leave APP's flags untouched.
     */
    public void setIntercept(boolean mIntercept) {
        interceptEnabled = mIntercept;
    }

    public void setScrollIndex(int scrollIndex) {
        this.scrollIndex = scrollIndex;
    }

    /**
     * Same effect as setEnable.
     */
    public void setPagerIsEnable(boolean isEnable) {
        this.pagerEnabled = isEnable;
    }
}
