/*
 * Supplies a shared background pool of two fixed worker threads fed by an unbounded FIFO queue,
 * created lazily on first use. getExecutor builds it under the class lock with a second null
 * check, so concurrent first callers end up sharing one pool, and execute2 hands each task to that
 * pool.
 */
package app.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncExecutor {
    public static volatile ExecutorService executor;
    public static final int THREAD_COUNT = 2;

    public static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (AsyncExecutor.class) {
                if (executor == null) {
                    executor = new ThreadPoolExecutor(THREAD_COUNT, THREAD_COUNT,
                            0, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>(),
                            new NamedThreadFactory("Diagnosis.DeepLinkRequest"));
                }
            }
        }
        return executor;
    }

    public static void execute2(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    public static class NamedThreadFactory implements ThreadFactory {
        public final String threadName;

        public NamedThreadFactory(String threadName) {
            this.threadName = threadName;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // Every thread from this factory gets the same name, with no counter appended.
            return new Thread(runnable, threadName);
        }
    }
}
