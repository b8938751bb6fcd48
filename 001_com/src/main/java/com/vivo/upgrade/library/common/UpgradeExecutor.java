package com.vivo.upgrade.library.common;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class UpgradeExecutor {

    /**
     * Shared scheduler for background upgrade work, with at most two threads.
     */
    private static final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(2);

    static {
        // 最大线程数为2
        executor.setMaximumPoolSize(2);

        // 最大线程存活时间60秒
        executor.setKeepAliveTime(60, TimeUnit.SECONDS);

        // 设置核心线程也可以退出
        executor.allowCoreThreadTimeOut(true);
    }

    public static Future submit(Runnable runnable) {
        return executor.submit(runnable);
    }

    /**
     * Runs the task once after a fixed 30-second delay; the returned Future can cancel it before
     * then.
     */
    public static Future submitDelayed(Runnable runnable) {
        // 延迟30秒
        return executor.schedule(runnable, 30, TimeUnit.SECONDS);
    }

}
