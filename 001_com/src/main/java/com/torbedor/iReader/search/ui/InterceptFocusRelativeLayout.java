package com.torbedor.iReader.search.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import callback.TouchListener;

/** A RelativeLayout that tells its listener of each touch before its children get it (the search page shows the keyboard on touch). */
public class InterceptFocusRelativeLayout extends RelativeLayout {
    public TouchListener touchListener;

    public InterceptFocusRelativeLayout(Context context) {
        super(context);
    }

    public InterceptFocusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDispatchTouch(TouchListener listener) {
        touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            touchListener.onDispatchTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
