/*
 * Tracks activities and foreground/background state through one set of Application activity
 * lifecycle callbacks. Created activities go onto activityStack and leave it when destroyed. A
 * count of started activities switches to foreground when it reaches 1 and to background when it
 * drops to 0 or below, and forwards each switch to a ForegroundCallback.
 * registerForegroundCallbacks supplies the app's own callback, which toggles the global foreground
 * flag, stay tracking, alarms, web view timers and notifications, and schedules lowMemoryTask 8
 * seconds after entering the background, cancelling it on return.
 */
package app.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.privacy.PrivacyPolicyHelper;
import app.bookshelf.listener.GraySkinManager;
import app.stat.ClientLogReporter;
import app.stat.StayDurationTracker;
import alarm.AlarmLooper;
import alarm2.AlarmChannel;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.eva.evaWelfare.EvaWelfareHelper;
import com.torbedor.iReader.push.localpush.PushReadContinueManager;
import com.torbedor.iReader.tools.Util;

import java.util.List;
import java.util.Stack;

/**
 * 前后台生命周期管理器
 */
public class ActivityLifecycleManager {

    /**
     * Created lazily by getInstance with double-checked locking.
     */
    public static ActivityLifecycleManager instance;
    /**
     * Activities in creation order, held until onActivityDestroyed removes them.
     */
    public Stack<Activity> activityStack;
    /**
     * Activities between onStart and onStop.
     */
    public int startedCount;
    /**
     * Makes registerCallbacks return early on a second call, so the later callback is never
     * registered.
     */
    public boolean registered;
    /**
     * Asks the image loader to release memory; it runs only if the app stays in the background for
     * 8 seconds.
     */
    public Runnable lowMemoryTask;

    /**
     * Activities whose class name starts with any of these are skipped by the resource replacement
     * in onActivityPreCreated.
     */
    public static final String[] excludedPrefixes = {
            "com.bytedance.sdk.openadsdk",
            "com.bytedance.sdk.open.douyin.ui.DouYinWebAuthorizeActivity",
            "com.ss.android.downloadlib",
            "com.ss.android.socialbase.appdownloader.view"
    };

    public ActivityLifecycleManager() {
        startedCount = 0;
        registered = false;
        activityStack = new Stack<>();
        lowMemoryTask = new Runnable() {
            @Override
            public void run() {
                try {
                    if (VolleyLoader.getInstance().getImageLoader() != null) {
                        VolleyLoader.getInstance().getImageLoader().onLowMemory();
                    }
                } catch (Exception e) {
                    // A failure is reported through CrashHandler, and any exception from that
                    // report is swallowed.
                    try {
                        CrashHandler.throwCustomCrash(new Throwable());
                    } catch (Exception ignore) {
                    }
                }
            }
        };
    }

    public static ActivityLifecycleManager getInstance() {
        if (instance == null) {
            synchronized (ActivityLifecycleManager.class) {
                if (instance == null) {
                    instance = new ActivityLifecycleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Scans at most 30 running services for an exact class-name match; an empty list gives false.
     */
    public static boolean isServiceRunning(Context context, String className) {
        List<ActivityManager.RunningServiceInfo> serviceList = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(30);
        if (serviceList.size() <= 0) {
            return false;
        }
        int i = 0;
        while (i < serviceList.size()) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                return true;
            }
            i++;
        }
        return false;
    }

    public final boolean isExcludedActivity(Activity activity) {
        String name = activity.getClass().getName();
        for (String prefix : excludedPrefixes) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public void registerCallbacks(final Application application, final ForegroundCallback callback) {
        if (registered) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    return;
                }
                if (!(activity instanceof ActivityBase) && !isExcludedActivity(activity)) {
                    Util.setFieldAllClass(activity.getBaseContext(), "mResources", IreaderApplication.getInstance().getResources());
                    Util.setFieldAllClass(activity, "mResources", IreaderApplication.getInstance().getResources());
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                try {
                    // Added before the gray-style check, so a failure there still leaves the
                    // activity tracked.
                    activityStack.add(activity);
                    if (PrivacyPolicyHelper.hasAcceptedPrivacy()
                            && activity != null
                            && activity.getWindow() != null
                            && !activity.isFinishing()) {
                        GraySkinManager.checkGrayStyle(activity.getWindow().getDecorView());
                    }
                } catch (Throwable t) {
                    // ignore
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                // Only the 0 to 1 step signals foreground; when switching activities the next one
                // starts before the previous stops, so nothing fires.
                if (startedCount == 1) {
                    callback.onForeground();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
                // Using <= 0 also fires for a count pushed negative by stops without a counted
                // start.
                if (startedCount <= 0) {
                    callback.onBackground();
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                try {
                    activityStack.remove(activity);
                } catch (Throwable t) {
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        registered = true;
    }

    public void registerForegroundCallbacks(final Application application) {
        registerCallbacks(application, new ForegroundCallback() {
            @Override
            public void onForeground() {
                APP.sIsFontground = true;
                StayDurationTracker.getInstance().resetStart();
                // Beyond the flag and stay tracking, work waits for APP.isInited().
                if (APP.isInited()) {
                    // Removing the pending task cancels it when the app returns within 8 seconds.
                    IreaderApplication.getInstance().getMainHandler().removeCallbacks(lowMemoryTask);
                    AlarmChannel.getInstance().enableAlarmChannel();
                    if (AlarmLooper.isCreated()) {
                        AlarmLooper.getInstance().start();
                    }
                    APP.resumeWebViewTimers();
                    ClientLogReporter.logExtData("EventLog", "onApplicationForeground", false);
                }
            }

            @Override
            public void onBackground() {
                APP.sIsFontground = false;
                StayDurationTracker.getInstance().accumulateStay();
                // Notifications need privacy consent but not APP.isInited().
                if (PrivacyPolicyHelper.hasAcceptedPrivacy()) {
                    PushReadContinueManager.getInstance().showNotification(application.getBaseContext());
                    EvaWelfareHelper.getInstance().showNotification(application.getBaseContext());
                }
                if (APP.isInited()) {
                    AlarmChannel.getInstance().stop();
                    if (AlarmLooper.isCreated()) {
                        AlarmLooper.getInstance().stop();
                    }
                    APP.pauseWebViewTimers();
                    IreaderApplication.getInstance().getMainHandler().postDelayed(lowMemoryTask, 8000);
                    BEvent.onApplicationBackgroud();
                    ClientLogReporter.logExtData("EventLog", "onApplicationBackground", false);
                }
            }
        });
    }

    /**
     * Returns the live stack, not a copy.
     */
    public Stack<Activity> getActivityStack() {
        return activityStack;
    }
}
