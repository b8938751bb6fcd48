/*
 * Runs SDK work on several executors and handlers, each held in its own nested holder class so the
 * JVM builds it only when a dispatch method first touches it. Every dispatch method wraps the task
 * in SafeRunnable or SafeCallable, then hands it to a fixed pool, a cached pool, a one-thread
 * scheduler, the main-thread Handler or a dedicated HandlerThread. Two methods run the task inline
 * unless the caller is on the main thread, and the hot-delay path keeps at most one task pending.
 */
package com.vivo.adsdk.common.util.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {
    private static final int COMMON_CORE_THREAD_COUNT = 2;
    private static final int AD_INFO_CORE_THREAD_COUNT = 2;
    private static final int IMAGE_CORE_THREAD_COUNT = 1;
    private static final int COMMON_THREAD_COUNT = 6;
    private static final int AD_INFO_THREAD_COUNT = 2;
    private static final int HOT_DELAY_THREAD_COUNT = 1;
    private static final int COMMON_THREAD_ALIVE_TIME = 15;
    private static final int AD_INFO_THREAD_ALIVE_TIME = 15;
    private static final String COMMON_THREAD_NAME = "ad_common";
    private static final String AD_INFO_THREAD_NAME = "ad_info";
    private static final String HOT_DELAY_NAME = "hot_delay";
    private static final String SUBMIT_THREAD_NAME = "ad_submit";
    private static final String COMMON_DELAY_THREAD_NAME = "ad_common_delay";


    public static class CommonExecuteHolder {
        /**
         * ThreadPoolExecutor adds threads past the core count only when its queue refuses a task;
         * this LinkedBlockingDeque has no capacity bound, so extra tasks wait in it while both
         * core threads are busy.
         */
        private static final ThreadPoolExecutor INSTANCE
                = new ThreadPoolExecutor(
                COMMON_CORE_THREAD_COUNT,
                COMMON_THREAD_COUNT,
                COMMON_THREAD_ALIVE_TIME,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(),
                new AdThreadFactory(COMMON_THREAD_NAME)
        );

        private CommonExecuteHolder() {
        }
    }

    public static class ImageExecuteHolder {
        /**
         * One core thread, so image tasks run one at a time.
         */
        private static final ScheduledExecutorService INSTANCE
                = new ScheduledThreadPoolExecutor(
                IMAGE_CORE_THREAD_COUNT,
                new AdThreadFactory("overseas_image"));

        private ImageExecuteHolder() {
        }
    }

    public static class AdInfoExecuteHolder {
        private static final ThreadPoolExecutor INSTANCE
                = new ThreadPoolExecutor(
                AD_INFO_CORE_THREAD_COUNT,
                AD_INFO_THREAD_COUNT,
                AD_INFO_THREAD_ALIVE_TIME,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(),
                new AdThreadFactory(AD_INFO_THREAD_NAME)
        );

        private AdInfoExecuteHolder() {
        }
    }

    public static class SubmitExecuteHolder {
        /**
         * Cached pool: a new thread is made whenever none is idle, so submitted callables do not
         * wait behind each other.
         */
        private static ExecutorService INSTANCE = Executors
                .newCachedThreadPool(new AdThreadFactory(SUBMIT_THREAD_NAME));

        private SubmitExecuteHolder() {
        }
    }

    public static class UiExecuteHolder {
        private static final Handler INSTANCE = new Handler(Looper.getMainLooper());

        private UiExecuteHolder() {
        }
    }

    public static class HotDelayExecuteHolder {
        private static Handler sInstance;
        private static final HandlerThread THREAD = new HandlerThread(HOT_DELAY_NAME);

        static {
            // The thread must be started before getLooper, which returns null for a thread that is
            // not alive; the handler then posts to that background looper.
            THREAD.start();
            sInstance = new Handler(THREAD.getLooper());
        }

        private HotDelayExecuteHolder() {
        }
    }

    /**
     * Only main-thread callers are moved off-thread, onto the ad-info pool; any other thread runs
     * the task inline and blocks until it finishes.
     */
    public static void adInfoExecute(Runnable r) {
        r = new SafeRunnable(r);
        // Looper.myLooper() is null on a thread without a looper, so such threads also take the
        // inline branch.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            AdInfoExecuteHolder.INSTANCE.execute(r);
        } else {
            r.run();
        }

    }

    public static void commonNonUiExecute(Runnable r) {
        r = new SafeRunnable(r);
        if (Looper.getMainLooper() == Looper.myLooper()) {
            CommonExecuteHolder.INSTANCE.execute(r);
        } else {
            r.run();
        }
    }

    public static void hotExecute(Runnable r, long delay) {
        r = new SafeRunnable(r);
        // Dropping every pending message first means only the latest call survives: two calls 300
        // ms apart with delay 1000 run only the second task, 1000 ms after it was posted.
        HotDelayExecuteHolder.sInstance.removeCallbacksAndMessages(null);
        HotDelayExecuteHolder.sInstance.postDelayed(r, delay);
    }

    public static void cancelHotExecute() {
        HotDelayExecuteHolder.sInstance.removeCallbacksAndMessages(null);
    }

    public static void commonExecute(Runnable r) {
        // Unlike commonNonUiExecute, this always queues to the pool, even from a background
        // thread.
        CommonExecuteHolder.INSTANCE.execute(new SafeRunnable(r));
    }

    /**
     * 专门处理海外 图片
     */
    public static void imageExecute(Runnable r) {
        ImageExecuteHolder.INSTANCE.execute(new SafeRunnable(r));
    }

    public static <T> Future<T> submitOnExecutor(Callable<T> c) {
        return SubmitExecuteHolder.INSTANCE.submit(new SafeCallable<T>(c));
    }

    public static void uiExecute(Runnable r) {
        // Posts even when already on the main thread, so the task runs on a later turn of the
        // looper, never inside this call.
        UiExecuteHolder.INSTANCE.post(new SafeRunnable(r));
    }
}
