/*
 * Application class that prepares each process at startup and sits in front of the base context,
 * so that plugin-supplied resources, assets and class loader can replace the defaults.
 * attachBaseContext records the start time, runs the early initializers, sets up MMKV and resolves
 * the process name, and that name decides isMainProcess. onCreate then starts the router and
 * installs MessageHandler as the dispatcher's handler; only in the main process does it also start
 * the plugin and monitoring setup. Once sharedResources is set, getResources, getAssets and
 * getTheme all serve it and write it into the base context by reflection. Service calls go through
 * IntentRedirect, and each activity start is broadcast through ActionManager before it happens.
 */
package com.torbedor.iReader.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.multidex.MultiDexApplication;

import com.tencent.mmkv.MMKV;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.applock.ActivityAppLock;
import com.torbedor.iReader.eva.web.EvaInitializer;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.utils.SPUtil.MMVK.MMKVSPMoveHelper;
import com.torbedor.router.annotation.Modules;
import com.torbedor.router.api.Router;
import com.torbedor.router.api.RouterPluginCallBack;

import app.stat.SensorsAnalytics;
import appstate.AppLockFlags;
import app.monitor.ApmMonitor;
import app.common.MessageDispatcher;
import app.core.ReaderContextWrapper;
import app.reader.launch.BookLauncher;
import app.privacy.PrivacyPolicyHelper;
import app.util5.StartupInitializer;
import app.stats.upload.TrackingHelper;
import intent.IntentRedirect;

import java.lang.reflect.Method;
import java.util.List;

import reflect.ReflectUtils2;

@Modules(value = "vivo")
@com.torbedor.router.annotation.Module(value = "vivo")
public class IreaderApplication extends MultiDexApplication {

    public Handler mainHandler;
    public Thread mainThread;
    public static IreaderApplication instance;
    /**
     * Created in onCreate, so it is null before then; getHookHelper hands it out as a plain
     * Context.
     */
    public ReaderContextWrapper hookHelper = null; // 代理类

    /**
     * Filled by initProcessName; attachBaseContext resolves it only while it is still empty.
     */
    public static String processName = ""; // 当前进程
    /**
     * Set only when attachBaseContext resolves processName; it gates the page timer, monitoring
     * and plugin setup in onCreate.
     */
    public static boolean isMainProcess;

    /**
     * When non-null, these Resources replace the app's own in getResources, getAssets and
     * getTheme; reads and writes go through the synchronized getter and setter.
     */
    public static volatile Resources sharedResources;
    /**
     * Compared with sharedResources in onConfigurationChanged; when they differ, its configuration
     * and metrics are copied onto sharedResources.
     */
    public volatile Resources baseResources;
    /**
     * When set, getClassLoader returns this loader instead of the default one.
     */
    public volatile ClassLoader pluginClassLoader = null;
    /** Skin resources built by MainBaseActivity; dropped when the skin changes. */
    public volatile com.torbedor.iReader.plugin.IreaderResource skinResource;
    private com.google.firebase.analytics.FirebaseAnalytics mAnalytics;

    /**
     * Firebase Analytics of this process, or null while Firebase is off (APP.firebaseEnabled).
     */
    public synchronized com.google.firebase.analytics.FirebaseAnalytics getAnalytics() {
        // Created lazily on the first call while Firebase is enabled; once created, it is returned
        // even if the flag is later turned off.
        if (mAnalytics == null && APP.firebaseEnabled) {
            mAnalytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(this);
        }
        return mAnalytics;
    }

    public static synchronized Resources getSharedResources() {
        return sharedResources;
    }

    public static synchronized void setSharedResources(Resources resources) {
        sharedResources = resources;
    }

    /**
     * The last Resources that getTheme saw; a change forces the cached theme to be dropped and
     * rebuilt.
     */
    public Resources lastResources = null;

