/*
 * Hosts a panel that lists Token items at the right of the reading screen and closes it when the
 * user taps outside it. showClassLayout inflates and fills the panel, places it at a given top
 * offset, starts an unfold animation and routes this layout's touches into a gesture detector. A
 * single tap outside the panel's hit rect becomes onCloseRequested, which calls the panel's class
 * callback.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.read.R;

import java.util.ArrayList;

import app.book.model.Token;
import app.popup2.TapListener;

public class ReadClassRootFrameLayout extends FrameLayout {
    public GestureDetector gestureDetector;
    public ReadClassLayout classLayout;
    public Rect bounds;

    public ReadClassRootFrameLayout(Context context) {
        super(context);
    }

    public ReadClassRootFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadClassRootFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each call inflates and adds a new panel, and the field keeps only the latest. Width is 45%
     * of the display: on 1080 px that is 486 px, with a left margin of 594 px.
     */
    public void showClassLayout(int top, ArrayList<Token> items) {
        classLayout = (ReadClassLayout) ((LayoutInflater) APP.getAppContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.read_class2, null);
        classLayout.setClassItem(items);
        classLayout.buildItems();
        float density = 0.45F;
        float layoutWidth = density * DeviceInfor.DisplayWidth();
        int width = (int) layoutWidth;
        LayoutParams params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        params.setMargins((int) (DeviceInfor.DisplayWidth() - layoutWidth), top, 0, 0);
        this.addView(classLayout, params);

        // X scale stays at 1 while Y grows from 20% to full over 300 ms, pivoting on the panel's
        // top-left, so it unfolds downward.
        ScaleAnimation anim = new ScaleAnimation(1.0F, 1.0F, 0.2F, 1.0F);
        anim.setDuration(300);
        classLayout.setAnimation(anim);

        // Only a starting value; each single tap overwrites bounds with the panel's current hit
        // rect before testing the point.
        this.bounds = new Rect(
                params.leftMargin,
                params.topMargin,
                params.leftMargin + params.width,
                params.topMargin + params.height
        );
        this.gestureDetector = new GestureDetector(new SingleTapListener());
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return ReadClassRootFrameLayout.this.gestureDetector.onTouchEvent(event);
            }
        });
    }

    public ReadClassLayout getLayout() {
        return classLayout;
    }

    /**
     * A long-press activation never closes the panel, and nothing happens without a panel or
     * callback.
     */
    public void onCloseRequested(boolean longPressActivation) {
        if (!longPressActivation && classLayout != null) {
            TapListener listener = classLayout.getClassCallBack();
            if (listener != null) {
                listener.onTap();
            }
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * Children still get the event through super, but returning true keeps the whole gesture
     * coming to this layout, so the tap detector sees the up event.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
        return true;
    }

    /**
     * Takes effect only after showClassLayout has created the panel; earlier calls are dropped.
     */
    public void setListener_ItemCallBack(TapListener list_ItemCallBack) {
        if (this.classLayout != null) {
            this.classLayout.setListener_ItemCallBack(list_ItemCallBack);
        }
    }

    public class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
        public SingleTapListener() {
        }

        public boolean onSingleTapUp(MotionEvent e) {
            // Coordinates are relative to this layout, the same space as the panel's hit rect
            // stored in bounds.
            ReadClassRootFrameLayout.this.classLayout.getHitRect(ReadClassRootFrameLayout.this.bounds);
            if (!ReadClassRootFrameLayout.this.bounds.contains((int) e.getX(), (int) e.getY())) {
                ReadClassRootFrameLayout.this.onCloseRequested(false);
                return true;
            }
            return super.onSingleTapUp(e);
        }
    }
}
