/*
 * Runs submitted Runnables one after another on a single background thread that drains a bounded
 * queue. postTask starts that thread on first use with double-checked locking and then enqueues
 * the task. workerLoop polls forever, so the thread never ends. initExecutor separately builds a
 * thread pool chosen by a PoolType constant.
 */
package app.util5;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class AsyncExecutor {


    public static ArrayBlockingQueue<Runnable> taskQueue = new ArrayBlockingQueue<>(1000);

    public static Thread workerThread;

    public static ExecutorService executor;

    public static void release() {

    }

    public static void initExecutor(int type) {
        switch (type) {
            case AsyncExecutor.PoolType.CACHED:
                executor = Executors.newCachedThreadPool();
                break;
            case AsyncExecutor.PoolType.DUAL:
                executor = Executors.newFixedThreadPool(2);
                break;
            case AsyncExecutor.PoolType.SINGLE:
                executor = Executors.newFixedThreadPool(1);
                break;
        }

    }

    public static Future<?> postTask(final Runnable task) {
        //初始化线程
        if (workerThread == null) {
            // Both null checks are needed. The outer one skips locking once the thread exists, and
            // the inner one stops two racing callers from each starting a thread.
            synchronized (AsyncExecutor.class) {
                if (workerThread == null) {
                    workerThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            workerLoop();
                        }
                    });
                    workerThread.setName("Async Parallel Thread");
                    workerThread.start();
                }
            }
        }
        // add throws IllegalStateException when all 1000 queue slots are taken, so a task
        // submitted beyond that fails in the caller's thread.
        taskQueue.add(task);
        return null;

    }

    public static void workerLoop() {

        while (true) {
            try {
                // The 60-second timeout only bounds each wait; a null result simply loops again.
                Runnable runnable = taskQueue.poll(60, TimeUnit.SECONDS);
                if (runnable != null) {
                    runnable.run();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

        }
    }

    public static class PoolType {
        // 可缓存线程池
        public static final int CACHED = 1;
        // 两个线程的固定线程池
        public static final int DUAL = 2;
        // 单个线程
        public static final int SINGLE = 3;
    }
}
