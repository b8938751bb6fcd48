/*
 * Keeps the local push alarm scheduled through LocalPushManager for as long as the service runs.
 * Every start command restarts the alarm, only the "com.action.localpush" action runs pushLogic,
 * and onDestroy cancels the schedule.
 */
package com.torbedor.iReader.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.torbedor.iReader.push.localpush.LocalPushManager;

public class LocalPushService extends Service {

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalPushManager.getInstance().cancel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LocalPushManager.getInstance().startAlarm(this);
        if (intent != null && intent.getAction() != null && "com.action.localpush".equals(intent.getAction())) {
            LocalPushManager.getInstance().pushLogic();
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
