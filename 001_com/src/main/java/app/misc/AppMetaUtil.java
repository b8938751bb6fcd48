/*
 * Static helpers over Android system services: one reads a string meta-data entry from this app's
 * manifest through the app-wide context, and the other kills running processes of this package
 * that have a given suffix.
 */
package app.misc;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import java.util.List;

public class AppMetaUtil {
    public static String getMetaData(String metaName) {
        String packageName = APP.getAppContext().getPackageName();
        String metaData = null;
        try {
            ApplicationInfo appInfo = APP.getAppContext().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                metaData = appInfo.metaData.getString(metaName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LOG.e(e);
        } catch (Exception e) {
            LOG.e(e);
        }
        // Null when the entry is absent, when the application has no meta-data bundle, or when an
        // exception was caught and logged.
        return metaData;
    }

    public static void killProcessByName(Context context, String process) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> pids = manager.getRunningAppProcesses();
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : pids) {
            // Full name is package:suffix; for example, suffix "push" in package app.demo gives
            // app.demo:push, and only exact matches are killed.
            String processName = packageName + ":" + process;
            if (info.processName.equals(processName)) {
                android.os.Process.killProcess(info.pid);
            }
        }
    }
}
