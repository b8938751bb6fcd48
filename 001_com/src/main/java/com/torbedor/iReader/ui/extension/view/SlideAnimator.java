package com.torbedor.iReader.ui.extension.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/** Slides a thumb from one x to another, telling the callback each step's distance. */
public class SlideAnimator {
    public static final long DURATION_MS = 200;

    public interface SlideCallback {
        void onSlideStarted();

        void onSlideFinished();

        void onSlideProgress(int distance);

        /** Whether the thumb can still move (not yet against a track end). */
        boolean isThumbInsideTrack();
    }

    private SlideCallback callback;
    private ValueAnimator animator;
    private int lastX;

    public static SlideAnimator create() {
        return new SlideAnimator();
    }

    public SlideAnimator setCallback(SlideCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start(int startX, int endX) {
        lastX = startX;
        animator = ValueAnimator.ofInt(startX, endX);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(a -> {
            int x = (Integer) a.getAnimatedValue();
            int distance = x - lastX;
            lastX = x;
            if (callback != null && distance != 0) {
                callback.onSlideProgress(distance);
                if (!callback.isThumbInsideTrack()) {
                    a.cancel();
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean done;

            @Override
            public void onAnimationEnd(Animator a) {
                if (!done && callback != null) {
                    done = true;
                    callback.onSlideFinished();
                }
            }
        });
        if (callback != null) {
            callback.onSlideStarted();
        }
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }
}
