package com.torbedor.iReader.BroadcastReceiver;

import android.content.Context;
import android.content.IntentFilter;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.ConnectivityChangeReceiver;

/**
 * Registers the network-change receiver at run time (a manifest entry no longer gets connectivity
 * broadcasts), once per process.
 */
public class NocketBroadcastReceiver {
    public static ConnectivityChangeReceiver receiver;

    public static synchronized void register() {
        if (receiver != null) {
            return;
        }
        Context context = APP.getAppContext();
        receiver = new ConnectivityChangeReceiver();
        context.registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    public static synchronized void unregister() {
        if (receiver == null) {
            return;
        }
        APP.getAppContext().unregisterReceiver(receiver);
        receiver = null;
    }
}
