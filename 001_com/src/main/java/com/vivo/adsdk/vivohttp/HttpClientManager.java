package com.vivo.adsdk.vivohttp;

import com.vivo.adsdk.common.util.thread.AdThreadFactory;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs requests on a small pool; waiting requests start by priority (lower value first, ad
 * queries 0 before material downloads 1-5), then in submission order.
 */
public class HttpClientManager {
    private static final HttpClientManager INSTANCE = new HttpClientManager();
    private final AtomicLong mSequence = new AtomicLong();
    private volatile ThreadPoolExecutor mExecutor;
    private boolean mDebug;

    public static HttpClientManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(boolean debug) {
        mDebug = debug;
        if (mExecutor == null) {
            mExecutor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
                    new PriorityBlockingQueue<Runnable>(), new AdThreadFactory("vivo_ad_http"));
            mExecutor.allowCoreThreadTimeOut(true);
        }
    }

    public boolean isDebug() {
        return mDebug;
    }

    public <T> Future<T> submit(Request<T> request) {
        if (mExecutor == null) {
            init(false);
        }
        PriorityTask<T> task = new PriorityTask<>(request, request.getRequestedPriority(), mSequence.getAndIncrement());
        mExecutor.execute(task);
        return task;
    }

    private static class PriorityTask<T> extends FutureTask<T> implements Comparable<PriorityTask<?>> {
        private final int mPriority;
        private final long mOrder;

        PriorityTask(Request<T> request, int priority, long order) {
            super(request);
            mPriority = priority;
            mOrder = order;
        }

        @Override
        public int compareTo(PriorityTask<?> other) {
            if (mPriority != other.mPriority) {
                return mPriority < other.mPriority ? -1 : 1;
            }
            return Long.compare(mOrder, other.mOrder);
        }
    }
}
