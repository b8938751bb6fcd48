package com.vivo.adsdk.common.animation.listener;

import android.animation.AnimatorListenerAdapter;

/**
 * An animator's end listener that its owner can mark cancelled, so an end already on its way is
 * known to be stale (isCancelled).
 */
public abstract class AnimationEndListener extends AnimatorListenerAdapter {
    private volatile boolean cancelled;

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
