/*
 * Debounces connectivity-change broadcasts and reports the resulting network state to one listener
 * on the main thread. Each CONNECTIVITY_ACTION broadcast bumps a counter and clears pending
 * main-thread posts. A background task then reads the connection state and posts a report delayed
 * by 800 ms. The report fires only if no newer broadcast arrived meanwhile, so a burst of
 * broadcasts yields a single callback for the last one, and nothing is reported while no listener
 * is set.
 */
package com.vivo.adsdk.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.vivo.adsdk.common.util.thread.ThreadUtils;
import com.vivo.ic.NetUtils;

public class NetConnectChangedReceiver extends BroadcastReceiver {
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread and
     * removeCallbacksAndMessages can drop reports still waiting there.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private NetStateListener listener;
    /**
     * Sequence number of the newest broadcast; each delayed report compares its own id against it
     * before calling the listener.
     */
    private int latestBroadcast;

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // Only clears reports already posted; a background task still running may post later,
            // which is why the id check below is also needed.
            handler.removeCallbacksAndMessages(null);
            // For example, broadcasts 1 and 2 arriving 300 ms apart: when report 1 runs,
            // latestBroadcast is 2, so it is skipped and only report 2 reaches the listener.
            final int broadcastId = ++latestBroadcast;
            ThreadUtils.commonNonUiExecute(new Runnable() {
                @Override
                public void run() {
                    // State is captured here, on the worker thread, and is not re-read when the
                    // delayed report runs.
                    final boolean connectNull = NetUtils.isConnectNull(context);
                    final boolean isWifi = NetUtils.isConnectWifi(context);
                    // Delay is in milliseconds; a new broadcast within 800 ms cancels or skips
                    // this post before it reports.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (broadcastId == latestBroadcast && listener != null) {
                                if (!connectNull) {
                                    // 1: wifi, 2: other connection, -1: no connection
                                    if (isWifi) {
                                        listener.onConnectChanged(1, true);
                                    } else {
                                        listener.onConnectChanged(2, true);
                                    }
                                } else {
                                    listener.onConnectChanged(-1, false);
                                }
                            }
                        }
                    }, 800);
                }
            });
        }
    }

    public void setListener(NetStateListener listener) {
        this.listener = listener;
    }

    public interface NetStateListener {
        /**
         * isConnect is false only together with netType -1.
         */
        void onConnectChanged(int netType, boolean isConnect);
    }
}
