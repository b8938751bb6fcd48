/*
 * Runs ad schedule tasks in a started service: onCreate builds and initialises one ScheduleTask
 * and checks it once, and each start request then either rechecks or changes a task interval.
 */
package com.torbedor.iReader.ad;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AdService extends Service {
    private ScheduleTask mScheduleTask;
    @Override
    public void onCreate() {
        super.onCreate();
        mScheduleTask = new ScheduleTask();
        mScheduleTask.init(getApplicationContext());
        mScheduleTask.checkAndTrigger(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from the system restarting this sticky service; it and action-less
        // starts both just recheck. On the first start via taskTrigger, onCreate has already
        // checked once, so the check runs twice.
        if (intent == null || intent.getAction() == null) {
            if (mScheduleTask != null) {
                mScheduleTask.checkAndTrigger(getApplicationContext());
            }
        } else {
            String action = intent.getAction();
            if (action != null && action.equals(AdManager.ACTION_UPDATETASKTIME)){//变更任务定时时间
                if (mScheduleTask != null){
                    String name = intent.getStringExtra("name");
                    // A missing interval extra falls back to 60 * 48 = 2880; unknown actions are
                    // ignored.
                    int minutes = intent.getIntExtra("interval", 60 * 48);
                    mScheduleTask.updateInterval(getApplicationContext(), name, minutes);
                }
            } else if (action != null && action.equals(AdManager.ACTION_TASKTRIGGER)){//触发任务检查
                if (mScheduleTask != null) {
                    mScheduleTask.checkAndTrigger(getApplicationContext());
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which is when
        // the null-intent branch applies.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
