package com.torbedor.iReader.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Notes when the user leaves the app with the home or recent-apps key (the system closes its
 * dialogs with reason "homekey" or "recentapps").
 */
public class HomeKeyEventReceiver extends BroadcastReceiver {
    public static final String REASON = "reason";
    public static volatile long lastHomeKeyTime;
    public static volatile String lastReason;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra(REASON);
        if ("homekey".equals(reason) || "recentapps".equals(reason)) {
            lastReason = reason;
            lastHomeKeyTime = System.currentTimeMillis();
        }
    }
}
