package com.torbedor.tripartite.base.utils;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread. */
public final class ZYQueuedWork {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ZYQueuedWork() {
    }

    public static void runInMain(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            work.run();
        } else {
            MAIN.post(work);
        }
    }

    public static void runInMain(Runnable work, long delayMillis) {
        MAIN.postDelayed(work, delayMillis);
    }
}
