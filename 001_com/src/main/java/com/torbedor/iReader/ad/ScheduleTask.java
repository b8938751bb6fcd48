/*
 * Keeps a set of named recurring tasks, each with an interval in minutes and a next fire time in
 * epoch milliseconds, and sends a broadcast whose action is the task name when a task comes due.
 * init must run first: it reads the task list and saved fire times from shared preferences into
 * mTaskInfo, and gives every task without a saved time a first fire one interval from now.
 * checkAndTrigger and updateInterval then work on that map and write fire times back through
 * saveTaskTime. saveTaskTime stores only names and timestamps; the task list under SP_TASK_INFO is
 * only read here.
 */
package com.torbedor.iReader.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.tools.LOG;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台计划任务，按间隔发送以任务名为 action 的广播
 * */
public class ScheduleTask {

    private static final String JSON_KEY_TASKS = "tasks";
    private static final String JSON_KEY_NAME = "name";
    private static final String JSON_KEY_INTERVAL = "interval";
    private static final String JSON_KEY_TIMES = "times";
    private static final String JSON_KEY_TIMESTAMP = "timestamp";

    private static final String SP_TASK_INFO = "ScheduleTaskInfo";
    private static final String SP_TASK_TIME = "ScheduleTaskTime";

    private static final String TAG_TASK = "ScheduleTask";

    // 最小时间间隔（分钟）
    private static final int TASK_MIN_INTERVAL = 60;

    /**
     * Maps task name to TaskItem. It stays null until init, and checkAndTrigger, updateInterval
     * and saveTaskTime return early while it is null.
     */
    private Map<String, TaskItem> mTaskInfo;

    /**
     * interval is in minutes and is never below TASK_MIN_INTERVAL once init has loaded it or
     * updateInterval has changed it; a timestamp of 0 means no fire time has been set yet.
     */
    public class TaskItem {
        public String name;
        public int interval;
        // 下次触发时间
        public long timestamp = 0;

        private TaskItem() {
        }
    }

