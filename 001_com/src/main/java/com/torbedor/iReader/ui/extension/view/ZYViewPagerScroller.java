/*
 * Scroller that makes every scroll it starts take the time held in duration, whatever duration a
 * caller passes in.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * ViewPager 滚动器，所有滚动均使用固定时长
 */
public class ZYViewPagerScroller extends Scroller {
    /**
     * Scroll time in milliseconds; it is public and also changed through setZYDuration, and it
     * applies to scrolls started after the change.
     */
    public int duration = 1000;

    public ZYViewPagerScroller(Context context) {
        super(context);
    }

    public ZYViewPagerScroller(Context context,Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is ignored in favour of the field, so a ViewPager asking for a
        // short or long snap still scrolls for the same time.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    public int getZYDuration() {
        return duration;
    }

    public void setZYDuration(int newDuration) {
        this.duration = newDuration;
    }
}
