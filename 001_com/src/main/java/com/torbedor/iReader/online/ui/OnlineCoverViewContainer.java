package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Stack of online pages: a pushed page slides in over the others, removeTopView slides the top
 * one out and shows the page below. Only the two top pages stay attached; older ones wait in
 * hiddenViews and come back as the stack shrinks. A swipe to the right goes back a page.
 */
public class OnlineCoverViewContainer extends FrameLayout {

    public interface ViewStateListener {
        /** A page became the top one after the page above it was removed. */
        void onViewShown(View view);

        /** Whether there is a page to go back to changed. */
        void onBackVisibilityChanged(boolean isVisible);
    }

    public static final int MAX_ATTACHED = 2;
    public static final int ANIM_DURATION = 250;

    public final ArrayList<View> hiddenViews = new ArrayList<>();
    public ViewStateListener listener;
    public boolean canScrollLeft = true;
    public boolean canScrollRight = true;
    public boolean animating;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public OnlineCoverViewContainer(Context context) {
        this(context, null);
    }

    public OnlineCoverViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnViewStateChangeListener(ViewStateListener l) {
        listener = l;
    }

    public void setCanScrollLeft(boolean can) {
        canScrollLeft = can;
    }

    public void setCanScrollRight(boolean can) {
        canScrollRight = can;
    }

    /** False while a page slides in or out. */
    public boolean isReady() {
        return !animating;
    }

    public boolean hasPreviousPage() {
        return getChildCount() + hiddenViews.size() > 1;
    }

    /** Puts the page on top; an immersive page shows at once, others slide in from the right. */
    public void pushView(View view, boolean isImmersive) {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        while (getChildCount() > MAX_ATTACHED) {
            View old = getChildAt(0);
            removeViewAt(0);
            hiddenViews.add(old);
        }
        if (!isImmersive && getWidth() > 0 && getChildCount() > 1) {
            animating = true;
            view.setTranslationX(getWidth());
            view.animate().translationX(0).setDuration(ANIM_DURATION)
                    .withEndAction(() -> animating = false).start();
        }
        if (listener != null) {
            listener.onBackVisibilityChanged(hasPreviousPage());
        }
    }

    /** Removes the top page if there is one below it. */
    public void removeTopView() {
        if (animating || !hasPreviousPage()) {
            return;
        }
        final View top = getChildAt(getChildCount() - 1);
        if (getWidth() > 0) {
            animating = true;
            top.animate().translationX(getWidth()).setDuration(ANIM_DURATION)
                    .withEndAction(() -> {
                        animating = false;
                        dropTop(top);
                    }).start();
        } else {
            dropTop(top);
        }
    }

    public void goBack() {
        removeTopView();
    }

    private void dropTop(View top) {
        removeView(top);
        if (!hiddenViews.isEmpty()) {
            addView(hiddenViews.remove(hiddenViews.size() - 1), 0);
        }
        if (listener != null) {
            if (getChildCount() > 0) {
                listener.onViewShown(getChildAt(getChildCount() - 1));
            }
            listener.onBackVisibilityChanged(hasPreviousPage());
        }
    }

    /** Tells the listener the top page is shown again (the activity came back). */
    public void onResume() {
        if (listener != null && getChildCount() > 0) {
            listener.onViewShown(getChildAt(getChildCount() - 1));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (dx > touchSlop && dx > 2 * Math.abs(ev.getY() - downY)) {
                    dragging = canScrollRight && hasPreviousPage();
                    return dragging;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            dragging = false;
            goBack();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        return true;
    }
}
