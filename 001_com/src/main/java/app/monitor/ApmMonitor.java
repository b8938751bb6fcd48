/*
 * Starts crash monitoring and performance monitoring once the user has accepted the privacy
 * policy, and attaches the versions of loaded plugins to crash reports. In the main process, init
 * submits two background tasks. The first initializes plugin support, collects each loaded diff
 * plugin's cfgName and version into pageViewTags, and then runs initCrashMonitor. The second
 * starts SentryReporter. initCrashMonitor hands the finished monitor to CrashReporter, whose
 * report calls do nothing until then. Both initCrashMonitor and startApm return without marking
 * themselves done while consent is missing, so a later call can still succeed.
 */
package app.monitor;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.apm.insight.AttachUserData;
import com.apm.insight.CrashType;
import com.apm.insight.ICrashCallback;
import com.apm.insight.MonitorCrash;
import com.apm.insight.log.VLog;
import com.bytedance.apm.insight.ApmInsight;
import com.bytedance.apm.insight.ApmInsightInitConfig;
import com.bytedance.apm.insight.IDynamicParams;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.hotfix.Plug_Manifest;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.threadpool.ThreadPool;

import java.util.HashMap;
import java.util.Map;

import app.diagnostics.SentryReporter;
import app.privacy.PrivacyPolicyHelper;

public class ApmMonitor {
    public static final String INIT_TAG = "APM_INIT";

    /**
     * These flags are read and written from pool threads and the main thread, so volatile makes
     * each write visible to the other threads.
     */
    public static volatile boolean crashInitialized = false;
    public static volatile boolean apmStarted = false;

    public static volatile MonitorCrash crashMonitor;

    /**
     * Replaced as a whole by setPageViewTags rather than changed in place. The config receives the
     * map that is current when it is built, while getUserData re-reads the field at each crash.
     */
    public static HashMap<String, String> pageViewTags = new HashMap<>();

    public static void init(Application context) {
        // Other processes skip plugin reporting and the startup task entirely.
        if (IreaderApplication.isMainProcess) {
            reportPlugins(context);
            initStartupTask();
        }
    }

    public static void initCrashMonitor(Application context) {
        if (crashInitialized || !PrivacyPolicyHelper.hasAcceptedPrivacy()) {
            return;
        }
        // Set right after the consent check so later calls return early. Without consent the flag
        // stays false, so a retry after acceptance still initializes.
        crashInitialized = true;
        MonitorCrash.Config config = MonitorCrash.Config
                .app("YOUR_APP_ID")
                .token("YOUR_TOKEN")
                .channel(Device.getChannel())
                .versionName("7.21.55.20240510")
                .versionCode(7215510L)
                .customData(new AttachUserData() {
                    @Nullable
                    @Override
                    public Map<? extends String, ? extends String> getUserData(CrashType crashType) {
                        // Every crash carries the current plugin name-to-version map as custom
                        // data.
                        return getPageViewTags();
                    }
                })
                .pageViewTags(pageViewTags)
                .dynamicParams(new MonitorCrash.Config.IDynamicParams() {
                    @Override
                    public String getDid() {
                        return null;
                    }

                    @Override
                    public String getUserId() {
                        return Account.getInstance().getUserName();
                    }
                })
                .build();

        // Any monitor that already exists is reused rather than initialized again.
        if (crashMonitor == null) {
            crashMonitor = MonitorCrash.init(context, config);
        }

        // From this point on, CrashReporter forwards reports instead of dropping them.
        CrashReporter.setMonitor(crashMonitor);

        crashMonitor.registerCrashCallback(new ICrashCallback() {
            @Override
            public void onCrash(@NonNull CrashType crashType, @Nullable String s, @Nullable Thread thread) {
            }
        }, CrashType.ALL);
    }

    public static HashMap getPageViewTags() {
        return pageViewTags;
    }



    public static boolean isApmStarted() {
        return apmStarted;
    }

    public static void setApmStarted(boolean started) {
         apmStarted = started;
    }

    public static void startCrashMonitor(Application context) {
        initCrashMonitor(context);
    }

    /**
     * setPageViewTags runs before startCrashMonitor so the crash config is built with the plugin
     * versions. A failed plugin lookup is swallowed, which leaves the tags empty or partial, but
     * the crash monitor still starts.
     */
    public static void reportPlugins(final Application context) {
       ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                initPluginSupport(context);
                HashMap<String, String> tags = new HashMap<>();
                try {
                    HashMap<String, Plug_Manifest> plugins = PluginManager.getLoadedDiffPlugin();
                    if (plugins != null && plugins.size() > 0) {
                        for (Map.Entry<String, Plug_Manifest> plugin : plugins.entrySet()) {
                            if (plugin != null && plugin.getValue() != null) {
                                // The key is the plugin's cfgName and the value is its version. A
                                // duplicate cfgName keeps the last one seen.
                                tags.put(plugin.getValue().cfgName, plugin.getValue().version);
                            }
                        }
                    }
                } catch (Throwable e) {
                }
                setPageViewTags(tags);
                startCrashMonitor(context);
            }
        });
    }



    public static void startApm(final Application context) {
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The started check and setApmStarted(true) both run inside this one runnable, so
                // runs posted to the same thread cannot both initialize.
                if (isApmStarted() ||!PrivacyPolicyHelper.hasAcceptedPrivacy()) {
                    return;
                }

                ApmInsightInitConfig.Builder builder = ApmInsightInitConfig.builder();
                //必要参数
                builder.aid("YOUR_APP_ID");//aid字符串
                builder.token("YOUR_TOKEN");//token字符串
                //其他配置参数
                builder.blockDetect(true);//是否开启卡顿检测
                builder.seriousBlockDetect(true);//是否开启卡死检测
                builder.fpsMonitor(true);//是否开启fps监控
                builder.enableWebViewMonitor(true);//是否开启webView检测
                builder.memoryMonitor(true);//是否开启内存监控
                builder.batteryMonitor(true);//是否开启电池监控
                builder.cpuMonitor(true);//是否开启CPU监控
                builder.diskMonitor(true);//是否开启disk监控
                builder.trafficMonitor(true);//是否开启网络监控
                builder.debugMode(false);//是否开启debug模式
                builder.channel(Device.getChannel());
                builder.enableLogRecovery(true);//是否开启日志回捞
                builder.setDynamicParams(new IDynamicParams() {//动态配置信息
                    @Override
                    public String getDid() {
                        return null;
                    }

                    @Override
                    public String getUserUniqueID() {
                        return null;
                    }

                    @Override
                    public String getSsid() {
                        return null;
                    }

                    @Override
                    public String getAbSdkVersion() {
                        return null;
                    }

                    @Override
                    public String getUserId() {
                        return Account.getInstance().getUserName();
                    }
                });
                ApmInsight.getInstance().init(context, builder.build());
                VLog.init(context, 20);

                // Set only after both init calls return. If either one throws, the flag stays
                // false.
                setApmStarted(true);
            }
        });

    }


    public static void initPluginSupport(Application context) {
        PluginManager.init(context);
    }



    /**
     * Runs on a pool thread, so SentryReporter.init stays off the caller's thread.
     */
    public static void initStartupTask() {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                SentryReporter.init(IreaderApplication.getInstance());
            }
        });
    }


    /**
     * Null is ignored and the previous map is kept. A non-null map is stored by reference.
     */
    public static void setPageViewTags(HashMap<String, String> tags) {
        if (tags != null) {
            pageViewTags = tags;
        }
    }
}
