/*
 * Provides two checks used around ad activation: whether a named activity is at the top of the
 * current task, and whether an ad carries auto-open data.
 */
package com.vivo.adsdk.common.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.adsdk.common.model.ADModel;

public class ActivationDataUtil {

    private static final String TAG = "ActivationDataUtil";

    /**
     * 判断该名字是否为当前activity
     * @param actName  name包名+类名
     */
    public static boolean isActivityTop(String actName, Context context) {
        // An empty name or a null context returns false without querying the system.
        if (TextUtils.isEmpty(actName) || context == null) {
            return false;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the single top task is requested; any exception, such as an empty task list, is
            // logged and reported as false.
            ComponentName topActivity = am.getRunningTasks(1).get(0).topActivity;
            String name = topActivity.getClassName();
            VADLog.d(TAG, "isActivityTop: =========name = " + name);
            // Only the class name is compared, so actName must be the full class name for a match.
            return name.equals(actName);
        } catch (Exception e) {
            VADLog.d(TAG, "isActivityTop: e = " + e);
            return false;
        }
    }

    /**
     * 判断广告是否有一键激活
     */
    public static boolean hasActivationDialog(ADModel model) {
        // Only the presence of auto-open data matters; its content is not inspected.
        if (model != null && model.getADAutoOpen() != null) {
            return true;
        }
        return false;
    }
}
