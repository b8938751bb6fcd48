/*
 * Image view that turns its drawable by up to 180 degrees around its centre over 300 ms. expand
 * and collapse set the expanded flag and restart the same animation. Each frame,
 * applyTransformation turns the interpolated time into rotation, running from 0 to 1 when
 * expanding or from 1 to 0 when collapsing, and onDraw converts that fraction into degrees.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import androidx.appcompat.widget.AppCompatImageView;

public class RotateMagazineImageView extends AppCompatImageView {

    public float                 rotation;
    public boolean               expanded        = false;
    public MagazineRotateAnimation animation;

    @Override
    public void onDraw(Canvas canvas) {
        // Rotates about the view centre. For example, a rotation of 0.5 draws the image at 90
        // degrees and 1 draws it at 180.
        canvas.rotate(rotation * 180.0f, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
    }

    public RotateMagazineImageView(Context context, AttributeSet attr) {
        super(context, attr);
        initAnimation();
    }

    public RotateMagazineImageView(Context context) {
        super(context);
        initAnimation();
    }


    private void initAnimation() {
        animation = new MagazineRotateAnimation();
        animation.setDuration(300);
    }

    public void expand() {
        expanded = true;
        // clearAnimation first, so a running animation is replaced and restarts from time 0.
        clearAnimation();
        startAnimation(animation);
    }

    public void collapse() {
        expanded = false;
        clearAnimation();
        startAnimation(animation);
    }

    public class MagazineRotateAnimation extends Animation {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // expanded is read on every frame, so the direction always matches the latest call to
            // expand or collapse.
            if (expanded) {
                rotation = interpolatedTime;
            } else {
                rotation = 1 - interpolatedTime;
            }
            invalidate();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // Fill-after keeps the last frame's transformation once the animation ends, and the
            // linear interpolator makes the turn run at a constant speed.
            setFillAfter(true);
            setInterpolator(new LinearInterpolator());
        }

    }
}