    /**
     * Tries three lookups in order and stops at the first non-empty name: the platform API,
     * reflection on ActivityThread, then the running-process list. If all three fail, processName
     * stays as the last step left it, which can be null.
     */
    public static void initProcessName(Context context) {
        // 1 通过API 获取当前进程名
        processName = getProcessNameOrNull();
        if (!TextUtils.isEmpty(processName)) {
            return;
        }
        // 2 通过反射 ActivityThread 获取当前进程名
        processName = readCurrentProcessName();
        if (!TextUtils.isEmpty(processName)) {
            return;
        }
        // 3 通过 ActivityManager 获取进程名
        resolveProcessName(context);
    }

    /**
     * 方式3
     */
    public static void resolveProcessName(@NonNull Context context) {
        // The running-process list is queried only after the user has accepted the privacy policy;
        // before that, this step leaves processName untouched.
        if (!PrivacyPolicyHelper.hasAcceptedPrivacy()) {
            return;
        }
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessList = am.getRunningAppProcesses();
        // Matches on this process's pid; the loop does not stop at a match, so the last entry with
        // the same pid wins.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
            if (appProcess.pid == pid) { //id相同
                processName = appProcess.processName;
            }
        }
    }

    /**
     * 方式2
     */
    public static String readCurrentProcessName() {
        String processName = null;
        try {
            // Loads the hidden ActivityThread class without initializing it and calls its static
            // currentProcessName; any failure is logged and null is returned.
            Class ActivityThreadClass = Class.forName("android.app.ActivityThread", false,
                    Application.class.getClassLoader());
            Method getProcessName = ActivityThreadClass.getDeclaredMethod("currentProcessName");
            getProcessName.setAccessible(true);
            Object result = getProcessName.invoke(null);
            if (result instanceof String) {
                processName = (String) result;
            }

        } catch (Throwable e) {
            LOG.e(e);
        }
        return processName;
    }

    /**
     * 方式1
     */
    public static String getProcessNameOrNull() {
        // Application.getProcessName exists from API 28; earlier versions return null, so the
        // caller falls through to the next lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { //P 才能获取到当前进程名
            return getProcessName();
        }
        return null;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The startup cost logged at the end of onCreate is measured from this timestamp.
        APP.mStartTime = System.currentTimeMillis();
        StartupInitializer.init(base);
        instance = this;
        APP.onApplicationAttachBaseContext(this);
        // MMKV is set up before the process name is resolved, and MMKVSPMoveHelper is then marked
        // as initialized.
        initMmkv();
        // isMainProcess is computed only when the name is first resolved here; it is true only
        // when the name equals the app's fixed main process name, so any other process, or an
        // unresolved name, counts as secondary.
        if (TextUtils.isEmpty(processName)) {
            initProcessName(base);
            isMainProcess = "com.vellelor.iReader".equals(processName);
        }
        ReaderContextWrapper.notifyAttachBaseContext(this);
    }

    /**
     * Lazily builds a handler on the main looper; onCreate later replaces the field with a
     * MessageHandler, and from then on that handler is returned.
     */
    public Handler getMainHandler() {
        if (this.mainHandler == null) {
            this.mainHandler = new Handler(this.getMainLooper());
        }
        return this.mainHandler;
    }

    /** The main-thread handler (the same as getMainHandler()). */
    public Handler getHandler() {
        return getMainHandler();
    }

    @Override
    public AssetManager getAssets() {
        // Assets follow sharedResources when it is set, so they are read from the same Resources
        // that getResources serves.
        if (getSharedResources() != null) {
            return getSharedResources().getAssets();
        }
        return super.getAssets();
    }

    @Override
    public ClassLoader getClassLoader() {
        if (pluginClassLoader != null) {
            return pluginClassLoader;
        }
        return super.getClassLoader();
    }

    @Override
    public Resources getResources() {
        if (getSharedResources() != null) {
            // If the base context still holds different Resources, its mResources field is
            // overwritten by reflection, so code that reads the base context directly also sees
            // the shared Resources.
            if (super.getResources() != getSharedResources()) {
                ReflectUtils2.setField(getBaseContext(), "mResources", getSharedResources());
            }
            return getSharedResources();
        }
        return super.getResources();
    }

    @Override
    public Object getSystemService(String name) {
        // LayoutInflater 内部持有的 Context 替换为当前 Application
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            // The system inflater gets its mContext set to this Application by reflection, so
            // inflation through it resolves resources via the overridden getResources.
            LayoutInflater la = (LayoutInflater) super.getSystemService(name);
            la.cloneInContext(this);
            ReflectUtils2.setField(la, "mContext", this);
            return la;
        }
        // For any other service, an exception from the lookup is turned into a null return.
        try {
            return super.getSystemService(name);
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public Resources.Theme getTheme() {
        // When getResources returns a different object than last time, the base context and this
        // wrapper both get the new Resources and have their cached mTheme cleared, so
        // super.getTheme builds a fresh theme. Example: after sharedResources is set, the next
        // call sees it differ from lastResources and rebuilds; later calls skip the reflection.
        synchronized (this) {
            Resources resources = getResources();
            if (resources != null && lastResources != resources) {
                lastResources = resources;
                ReaderContextWrapper.setFieldValue(getBaseContext(), "mResources", resources);
                ReaderContextWrapper.setFieldValue(getBaseContext(), "mTheme", null);
                ReaderContextWrapper.setFieldValue(this, "mResources", resources);
                ReflectUtils2.setField(this, "mTheme", null);
            }
            return super.getTheme();
        }
    }

    public final void initMmkv() {
        MMKV.initialize(this, PATH.getMMKVDir());
        MMKVSPMoveHelper.getInstance().setInit();
    }



    public final void runOnMainThread(Runnable r) {
        // Runs r inline on the main thread and posts it otherwise. mainThread is set only in
        // onCreate, so before that every call is posted to the main looper.
        if (Thread.currentThread() != mainThread) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(r);
        } else {
            r.run();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only when shared Resources are in use and differ from baseResources are the
        // configuration and display metrics of baseResources pushed into them, keeping the two in
        // step after a configuration change.
        if (getSharedResources() != null && baseResources != null && getSharedResources() != baseResources) {
            getSharedResources().updateConfiguration(baseResources.getConfiguration(), baseResources.getDisplayMetrics());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate() {
        super.onCreate();
        EvaInitializer.INSTANCE.init(this);
        // The router callback supplies no plugin class loader and ignores saved plugin pages.
        Router.getInstance().init(this, new RouterPluginCallBack() {
            @Override
            public ClassLoader fetchClassLoaderByName(String plugin) {
                return null;
            }

            @Override
            public void onSavePluginPage(String page, String target) {
            }
        });
        APP.mCalledOnCreate = true;
        hookHelper = new ReaderContextWrapper(this);
        mainThread = Thread.currentThread();
        // The MessageHandler is created on the main thread, so it uses the main looper; it becomes
        // both mainHandler and the dispatcher's handler.
        MessageDispatcher.setHandler(mainHandler = new MessageHandler());
        if (isMainProcess) {
            // The page-duration start time is set only once per process.
            if (TrackingHelper.pageDuration == 0) {
                TrackingHelper.pageDuration = System.currentTimeMillis();
            }
            if (SensorsAnalytics.isNetWarnEnabled()) {
                ApmMonitor.init(this);
            }
            // The original class loader and resources are kept before any plugin loads over them.
            PluginManager.init(this);
            PluginManager.installAssetPluginOnThread();
        }
        ReaderContextWrapper.notifyApplicationCreated(this);
        APP.initBEvent();
        // Logs the milliseconds since attachBaseContext recorded APP.mStartTime.
        LOG.D("xxxx", "app start cost : until application onCreate" + (System.currentTimeMillis() - APP.mStartTime));
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        // A separate intent carrying only the extras, whether a component was set, and the action
        // "startActivity" is broadcast first; the original intent is then started unchanged.
        Intent intentReport = new Intent();
        intentReport.putExtras(intent);
        intentReport.putExtra("hasComponent", (intent.getComponent() != null));
        intentReport.setAction("startActivity");
        ActionManager.sendBroadcast(intentReport);
        super.startActivity(intent, options);
    }

    @Override
    public ComponentName startService(Intent service) {
        // A null intent returns null before any redirect is tried.
        if (service == null) {
            return null;
        }
        try {
            // If redirecting or starting the service fails, null is returned because the service
            // was not started.
            return super.startService(IntentRedirect.redirectComponent(this, service));
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Sends the same report as the two-argument overload before starting.
        Intent intentReport = new Intent();
        intentReport.putExtras(intent);
        intentReport.putExtra("hasComponent", (intent.getComponent() != null));
        intentReport.setAction("startActivity");
        ActionManager.sendBroadcast(intentReport);
        super.startActivity(intent);
    }

    public static IreaderApplication getInstance() {
        return instance;
    }

    public Context getHookHelper() {
        return hookHelper;
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        // Bind and stop use the same IntentRedirect mapping as startService, so all three address
        // the component it picks.
        return super.bindService(IntentRedirect.redirectComponent(this, service), conn, flags);
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(IntentRedirect.redirectComponent(this, name));
    }

    /**
     * Handles messages posted through MessageDispatcher on the main looper; only what == 110 has
     * any effect.
     */
    public class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Registers mainHandler with the dispatcher again on every message it receives.
            MessageDispatcher.setHandler(mainHandler);
            switch (msg.what) {
                case 110:
                    // 关闭进度框并打开书籍
                    if (APP.getCurrActivity() instanceof ActivityBase) {
                        ((ActivityBase) APP.getCurrActivity()).hideProgressDialog();
                    }

                    // When the TXT reader is already in front, nothing is opened. Otherwise a
                    // pending landing-page timing is reported once, the book is opened with the
                    // fields from the message Bundle, and the saved book status is cleared.
                    if (!(APP.getCurrActivity() instanceof Activity_RalvoLia_TXT)) {
                        if (TrackingHelper.popupShown && TrackingHelper.pageStartTime > 0) {
                            SensorsAnalytics.trackLandingPage(TrackingHelper.sourceName, "readBook",
                                    System.currentTimeMillis() - TrackingHelper.pageStartTime);
                            TrackingHelper.popupShown = false;
                        }
                        Activity_RalvoLia_TXT.openedByMessage = true;
                        Bundle bundle = msg.getData();
                        BookLauncher.launchBrowser(bundle.getString("BookPathName"), bundle.getInt("BookId"),
                                bundle.getInt("ChapID"), bundle.getBoolean("OnlineRead"), false, bundle.getBoolean("FromWeb"),
                                bundle.getBoolean("startShelef"), bundle.getString(Activity_RalvoLia_TXT.EXTRA_STRING_KEY),
                                bundle.getBoolean(Activity_RalvoLia_TXT.EXTRA_BOOLEAN_KEY));
                        APP.clearBookStatus();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /** The screen went off with the app in front: with the app lock on, the app locks. */
    public void onScreenOff() {
        // Both flags are set only while the app-lock setting is on; onUserPresent reads them.
        if (ConfigMgr.getInstance().getGeneralConfig().enableAppLock) {
            APP.appIsLock = true;
            AppLockFlags.needShowLock = true;
        }
    }

    /** The user unlocked the device: a pending app lock shows its lock screen. */
    public void onUserPresent() {
        // Starting the lock screen needs both flags and a current activity to start it from;
        // otherwise nothing happens here.
        if (APP.appIsLock && AppLockFlags.needShowLock && APP.getCurrActivity() != null) {
            APP.startActivity(new Intent(APP.getCurrActivity(), ActivityAppLock.class));
        }
    }
}
