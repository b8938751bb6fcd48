/*
 * Moves the writing of visible-report URLs to the database off the calling thread. It posts each
 * write to a handler on a background HandlerThread, whose looper runs the posted writes one at a
 * time in order.
 */
package com.vivo.adsdk.visiablereports;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.vivo.adsdk.common.model.ADReportUrl;
import com.vivo.adsdk.common.model.ReporterInfo;
import com.vivo.adsdk.common.util.AdDataManager;

import java.util.ArrayList;

public class ReportsWorker {
    private Handler mHandler;

    public ReportsWorker() {
        mHandler = restartWorkerThread();
    }

    public void addVisiableReportUrlsToDB(final ArrayList<ADReportUrl> urls, final ArrayList<ReporterInfo> reqs) {
        // With null urls nothing is posted; a null reqs is passed on unchanged.
        if (null != mHandler && null != urls) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    AdDataManager.getInstance().addVisiableReportUrlsToDB(urls, reqs);
                }
            });
        }
    }

    /**
     * Each call starts a new background thread and returns a handler for it. Only the constructor
     * stores the handler in mHandler.
     */
    public Handler restartWorkerThread() {
        HandlerThread thread = new HandlerThread("com.vivo.adsdk.visiablereports.ReportsWorker"
                ,Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        return new Handler(thread.getLooper());
    }
}
