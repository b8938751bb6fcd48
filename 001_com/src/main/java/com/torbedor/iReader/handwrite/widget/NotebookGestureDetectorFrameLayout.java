package com.torbedor.iReader.handwrite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Watches the touches passing to its children and reports flings by direction, without taking
 * the touches away from the children.
 */
public class NotebookGestureDetectorFrameLayout extends FrameLayout {
    public static final int SWIPE_LEFT = 1;
    public static final int SWIPE_RIGHT = 2;
    public static final int SWIPE_UP = 3;
    public static final int SWIPE_DOWN = 4;

    public interface OnSwipeListener {
        void onSwipe(int type);
    }

    private OnSwipeListener swipeListener;
    private final GestureDetector detector;

    public NotebookGestureDetectorFrameLayout(Context context) {
        this(context, null);
    }

    public NotebookGestureDetectorFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null || swipeListener == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                if (Math.abs(dx) > Math.abs(dy)) {
                    swipeListener.onSwipe(dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
                } else {
                    swipeListener.onSwipe(dy < 0 ? SWIPE_UP : SWIPE_DOWN);
                }
                return false;
            }
        });
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        swipeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }
}
