/*
 * Splits each touch gesture between the reading view and an inserted-page ad container while ad
 * insertion is switched on. dispatchTouchEvent picks the targets for each action.
 * dispatchToBookView sends events to the reading side. isInBookRect and getBookTop use the
 * fragment's ad rectangle to test hits and to shift y into the container's coordinates. downPoint
 * and touchMoved carry state from DOWN through MOVE and UP. setFragment must be called before
 * touches arrive while an ad is visible, because the DOWN branch calls the fragment without a null
 * check.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vellelor.iReader.R;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.tools.Util;

/**
 * 将触摸事件分发给阅读视图和插页广告
 */
public class InsertPageAdContainerFrameLayout extends FrameLayout{
    /**
     * Where the current gesture went down, in this layout's coordinates; MOVE measures drag
     * distance from here.
     */
    private Point downPoint = new Point();
    /**
     * Scaled system slop in pixels; a move at least this far from downPoint turns the gesture into
     * a drag.
     */
    private int touchSlop;
    /**
     * Reset on each DOWN and latched true once the slop is reached, so later small moves do not
     * undo it; UP reads it to choose drag or tap handling.
     */
    private boolean touchMoved;
    private RalvoLiaFragment fragment;
    /**
     * Read once at construction and stays false when no AdProxy is available, so the ad path is
     * then never used.
     */
    private boolean adInsertEnabled;

    public void setFragment(RalvoLiaFragment fragment) {
        this.fragment = fragment;
    }

    public InsertPageAdContainerFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public InsertPageAdContainerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public InsertPageAdContainerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        AdProxy adProxy = ProxyFactory.createProxy(AdProxy.class);
        if (adProxy != null) {
            adInsertEnabled = AdUtil.isSwitchAdInsert(adProxy);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Looked up on every event; when insertion is off the container is hidden and normal
        // FrameLayout dispatch runs.
        ViewGroup adContainer = findViewById(R.id.ad_container);
        if (!adInsertEnabled){
            adContainer.setVisibility(View.GONE);
            return super.dispatchTouchEvent(ev);
        }else {
            adContainer.setVisibility(View.VISIBLE);
        }
        View insertAdView = adContainer.getChildAt(0);
        // -1 matches no visibility constant, so an empty container falls through to normal
        // dispatch below.
        int adVisible = -1;

        boolean adClick = false;
        if (insertAdView != null) {
            adVisible = insertAdView.getVisibility();
            Object tag = insertAdView.getTag();
            if (tag != null) {
                // The tag is compared by its string form, and only this exact value marks the ad
                // as clickable.
                adClick = "param_ad_can_click".equals(String.valueOf(tag));
            }
        }
        if (adVisible != View.VISIBLE) {
            return super.dispatchTouchEvent(ev);
        } else {
            int touchX = (int) ev.getX();
            int touchY = (int) ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    fragment.onAdTouchDown();
                    downPoint.set(touchX, touchY);
                    touchMoved = false;
                    // The book view always receives DOWN so it can track the gesture. The ad gets
                    // a copy only inside the ad rectangle, with y shifted by the rectangle's top:
                    // with top 300, a touch at y 450 reaches the ad at y 150.
                    dispatchToBookView(ev);
                    if (isInBookRect(touchX, touchY)) {
                        ev.setLocation(touchX, touchY - getBookTop());
                        adContainer.dispatchTouchEvent(ev);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // With a touchSlop of 16, a finger 20 px from the down point sets touchMoved,
                    // and every later MOVE goes to the book view.
                    double distance = Util.calculateA2B(downPoint, new Point(touchX, touchY));
                    if (distance >= touchSlop) {
                        touchMoved = true;
                    }
                    if (touchMoved) {
                        dispatchToBookView(ev);
                        ev.setLocation(touchX, touchY - getBookTop());
                        // The ad receives CANCEL so it drops any pending press while the page is
                        // being dragged.
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        adContainer.dispatchTouchEvent(ev);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A drag ends with UP for the book view and CANCEL for the ad.
                    if (touchMoved) {
                        dispatchToBookView(ev);
                        if (isInBookRect(touchX, touchY)) {
                            ev.setLocation(touchX, touchY - getBookTop());
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                            adContainer.dispatchTouchEvent(ev);
                        }
                    } else {
                        if (isInBookRect(touchX, touchY)) {
                            //如果广告可以点击，按键当广告处理
                            if (fragment.canDispatchAdClick() && adClick) {
                                ev.setLocation(touchX, touchY - getBookTop());
                                adContainer.dispatchTouchEvent(ev);
                                // After the ad has taken the click, the book view receives CANCEL
                                // instead of UP.
                                ev.setAction(MotionEvent.ACTION_CANCEL);
                            } else {
                                ev.setAction(MotionEvent.ACTION_CANCEL);
                                ev.setLocation(touchX, touchY - getBookTop());
                                adContainer.dispatchTouchEvent(ev);
                                ev.setAction(MotionEvent.ACTION_UP);
                            }
                        }
                        // Restores the unshifted coordinates, because the ad dispatch above
                        // changed the event in place.
                        ev.setLocation(touchX,touchY);
                        dispatchToBookView(ev);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    dispatchToBookView(ev);
                    // Sent straight to the ad child rather than through the container, with
                    // unshifted coordinates.
                    insertAdView.dispatchTouchEvent(ev);
                    break;
            }
            // Claims every event of the gesture; children get events only through the explicit
            // dispatches above.
            return true;
        }
    }

    /**
     * Normally targets the bookview child, but with more than two children the last-added child
     * receives the events instead.
     */
    private void dispatchToBookView(MotionEvent ev) {
        View v = (View) findViewById(R.id.bookview);
        int count = getChildCount();
        if (count > 2) {
            v = getChildAt(count - 1);
        }
        if (v != null) {
            v.dispatchTouchEvent(ev);
        }
    }

    /**
     * False when there is no fragment or no rectangle, so the ad then receives nothing on DOWN or
     * on a tap.
     */
    private boolean isInBookRect(int x, int y) {
        if (fragment == null) {
            return false;
        }
        RectF rect = fragment.getAdRect();
        if (rect == null) {
            return false;
        }
        return rect.contains(x, y);
    }

    /**
     * The rectangle's top truncated to int, or 0 when there is no fragment or no rectangle, which
     * leaves y unshifted.
     */
    private int getBookTop() {
        if(fragment == null){
            return 0;
        }
        RectF rect = fragment.getAdRect();
        if (rect != null){
            return (int) rect.top;
        }
        return 0;
    }
}
