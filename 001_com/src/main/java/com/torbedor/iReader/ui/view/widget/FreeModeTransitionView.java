package com.torbedor.iReader.ui.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The screen shown while the app switches to free mode: a white cover with a dot that pulses in
 * cycles of 800 ms until startFadeOut, which fades the cover away in 300 ms.
 */
public class FreeModeTransitionView extends View {

    public interface TransitionListener {
        /** One pulse cycle ended. */
        void transitionAnimationCompleted();

        /** The fade-out ended; the cover is gone. */
        void onTransitionFinished();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TransitionListener mListener;
    private ValueAnimator mPulse;
    private ValueAnimator mFade;
    private float mPulseValue;
    private boolean mBlinking;

    public FreeModeTransitionView(Context context) {
        this(context, null);
    }

    public FreeModeTransitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#FFE8554D"));
        setBackgroundColor(Color.WHITE);
    }

    public void setTransitionListener(TransitionListener listener) {
        mListener = listener;
    }

    public boolean isBlinking() {
        return mBlinking;
    }

    public void startAnimations() {
        if (mPulse != null && mPulse.isRunning() || mFade != null) {
            return;
        }
        mPulse = ValueAnimator.ofFloat(0f, 1f, 0f);
        mPulse.setDuration(800);
        mPulse.setRepeatCount(ValueAnimator.INFINITE);
        mPulse.addUpdateListener(animation -> {
            mPulseValue = (float) animation.getAnimatedValue();
            invalidate();
        });
        mPulse.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (mListener != null) {
                    mListener.transitionAnimationCompleted();
                }
            }
        });
        mBlinking = true;
        mPulse.start();
    }

    public void startFadeOut() {
        if (mFade != null) {
            return;
        }
        mBlinking = false;
        if (mPulse != null) {
            mPulse.cancel();
        }
        mFade = ValueAnimator.ofFloat(1f, 0f);
        mFade.setDuration(300);
        mFade.addUpdateListener(animation -> setAlpha((float) animation.getAnimatedValue()));
        mFade.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
                if (mListener != null) {
                    mListener.onTransitionFinished();
                }
            }
        });
        mFade.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 20f * (0.5f + mPulseValue / 2f);
        mPaint.setAlpha((int) (255 * (0.3f + 0.7f * mPulseValue)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mPulse != null) {
            mPulse.cancel();
        }
        mBlinking = false;
    }
}
