/*
 * Makes one shared handler the process-wide default for uncaught exceptions and sends every crash
 * it handles through reportCrash, which passes the throwable to CrashReporter and logs a BEvent
 * event. init must run first, because it stores the context used for reporting and sets
 * CrashReporter.path. Unless isGoogleCatch is true, init also keeps the previous default handler
 * so it can be called after reporting.
 */
package com.torbedor.iReader.crashcollect;

import android.content.Context;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.PATH;

import crashreport.CrashReporter;

/**
 * 自主异常捕获器
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String EVENT_CATEGORY = "CrashHandler";
    public Thread.UncaughtExceptionHandler defaultHandler;
    public Context context;

    public static CrashHandler instance;

    /**
     * Double-checked creation: the second null test inside the lock stops two racing threads from
     * both building an instance.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    public void init(Context context, boolean isGoogleCatch) {
        this.context = context;
        // When isGoogleCatch is true, defaultHandler keeps its earlier value, which is null on a
        // fresh instance, so uncaughtException reports the crash and then returns without calling
        // any other handler.
        if (!isGoogleCatch) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
        CrashReporter.path = PATH.getCrashPath();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (isGoogleResultsError(t, e)) {
            return;
        }
        // Reporting happens before delegation because the previous handler may end the process.
        reportCrash(e);
        if (defaultHandler != null)
            defaultHandler.uncaughtException(t, e);
    }

    /**
     * 非主线程上 gms 抛出的 "Results have already been set" 异常直接忽略
     */
    private boolean isGoogleResultsError(Thread t, Throwable e) {
        // Thread id 1 is treated as the main thread. For example, a worker-thread exception whose
        // top frame mentions com.google.android.gms and whose message contains "Results have
        // already been set" returns true and is dropped unreported.
        return e != null
                && !(t.getId() == 1)
                && e.getStackTrace() != null && e.getStackTrace().length > 0 && e.getStackTrace()[0].toString().contains("com.google.android.gms")
                && e.getMessage() != null && e.getMessage().contains("Results have already been set");
    }

    /** A crash of this worker thread is reported and ends only the thread, not the app. */
    public void wrapIgnoreThread(Thread thread) {
        thread.setUncaughtExceptionHandler((t, e) -> reportCrash(e));
    }

    private void reportCrash(Throwable ex) {
        if (null == ex) {
            return;
        }
        // Failures while reporting are caught and printed, so a reporting error does not replace
        // the crash being handled.
        try {
            CrashReporter.report(context, ex);
            BEvent.gaEvent(EVENT_CATEGORY, "button_press", "Crash", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static entry for an already-caught throwable: it uses the same report path and does not call
     * the previous handler.
     */
    public static void throwNativeCrash(Throwable ex) {
        getInstance().reportCrash(ex);
    }

    /**
     * A caught failure the app reports like a crash (see throwNativeCrash).
     */
    public static void throwCustomCrash(Throwable ex) {
        getInstance().reportCrash(ex);
    }
}
