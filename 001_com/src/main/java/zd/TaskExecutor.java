/*
 * Shared thread pool that starts running each submitted task at once.
 */
package zd;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    /**
     * SynchronousQueue holds no tasks, so a submit while all threads are busy starts a new thread;
     * threads beyond the three core ones end after 600 s idle.
     */
    public static ThreadPoolExecutor executor = new ThreadPoolExecutor(3, Integer.MAX_VALUE,
            600L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>());

    public static void execute (Runnable task){
        executor.execute(task);
    }
}
