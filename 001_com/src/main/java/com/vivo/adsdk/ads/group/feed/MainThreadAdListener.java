/*
 * Wraps another FeedAdListener so that results reach it on the main thread, at most once. Each
 * callback posts a task to the main looper. The first task to run sets notified and forwards its
 * result, and any later task, from either onADLoaded or onNoAD, returns without calling the
 * delegate.
 */
package com.vivo.adsdk.ads.group.feed;

import android.os.Handler;
import android.os.Looper;

import com.vivo.adsdk.ads.AdError;
import com.vivo.adsdk.common.util.VOpenLog;

import java.util.List;

public class MainThreadAdListener implements FeedAdListener {

    /**
     * Read and written only inside posted tasks, which all run on the main thread, so the order of
     * posting decides which result wins: if onNoAD is posted before onADLoaded, the ads are
     * dropped.
     */
    protected volatile boolean notified = false;
    private Handler mainHandler;
    private FeedAdListener delegate;

    public MainThreadAdListener(FeedAdListener listener) {
        mainHandler = new Handler(Looper.getMainLooper());
        this.delegate = listener;
    }

    @Override
    public void onADLoaded(final List<IFeedAdResponse> list) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (notified) {
                        return;
                    }

                    // Set before the delegate is called, so a delivery whose delegate throws still
                    // counts as the single delivery.
                    notified = true;

                    if (delegate != null) {
                        delegate.onADLoaded(list);
                    }
                } catch (Exception e) {
                    VOpenLog.w("MainThreadAdListener", new StringBuilder().append("onADLoaded: ").append(e.getMessage()).toString());
                }
            }
        });
    }

    @Override
    public void onNoAD(final AdError adError) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (notified) {
                        return;
                    }

                    notified = true;

                    if (delegate != null) {
                        delegate.onNoAD(adError);
                    }
                } catch (Exception e) {
                    VOpenLog.w("MainThreadAdListener", new StringBuilder().append("onNoAD: ").append(e.getMessage()).toString());
                }

            }
        });
    }
}
