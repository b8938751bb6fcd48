/*
 * Reacts to screen broadcasts by raising the shared APP.screenStateChanged flag, then forwarding
 * screen-off and user-present events to the application singleton. The forwarding happens only
 * when the top task's base activity belongs to this app's own package; any other action only sets
 * the flag.
 */
package com.torbedor.iReader.applock;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;

import java.util.List;

public class ScreenFitlerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || context == null) return;

        // Set before the foreground checks, so the flag changes even when another app is on top
        // and the method returns early.
        APP.screenStateChanged = true;
        //判断该应用是否处于前台
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for just one task, the topmost, which is all the foreground test needs.
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if (tasksInfo == null || tasksInfo.size() <= 0) return;

        ComponentName baseActivity = tasksInfo.get(0).baseActivity;
        if (baseActivity == null) return;

        String packageName = baseActivity.getPackageName();
        // A matching package name means this app owns the front task; otherwise the event is not
        // forwarded.
        if (packageName == null || !packageName.equals(context.getPackageName())) return;
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            IreaderApplication.getInstance().onScreenOff();
        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            IreaderApplication.getInstance().onUserPresent();
        }
    }

}
