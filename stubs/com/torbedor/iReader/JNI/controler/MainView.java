// Stand-in for the native engine's page view: draws the page core laid out and passes taps,
// flings and long presses to core.
package com.torbedor.iReader.JNI.controler;

import android.content.Context;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.torbedor.iReader.JNI.core;

public class MainView extends FrameLayout {
    private final core mCore;
    private final MyGestureDetector mGestureDetector;

    public MainView(Context context, core engine) {
        super(context);
        mCore = engine;
        setWillNotDraw(false);
        mGestureDetector = new MyGestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return mCore.onSingleTap((int) e.getX(), (int) e.getY());
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                return e1 != null && mCore.onFliping((int) e1.getX(), (int) e1.getY(), (int) e2.getX(), (int) e2.getY(), vx, vy);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mCore.onLongPress((int) e.getX(), (int) e.getY());
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            mCore.onSurfaceChange(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mCore.drawPage(canvas);
    }
}