    /**
     * 保存task的触发时间
     * **/
    @SuppressLint("ApplySharedPref")
    private void saveTaskTime(Context context) {
        if (mTaskInfo == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        String timeStr = "";
        try {
            int count = 0;
            Iterator<Map.Entry<String, ScheduleTask.TaskItem>> it = mTaskInfo.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, ScheduleTask.TaskItem> entry = it.next();
                TaskItem item = entry.getValue();

                JSONObject obj = new JSONObject();
                obj.put(JSON_KEY_NAME, item.name);
                obj.put(JSON_KEY_TIMESTAMP, item.timestamp);

                // Builds a times array of name and timestamp objects, the same format init parses
                // back from SP_TASK_TIME.
                jsonArray.put(count++, obj);
            }

            jsonObject.put(JSON_KEY_TIMES, jsonArray);
            timeStr = jsonObject.toString();

        } catch (JSONException e) {
            // do nothing
        }

        try {
            String prefsName = "com.torbedor.iReader" + ".SharedPreferences";
            SharedPreferences prefs = context.getSharedPreferences(prefsName,
                    AdManager.getPreferenceMode());
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(SP_TASK_TIME, timeStr);
                editor.apply();
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * @param context context
     */
    public void checkAndTrigger(Context context) {
        LOG.D("schedule2", "checkAndTrigger mTaskInfo: " + mTaskInfo);
        if (mTaskInfo == null) {
            return;
        }

        long curTime = System.currentTimeMillis();

        Boolean shouldSave = false;
        Iterator<Map.Entry<String, ScheduleTask.TaskItem>> it = mTaskInfo.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ScheduleTask.TaskItem> entry = it.next();
            TaskItem item = entry.getValue();
            // A task fires when its stored time has passed, or when that time lies more than one
            // interval ahead of now, as after the clock is set back. Example: interval 60 at time
            // T, stored T+7,200,000 is beyond T+3,600,000, so the task fires and is reset. Items
            // still at 0 are skipped.
            if (item.timestamp != 0 && (item.timestamp < curTime
                    || curTime + item.interval * 60 * 1000 < item.timestamp)) {
                // The next fire is one full interval from now, not from the missed time, so
                // several missed intervals give a single broadcast; 90 minutes gives 90*60*1000 =
                // 5,400,000 ms.
                item.timestamp = curTime + item.interval * 60 * 1000;
                shouldSave = true;
                LOG.D("schedule2", "checkAndTrigger sendBroadcast name: " + item.name);
                context.sendBroadcast(new Intent(item.name));
            }
        }

        if (shouldSave) {
            saveTaskTime(context);
        }
    }

    /**
     * 初始化
     * **/
    public void init(Context context) {
        // Runs once per instance: a second call returns even if the first call left the map empty
        // because preferences could not be read.
        if (mTaskInfo != null) {
            return;
        }
        // 初始化Map
        mTaskInfo = new ArrayMap<>();

        String taskPrefs;
        String timePrefs;
        try {
            String prefsName = "com.torbedor.iReader" + ".SharedPreferences";
            SharedPreferences prefs = context.getSharedPreferences(prefsName,
                    AdManager.getPreferenceMode());
            if (prefs == null) {
                return;
            }
            taskPrefs = prefs.getString(SP_TASK_INFO, "");
            timePrefs = prefs.getString(SP_TASK_TIME, "");
        } catch (Exception e) {
            return;
        }

        try {
            // 解析task
            JSONObject taskInfo = new JSONObject(taskPrefs);
            JSONArray tasks = taskInfo.getJSONArray(JSON_KEY_TASKS);
            int tasksLen = tasks.length();
            // A JSON error stops parsing at that point. Tasks added before it are kept, but the
            // saved times below are then not applied.
            for (int i = 0; i < tasksLen; i++) {
                TaskItem item = new TaskItem();
                JSONObject obj = tasks.getJSONObject(i);
                item.name = obj.getString(JSON_KEY_NAME);
                item.interval = obj.getInt(JSON_KEY_INTERVAL);
                // A stored interval of 30 becomes 60.
                if (item.interval < TASK_MIN_INTERVAL) {
                    item.interval = TASK_MIN_INTERVAL;
                }
                item.timestamp = 0;
                mTaskInfo.put(item.name, item);
            }

            // 解析保存的触发时间
            JSONObject timeInfo = new JSONObject(timePrefs);
            JSONArray times = timeInfo.getJSONArray(JSON_KEY_TIMES);
            int timesLen = times.length();

            // 取保存的触发时间并更新
            for (int i = 0; i < timesLen; i++) {
                JSONObject obj = times.getJSONObject(i);
                String name = obj.getString(JSON_KEY_NAME);
                long time = obj.getLong(JSON_KEY_TIMESTAMP);
                // Saved times for names that are no longer in the task list are ignored.
                TaskItem item = mTaskInfo.get(name);
                if (item != null) {
                    item.timestamp = time;
                }
            }

        } catch (JSONException e) {
            // do nothing
        }

        // Any task with no saved time, for example on a first run, reaches this loop with
        // timestamp 0. It gets now plus its interval, e.g. now + 3,600,000 ms for 60 minutes, so
        // it does not fire at once.
        long curTime = System.currentTimeMillis();
        Boolean shouldSave = false;
        Iterator<Map.Entry<String, ScheduleTask.TaskItem>> it = mTaskInfo.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ScheduleTask.TaskItem> entry = it.next();
            TaskItem item = entry.getValue();
            if (item.timestamp == 0) {
                item.timestamp = curTime + item.interval * 60 * 1000;
                shouldSave = true;
            }
        }

        if (shouldSave) {
            saveTaskTime(context);
        }
    }

    public void updateInterval(Context context, String taskName, int newInterval) {
        if (mTaskInfo == null || taskName == null || newInterval < TASK_MIN_INTERVAL) {
            return;
        }

        TaskItem item = mTaskInfo.get(taskName);
        if (item == null) {
            return;
        }

        // 按新间隔调整下次执行时间
        item.timestamp += (newInterval - item.interval) * 60 * 1000;
        // The shift above uses the old interval, so interval is replaced only afterwards. Example:
        // going from 60 to 120 moves the next fire 3,600,000 ms later. Going from 120 to 60 moves
        // it earlier, possibly into the past, so the next checkAndTrigger fires it.
        item.interval = newInterval;

        saveTaskTime(context);
    }

}
