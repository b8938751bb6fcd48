/*
 * Receives broadcasts and routes two action strings to AdScheduleManager. The update action asks
 * it to request a new schedule. The updated action reloads the schedule and then starts downloads,
 * in that order. Null intents and empty actions are dropped, and other actions are ignored. Any
 * Throwable from the manager is caught and logged by its message, so onReceive never lets it
 * escape.
 */
package com.torbedor.iReader.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import ad.schedule.AdScheduleManager;

import com.torbedor.iReader.tools.LOG;

public class DaemonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        LOG.D("schedule2", "DaemonReceiver receiver action: " + action);
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if ("com.torbedor.ad.schedule.update".equals(action)) {
            // 收到请求更新排期的广播
            LOG.E("LOG", "Receiver update adSchedule broadcast");
            try {
                AdScheduleManager.getInstance().requestScheduleUpdate(context);
            } catch (Throwable e) {
                LOG.E("log", e.getMessage());
            }
        } else if ("com.torbedor.ad.schedule.updated".equals(action)) {
            // 收到排期已更新的广播
            LOG.E("LOG", "AdSchedule is updated");
            try {
                AdScheduleManager.getInstance().loadSchedule(context);
                AdScheduleManager.getInstance().startDownloads(context);
            } catch (Throwable e) {
                LOG.E("log", e.getMessage());
            }
        }
    }

}
