package com.vivo.adsdk.common.util.thread;

import com.vivo.adsdk.common.util.VADLog;

import java.util.concurrent.Callable;

/**
 * Calls the wrapped task; what it throws is logged and the result is null.
 */
public class SafeCallable<T> implements Callable<T> {
    private final Callable<T> mCallable;

    public SafeCallable(Callable<T> callable) {
        mCallable = callable;
    }

    @Override
    public T call() {
        if (mCallable == null) {
            return null;
        }
        try {
            return mCallable.call();
        } catch (Throwable t) {
            VADLog.e("SafeCallable", "task failed", t);
            return null;
        }
    }
}
