/*
 * Holds one application Context for the whole process, so code without its own Context can reach
 * it through getGAppContext. The holder class creates the instance on the first getInstance call.
 * A read-write lock lets readers fetch the context concurrently while a set through setGAppContex
 * is exclusive. Until a set happens, readers get null.
 */
package com.vivo.adsdk.common.util;

import android.content.Context;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class VAdContext {//单例模式，用于全局保存Context

    private Context appContext;
    private final ReadWriteLock rwl = new ReentrantReadWriteLock();
    private final Lock readLock = rwl.readLock();
    private final Lock writeLock = rwl.writeLock();

    private VAdContext() {

    }

    public Context getAppContext() {
        readLock.lock();
        try {
            return appContext;
        } finally {
            readLock.unlock();
        }
    }

    public void setAppContext(Context context) {
        writeLock.lock();
        try {
            // Stores the application context rather than the one passed in, so passing an Activity
            // does not keep it alive. A null context throws NullPointerException.
            appContext = context.getApplicationContext();
        } finally {
            writeLock.unlock();
        }
    }

    public static Context getGAppContext() {
        return VAdContext.getInstance().getAppContext();
    }

    public static VAdContext getInstance() {
        return VAdContextHolder.INSTANCE;
    }

    public static void setGAppContex(Context context) {
        VAdContext sinstance = VAdContext.getInstance();
        sinstance.setAppContext(context);
    }

    public static class VAdContextHolder {
        public static VAdContext INSTANCE = new VAdContext();
    }
}
