package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.ui.animation.IreaderAnimation;

/**
 * A view that fades a loaded cover in over its placeholder: startAnimation() runs mCoverAnimation,
 * which the subclass steps from onDraw (onCallDraw) and which moves mInterpolatedTime from 0 to 1;
 * the subclass draws the cover with that alpha.
 */
public class CustomAnimationView extends View {
    public static final long COVER_ANIMATION_DURATION = 300;

    public float mInterpolatedTime;
    public IreaderAnimation mCoverAnimation;

    public CustomAnimationView(Context context) {
        super(context);
    }

    public CustomAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Starts the fade-in from nothing. */
    public void startAnimation() {
        if (mCoverAnimation == null) {
            mCoverAnimation = new CoverAnimation();
            mCoverAnimation.setDuration(COVER_ANIMATION_DURATION);
        }
        mCoverAnimation.reset();
        mInterpolatedTime = 0f;
        mCoverAnimation.start();
        invalidate();
    }

    /** Stops the fade: the cover is back to not shown. */
    public void resetAnimation() {
        if (mCoverAnimation != null) {
            mCoverAnimation.reset();
        }
        mInterpolatedTime = 0f;
    }

    public class CoverAnimation extends IreaderAnimation {
        @Override
        public void applyTransformation(float interpolatedTime) {
            mInterpolatedTime = interpolatedTime;
        }
    }
}
