/*
 * Builds the ThreadPoolExecutor for ThreadPool with a caller-chosen queue order, zero keep-alive
 * and a thread factory that names threads per pool and sets their priority and non-daemon status.
 */
package com.torbedor.iReader.threadpool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

final class ThreadPoolFactory {

    /**
     * 初始化线程池
     */
    public static Executor createExecutor(int corePoolSize, int maxPoolSize, int threadPriority, QueueType tasksProcessingType) {
        // Only LIFO selects the deque; FIFO and any other value, null included, get an unbounded
        // LinkedBlockingQueue.
        BlockingQueue<Runnable> taskQueue = tasksProcessingType == QueueType.LIFO ? new LIFOLinkedBlockingDeque<Runnable>() : new LinkedBlockingQueue<Runnable>();
        return new ThreadPoolExecutor(corePoolSize, maxPoolSize, 0L, TimeUnit.MILLISECONDS, taskQueue, createThreadFactory(threadPriority));
    }

    private static ThreadFactory createThreadFactory(int threadPriority) {
        return new DefaultThreadFactory(threadPriority);
    }

    public static class DefaultThreadFactory implements ThreadFactory {

        /**
         * Each factory takes the next number from this static counter, while mThreadNumber counts
         * threads within one factory. The first two factories therefore name threads
         * "Default-pool-1-thread-1" and "Default-pool-2-thread-1".
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final AtomicInteger mThreadNumber = new AtomicInteger(1);
        private final ThreadGroup mGroup;
        private final int mThreadPriority;
        private final String mNamePrefix;

        public DefaultThreadFactory(int threadPriority) {
            mThreadPriority = threadPriority;
            SecurityManager s = System.getSecurityManager();
            // With a SecurityManager installed, its thread group is used; otherwise the group of
            // the thread constructing the factory is used.
            mGroup = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            mNamePrefix = "Default-pool-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 leaves the stack size to the platform default.
            Thread t = new Thread(mGroup, r, mNamePrefix + mThreadNumber.getAndIncrement(), 0);
            // New threads inherit daemon status from the creating thread, so the flag is cleared
            // to keep workers from being daemon threads.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            t.setPriority(mThreadPriority);
            return t;
        }
    }


}
