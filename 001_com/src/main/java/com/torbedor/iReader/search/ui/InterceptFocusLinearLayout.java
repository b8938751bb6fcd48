package com.torbedor.iReader.search.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import callback.TouchListener;

/** A LinearLayout that tells its listener of each touch before its children get it (the search page shows the keyboard on touch). */
public class InterceptFocusLinearLayout extends LinearLayout {
    public TouchListener touchListener;

    public InterceptFocusLinearLayout(Context context) {
        super(context);
    }

    public InterceptFocusLinearLayout(Context context, AttributeSet attrs) {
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
