package com.torbedor.iReader.handwrite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/** A LinearLayout that lets a gesture listener see the touches passing to its children. */
public class LinearLayoutGestureDetector extends LinearLayout {
    private GestureDetector detector;

    public LinearLayoutGestureDetector(Context context) {
        super(context);
    }

    public LinearLayoutGestureDetector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureListener(GestureDetector.OnGestureListener listener) {
        detector = listener == null ? null : new GestureDetector(getContext(), listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (detector != null) {
            detector.onTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
