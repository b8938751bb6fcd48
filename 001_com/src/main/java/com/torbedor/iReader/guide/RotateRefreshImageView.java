/*
 * Image view that spins its drawable around its centre while a refresh is running. startRefreshing
 * sets the flag and starts a repeating linear animation. Each frame, that animation stores the
 * fraction of the current turn in rotation and invalidates, and onDraw turns the fraction into
 * degrees.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Refresh icon that turns a full 360 degrees every 400 ms, repeating, and stops on a whole turn
 * once refreshing is cleared.
 */
public class RotateRefreshImageView extends AppCompatImageView {
    public float                     rotation;
    public boolean                   refreshing = false;
    public RefreshRotateAnimation    animation;


    public RotateRefreshImageView(Context context) {
        super(context);
        initAnimation();
    }

    public RotateRefreshImageView(Context context, AttributeSet attr) {
        super(context, attr);
        initAnimation();
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        // For example, a rotation of 0.25 draws the image at 90 degrees.
        canvas.rotate(rotation * 360.0f, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
        // Stopping is tied to drawing: the animation is cleared only on a frame where rotation is
        // exactly 0 or 1, and only once refreshing is false.
        if (!refreshing && (rotation == 0f || rotation == 1f)) {
            clearAnimation();
        }
    }

    private void initAnimation() {
        animation = new RefreshRotateAnimation();
        animation.setDuration(400);
    }

    /**
     * Starts the spin; stopRefreshing only marks the state, and onDraw ends it on the
     * next whole turn.
     */
    public void startRefreshing() {
        refreshing = true;
        startAnimation(animation);
    }

    public void stopRefreshing() {
        refreshing = false;
    }

    public class RefreshRotateAnimation extends Animation {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Runs from 0 to 1 within each 400 ms turn and starts again at 0 when the turn
            // repeats.
            rotation = interpolatedTime;
            invalidate();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setFillAfter(true);
            // RESTART with INFINITE repeats runs each turn from 0 to 1 again instead of reversing,
            // so the spin continues in one direction until it is cleared.
            setRepeatMode(Animation.RESTART);
            setRepeatCount(Animation.INFINITE);
            setInterpolator(new LinearInterpolator());
        }
    }
}
