// Stand-in for the click-statistics SDK's overlay layout: it covers the window without taking any
// touch, and with no statistics service there is nothing to record.
package com.wh.stat.layout;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class StatLayout extends FrameLayout {
    public StatLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
