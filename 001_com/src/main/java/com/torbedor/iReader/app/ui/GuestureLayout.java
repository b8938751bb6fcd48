package com.torbedor.iReader.app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * Wraps a page so it can be swiped away from its left edge: the page follows the finger, and a
 * release past a third of its width (or a close()) slides it out and goes back, as the back key
 * would.
 */
public class GuestureLayout extends FrameLayout {
    public static final int EDGE_LEFT = 1;
    public static final int DURATION = 250;

    public Activity activity;
    public View content;
    public Interpolator interpolator;
    public boolean enableGesture = true;
    public int edgeFlags = EDGE_LEFT;
    public int edgeSize;
    public int touchSlop;
    public float downX;
    public boolean dragging;
    public boolean closing;

    public GuestureLayout(Context context) {
        this(context, new DecelerateInterpolator());
    }

    public GuestureLayout(Context context, Interpolator interpolator) {
        super(context);
        this.interpolator = interpolator;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeSize = (int) (24 * context.getResources().getDisplayMetrics().density);
    }

    /** Puts the page's view inside this layout; the layout is what the page shows from now on. */
    public GuestureLayout attachFragment(Activity activity, View view) {
        this.activity = activity;
        this.content = view;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return this;
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    /** Lets the page below show through while this one is dragged aside. */
    public void convertToTranslucent() {
        if (activity != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableGesture || closing || content == null || (edgeFlags & EDGE_LEFT) == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downX <= edgeSize && ev.getX() - downX > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging || content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(Math.max(0, ev.getX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (content.getTranslationX() > getWidth() / 3f) {
                    close();
                } else {
                    content.animate().translationX(0).setInterpolator(interpolator).setDuration(DURATION).start();
                }
                return true;
            default:
                return true;
        }
    }

    /** Slides the page out to the right, then goes back. */
    public void close() {
        if (closing) {
            return;
        }
        closing = true;
        if (content == null) {
            goBack();
            return;
        }
        content.animate().translationX(getWidth()).setInterpolator(interpolator).setDuration(DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        goBack();
                    }
                }).start();
    }

    /** Goes back; a back the page did not leave on (a dialog took it) puts the page in place again. */
    public void goBack() {
        if (activity != null && !activity.isFinishing()) {
            activity.onBackPressed();
        }
        if (content != null) {
            content.setTranslationX(0);
        }
        closing = false;
    }
}
