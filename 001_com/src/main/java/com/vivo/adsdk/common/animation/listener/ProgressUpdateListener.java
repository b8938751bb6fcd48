package com.vivo.adsdk.common.animation.listener;

import android.animation.ValueAnimator;

/**
 * Passes an animator's frames to the given listener until it is marked cancelled; a frame
 * already queued after that is dropped.
 */
public class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final ValueAnimator.AnimatorUpdateListener listener;
    private volatile boolean cancelled;

    public ProgressUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        this.listener = listener;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (!cancelled && listener != null) {
            listener.onAnimationUpdate(animation);
        }
    }
}
