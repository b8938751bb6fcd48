/*
 * Holds a lazily created, shared scheduled executor with one core thread.
 */
package anim;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Single-threaded thread pool
 */
public final class AnimExecutor extends ScheduledThreadPoolExecutor {
    public static volatile AnimExecutor instance;

    public static AnimExecutor getInstance() {
        // Double-checked locking: the volatile field lets later calls skip the lock once the
        // instance is published.
        if (instance == null) {
            synchronized (AnimExecutor.class) {
                if (instance == null) {
                    instance = new AnimExecutor();
                }
            }
        }
        return instance;
    }

    public AnimExecutor() {
        // The discard policy drops rejected tasks silently, for example after shutdown, instead of
        // raising RejectedExecutionException.
        super(1, new ThreadPoolExecutor.DiscardPolicy());
    }
}
