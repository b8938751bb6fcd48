/*
 * Keeps one process-wide list of live activities, which ForegroundMonitor's lifecycle callbacks
 * fill on create and empty on destroy. It uses the list to find the top or a named activity, to
 * send the task to the background, or to finish all activities and kill the process. The list and
 * the singleton are static, so all callers share one state. The two static checks ask
 * ActivityManager directly rather than the list.
 */
package app.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

public class ActivityStack {

    public static ActivityStack instance;

    /**
     * Kept in creation order, so getLast is the newest activity that has not yet been destroyed.
     */
    public static LinkedList<Activity> activities = new LinkedList<Activity>();

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null)
                    instance = new ActivityStack();
            }
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // contains makes a repeated add of the same activity a no-op.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }

    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void moveAppToBackground() {
        Activity topActivity = getTopActivity();
        if (topActivity != null) {
            // Skipped unless the process has foreground importance; passing true lets a non-root
            // activity move the whole task.
            if (ActivityStack.isAppInForeground(topActivity)) {
                try {
                    topActivity.moveTaskToBack(true);
                } catch (Exception e) {
                    //ignore
                }
            }
        }
    }

    public void exitApp() {
        for (Activity activity : activities) {
            if (activity == null) {
                continue;
            }
            activity.finish();
        }

        int id = android.os.Process.myPid();
        android.os.Process.killProcess(id);
        System.exit(0);
    }

    public Activity getTopActivity() {
        // The resumed activity is preferred over list order; the result is null when neither
        // source has an activity.
        if (ForegroundMonitor.currentActivity != null) {
            return ForegroundMonitor.currentActivity;
        }

        if (ActivityStack.activities != null && ActivityStack.activities.size() > 0) {
            return ActivityStack.activities.getLast();
        }
        return null;
    }

    /**
     * 根据界面类名找对应的界面
     */
    public Activity findActivityByName(String name) {
        for (Activity activity : activities) {
            // Matches simple class names only, so if two classes from different packages share a
            // simple name, the first one added wins.
            if (TextUtils.equals(activity.getClass().getSimpleName(), name)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 是否处于前台
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (am == null) {
            return false;
        }

        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断指定类名的界面是否位于顶端
     */
    public static boolean isTopActivity(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }

        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // topActivity.getClassName is fully qualified, unlike the simple name findActivityByName
        // compares, and only the front task is checked.
        if (tasks != null && tasks.size() > 0 && className.equals(tasks.get(0).topActivity.getClassName())) {
            return true;
        }

        return false;
    }
}
