/*
 * RecyclerView that, on every touch-down, looks up the view with id feedback_main_root_layout in
 * its Activity and asks that view not to intercept the gesture, so the swipes that follow stay
 * with this list.
 */
package com.torbedor.iReader.feedback.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.read.R;

public class HorPhotoRecyclerView extends RecyclerView {

    public HorPhotoRecyclerView(Context context) {
        super(context);
    }

    public HorPhotoRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorPhotoRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            try {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    // Works only when the context is an Activity whose layout holds that id; any
                    // failure, such as a ClassCastException or a null lookup, is caught and
                    // printed, so touch handling carries on.
                    ViewParent viewParent = ((Activity) getContext()).findViewById(R.id.feedback_main_root_layout);
                    viewParent.requestDisallowInterceptTouchEvent(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every event, handled above or not, goes on to the normal RecyclerView dispatch.
        return super.dispatchTouchEvent(ev);
    }

    public float touchDownX;
    public float touchDownY;
    public float lastTouchX;
    public float lastTouchY;
}
