/*
 * Hands out one shared Executor. It creates the executor lazily under the class lock, and creates
 * a new one whenever the current one is null or shut down. The default pool comes from
 * ThreadPoolFactory with core size 3, a maximum of at least 3, priority one below normal and a
 * FIFO queue. The four-argument getExecutor applies its own settings only when it is the call that
 * creates the pool. submit and shutDown take the same class lock, so a submit through submit
 * cannot interleave with a shutdown.
 */
package com.torbedor.iReader.threadpool;

import com.torbedor.iReader.app.APP;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * 使用线程池
 *
 */
public class ThreadPool {
    private static Executor mExecutorService;
    public static final int DEFAULT_THREAD_POOL_SIZE = 3;
    private static final int DEFAULT_THREAD_PRIORITY = Thread.NORM_PRIORITY - 1;
    private static final QueueType DEFAULT_QUEUETYPE = QueueType.FIFO;

    /**
     * The maximum pool size is the core count raised to at least 3: 2 cores gives 3, and 8 cores
     * gives 8.
     */
    private static Executor createExecutor() {
        int cores = APP.getNumCores();
        cores = cores < DEFAULT_THREAD_POOL_SIZE ? DEFAULT_THREAD_POOL_SIZE : cores;
        return ThreadPool.mExecutorService = ThreadPoolFactory.createExecutor(DEFAULT_THREAD_POOL_SIZE, cores,
                DEFAULT_THREAD_PRIORITY, DEFAULT_QUEUETYPE);
    }

    public static Executor getExecutor() {
        // The first check runs without the lock. The cast holds because the factory returns a
        // ThreadPoolExecutor.
        if (mExecutorService != null && !((ExecutorService) mExecutorService).isShutdown()) {
            return mExecutorService;
        } else {
            synchronized (ThreadPool.class) {
                // Checking again under the lock stops two threads that both saw no live pool from
                // each creating one.
                if (mExecutorService != null && !((ExecutorService) mExecutorService).isShutdown()) {
                    return mExecutorService;
                }
                return ThreadPool.mExecutorService = createExecutor();
            }
        }
    }

    /**
     * **方法** 关闭线程池
     *
     */
    public static void shutDown() {
        synchronized (ThreadPool.class) {
            if (mExecutorService != null && !((ExecutorService) mExecutorService).isShutdown()) {
                ((ExecutorService) mExecutorService).shutdown();
            }
        }
    }

    /**
     * **方法** 提交任务
     *
     */
    public static void submit(Runnable task) {
        synchronized (ThreadPool.class) {
            // The lock is held while executing, so shutDown cannot run between the liveness check
            // in getExecutor and execute.
            getExecutor().execute(task);
        }
    }

    /**
     * The parameters take effect only when no live pool exists; otherwise they are ignored and the
     * existing pool is returned.
     */
    public static Executor getExecutor(int threadPoolSize, int threadPoolMaxSize, int threadPriority,
                                       QueueType tasksProcessingType) {
        if (mExecutorService != null && !((ExecutorService) mExecutorService).isShutdown()) {
            return mExecutorService;
        } else {
            synchronized (ThreadPool.class) {
                if (mExecutorService != null && !((ExecutorService) mExecutorService).isShutdown()) {
                    return mExecutorService;
                }
                return ThreadPool.mExecutorService = ThreadPoolFactory.createExecutor(threadPoolSize,
                        threadPoolMaxSize, threadPriority, tasksProcessingType);
            }
        }
    }
}
