/*
 * Broadcast receiver class that also offers a static lookup of the current process name, done by
 * matching this process's pid against the ActivityManager's running processes.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.app.IreaderApplication;

/**
 * 云巴广播问题
 */
public class PushYunbaReceiver extends BroadcastReceiver {


    /**
     * 获取当前进程名
     *
     * @return 进程名，找不到时为null
     */
    public static String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager manager = (ActivityManager) IreaderApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // Returns at the first process whose pid matches; if none matches, the result is null.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
                return processName;
            }

        }
        return processName;
    }


    @Override
    public void onReceive(Context context, Intent intent) {

    }

    /**
     * Returns false for every input; the text is not read.
     */
    public final boolean checkPushPermission(String text) {
        return false;
    }

}
