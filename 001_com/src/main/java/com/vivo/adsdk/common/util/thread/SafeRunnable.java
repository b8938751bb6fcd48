package com.vivo.adsdk.common.util.thread;

import com.vivo.adsdk.common.util.VADLog;

/**
 * Runs the wrapped task and logs what it throws, so an ad task never takes its thread down.
 */
public class SafeRunnable implements Runnable {
    private final Runnable mRunnable;

    public SafeRunnable(Runnable runnable) {
        mRunnable = runnable;
    }

    @Override
    public void run() {
        if (mRunnable == null) {
            return;
        }
        try {
            mRunnable.run();
        } catch (Throwable t) {
            VADLog.e("SafeRunnable", "task failed", t);
        }
    }
}
