package com.torbedor.iReader.idea;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torbedor.iReader.app.APP;

/**
 * The app's own broadcasts: sent to and received by the app's receivers only
 * (LocalBroadcastManager). An ordered broadcast is delivered at once, in registration order.
 */
public class ActionManager {

    private static LocalBroadcastManager manager() {
        return LocalBroadcastManager.getInstance(APP.getAppContext());
    }

    public static void sendBroadcast(Intent intent) {
        manager().sendBroadcast(intent);
    }

    public static void sendOrderedBroadcast(Intent intent) {
        manager().sendBroadcastSync(intent);
    }

    public static void registerBroadcastReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager().registerReceiver(receiver, filter);
    }

    public static void unregisterBroadcastReceiver(BroadcastReceiver receiver) {
        manager().unregisterReceiver(receiver);
    }
}
