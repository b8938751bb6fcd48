package com.torbedor.iReader.ui.animation;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * An animation stepped by the drawing of a view: the view calls onCallDraw in each onDraw, which
 * works out the progress from the time passed, hands it (through the interpolator) to
 * applyTransformation, and asks the view to draw again while running. Repeats and the listener
 * work as with android.view.animation.Animation.
 */
public class IreaderAnimation {

    public interface IreaderAnimationListener {
        void onAnimationStart(IreaderAnimation animation);

        void onAnimationRepeat(IreaderAnimation animation);

        void onAnimationEnd(IreaderAnimation animation);
    }

    protected long mDuration = 300;
    protected long mStartOffset;
    protected long mStartTime = -1;
    protected int mRepeatCount;
    protected int mRepeatMode = Animation.RESTART;
    protected int mRepeated;
    protected boolean mRunning;
    protected boolean mStarted;
    protected Interpolator mInterpolator = new LinearInterpolator();
    protected IreaderAnimationListener mListener;

    /** Called with the interpolated progress, 0 to 1. */
    public void applyTransformation(float interpolatedTime) {
    }

    public void initialize() {
        mRepeated = 0;
    }

    public void setDuration(long duration) { mDuration = Math.max(0, duration); }

    public void setStartOffset(long offset) { mStartOffset = offset; }

    public void setRepeatCount(int count) { mRepeatCount = count; }

    public void setRepeatMode(int mode) { mRepeatMode = mode; }

    public void setInterpolator(Interpolator interpolator) { mInterpolator = interpolator; }

    public void setAnimationListener(IreaderAnimationListener listener) { mListener = listener; }

    /** Runs from the next frame drawn. */
    public void start() {
        initialize();
        mStartTime = -1;
        mRunning = true;
        mStarted = false;
    }

    public void reset() {
        mRunning = false;
        mStarted = false;
        mStartTime = -1;
        mRepeated = 0;
    }

    public void cancel() {
        if (mRunning && mListener != null) {
            mListener.onAnimationEnd(this);
        }
        mRunning = false;
    }

    public boolean isRunning() { return mRunning; }

    /** The first step has been drawn since start(). */
    public boolean hasStarted() { return mStarted; }

    /** It ran to its end (or was cancelled) since start(). */
    public boolean hasEnded() { return mStarted && !mRunning; }

    /** One step, from the view's onDraw. */
    public void onCallDraw(View view) {
        step(view::invalidate);
    }

    /** One step, from the drawable's draw. */
    public void onCallDraw(Drawable drawable) {
        step(drawable::invalidateSelf);
    }

    private void step(Runnable redraw) {
        if (!mRunning) {
            return;
        }
        long now = android.view.animation.AnimationUtils.currentAnimationTimeMillis();
        if (mStartTime < 0) {
            mStartTime = now + mStartOffset;
        }
        if (now < mStartTime) {
            redraw.run();
            return;
        }
        if (!mStarted) {
            mStarted = true;
            if (mListener != null) {
                mListener.onAnimationStart(this);
            }
        }
        float f = mDuration == 0 ? 1f : Math.min(1f, (now - mStartTime) / (float) mDuration);
        boolean reverse = mRepeatMode == Animation.REVERSE && (mRepeated & 1) == 1;
        applyTransformation(mInterpolator.getInterpolation(reverse ? 1f - f : f));
        if (f >= 1f) {
            if (mRepeatCount == Animation.INFINITE || mRepeated < mRepeatCount) {
                mRepeated++;
                mStartTime = now;
                if (mListener != null) {
                    mListener.onAnimationRepeat(this);
                }
            } else {
                mRunning = false;
                if (mListener != null) {
                    mListener.onAnimationEnd(this);
                }
                return;
            }
        }
        redraw.run();
    }
}
