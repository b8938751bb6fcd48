/*
 * Runs tasks on one shared pool. The SynchronousQueue holds no tasks, so each task goes to an idle
 * thread or to a newly created one.
 */
package net.jalvovia;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncExecutor {
    public static ThreadPoolExecutor executor = new ThreadPoolExecutor(3, Integer.MAX_VALUE, 600L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
