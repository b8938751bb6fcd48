package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.callback2.StateCallback;

/**
 * Page-by-page comic reader: moves a page back or forward on command and reports a drag past
 * the first page (onOverScrollStart) or past the last one (onOverScrollEnd).
 */
public class CartoonViewPager extends ViewPager {

    public interface PageChangeCallback extends ViewPager.OnPageChangeListener {
    }

    public StateCallback overScrollListener;
    private final int touchSlop;
    private float downX;
    private boolean overScrollReported;

    public CartoonViewPager(Context context) {
        this(context, null);
    }

    public CartoonViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOverScrollListener(StateCallback listener) {
        overScrollListener = listener;
    }

    public void moveTo(int page, boolean smooth) {
        setCurrentItem(page, smooth);
    }

    public void pageUp() {
        if (getCurrentItem() > 0) {
            setCurrentItem(getCurrentItem() - 1, true);
        } else if (overScrollListener != null) {
            overScrollListener.onOverScrollStart();
        }
    }

    public void pageDown() {
        PagerAdapter adapter = getAdapter();
        if (adapter != null && getCurrentItem() < adapter.getCount() - 1) {
            setCurrentItem(getCurrentItem() + 1, true);
        } else if (overScrollListener != null) {
            overScrollListener.onOverScrollEnd();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                overScrollReported = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkOverScroll(ev.getX() - downX);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void checkOverScroll(float dx) {
        PagerAdapter adapter = getAdapter();
        if (overScrollReported || overScrollListener == null || adapter == null || Math.abs(dx) < touchSlop) {
            return;
        }
        if (dx > 0 && getCurrentItem() == 0) {
            overScrollReported = true;
            overScrollListener.onOverScrollStart();
        } else if (dx < 0 && getCurrentItem() == adapter.getCount() - 1) {
            overScrollReported = true;
            overScrollListener.onOverScrollEnd();
        }
    }
}
