package com.torbedor.iReader.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One worker thread that runs the submitted tasks one after another, in the order given.
 */
public class ThreadPoolByFIFOQueue {
    private static ExecutorService sExecutor;

    public static synchronized void submit(Runnable task) {
        if (sExecutor == null || sExecutor.isShutdown()) {
            sExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                    new ThreadPoolFactory.DefaultThreadFactory(Thread.NORM_PRIORITY - 1));
        }
        sExecutor.execute(task);
    }
}
