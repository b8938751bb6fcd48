package com.vivo.adsdk.common.util.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the SDK's pool threads "name-N" and keeps them from holding the process open.
 */
public class AdThreadFactory implements ThreadFactory {
    private final String mName;
    private final AtomicInteger mCount = new AtomicInteger(1);

    public AdThreadFactory(String name) {
        mName = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, mName + "-" + mCount.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    }
}
