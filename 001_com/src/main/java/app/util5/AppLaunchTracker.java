/*
 * Counts activities that are started but not yet stopped, and reports a warm-start analytics event
 * when that count rises from zero. A single shared instance lives in the nested holder.
 * registerLifecycle must be called once with the Application so its callbacks keep activeCount
 * current. reportWarmStart builds the init_app payload and hands it to SensorsAnalytics.
 */
package app.util5;

import android.app.Activity;
import android.app.Application;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

import app.lifecycle.ActivityLifecycleAdapter;
import app.stat.SensorsAnalytics;

/**
 * 做应用的生命周期埋点的工具类
 * 包含 init_app 启动事件
 */
public class AppLaunchTracker {

    /**
     * Started-minus-stopped activity count. It changes only inside the lifecycle callbacks, which
     * Android delivers on the main thread.
     */
    public int activeCount;

    public AppLaunchTracker() {
    }

    public static AppLaunchTracker getInstance() {
        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        /**
         * Created when the holder class is first loaded, which the first getInstance call
         * triggers.
         */
        public static AppLaunchTracker INSTANCE = new AppLaunchTracker();

        public static AppLaunchTracker getInstance() {
            return INSTANCE;
        }
    }

    /**
     * A null application is ignored. Calling this twice registers a second callback, so each
     * activity start would then be counted twice.
     */
    public void registerLifecycle(Application application) {
        if (application == null)
            return;

        LOG.D("InitApp", "onApplicationCreated : " + application.getPackageName());

        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {

            @Override
            public void onActivityStarted(Activity activity) {
                // After the increment, a value of 1 means the app went from no started activity to
                // one, which is a return to the foreground.
                activeCount = activeCount + 1;
                LOG.D("InitApp", "onActivityStarted : " + activeCount + " , " + (activity != null ? activity.getClass().getName() : "activity is null"));

                //从后台恢复到前台时 事件上报
                if (activeCount == 1) {
                    if (activity == null) {
                        return;
                    }
                    // A start from the welcome activity class named by this string is skipped.
                    // Only foreground returns through any other screen are reported as warm
                    // starts, and only those also mark the account as warm-started.
                    if (!"com.vellelor.iReader.ui.activity.WelcomeActivity".equals(activity.getClass().getName())) {
                        reportWarmStart();
                        Account.getInstance().setWarmStart(true);
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activeCount = activeCount - 1;
                LOG.D("InitApp", "onActivityStopped : " + activeCount + " , " + activity.getClass());

            }
        });
    }

    /**
     * 上报暖启动事件
     */
    public final void reportWarmStart() {
        JSONObject metaData = new JSONObject();

        // Any failure while filling the payload is swallowed, and the event is still tracked with
        // whatever fields were already set.
        try {

            // 启动类型 冷启、暖启
            metaData.put("start_type", "Warm");

            // 生命周期事件id
            metaData.put("pointId", "1331");

            // 隐私模式
            if (SensorsAnalytics.isNetWarnEnabled()) {
                metaData.put("privacy_mode", "intact");
            } else {
                metaData.put("privacy_mode", "basic");
            }

            // 启动来源位置
            metaData.put("start_source_position", "桌面图标");

            // 启动来源
            metaData.put("start_source", "桌面图标");

            metaData.put("source_desc", "桌面图标");

        } catch (Exception e) {
        }
        SensorsAnalytics.track("init_app", metaData);
    }

}
