/*
 * Provides the ad SDK's process-wide entry point: a lazily created singleton that holds SDK-wide
 * flags and settings and drives setup, config refresh, report retry and data cleanup. init first
 * wires the application context into the HTTP, database and config layers under a lock. It then
 * hands device info, location, install-receiver registration, old-data cleanup, report retry and
 * desktop-list loading to a background task, and a latch lets repeated init calls briefly wait for
 * the media config. tryToRefreshMediaConfig and beginToRetryReporter both check connectivity first
 * and register a network-change listener instead of proceeding when offline. Config refresh
 * outcomes fan out to weakly held listeners. Activity lifecycle counting tracks whether the app is
 * in the background and for how long.
 */
package com.vivo.adsdk.common.imp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.adsdk.ads.api.DarkModeCondition;
import com.vivo.adsdk.ads.api.IAccountBridge;
import com.vivo.adsdk.ads.api.VcustomCondition;
import com.vivo.adsdk.ads.api.impl.SafeAccountBridge;
import com.vivo.adsdk.ads.config.MediaConfig;
import com.vivo.adsdk.ads.splash.SplashADSettings;
import com.vivo.adsdk.common.VivoADSDK;
import com.vivo.adsdk.common.constants.VivoADConstants;
import com.vivo.adsdk.common.marterial.MaterialHelper;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.model.ReporterInfo;
import com.vivo.adsdk.common.net.HttpUtils;
import com.vivo.adsdk.common.net.ViVoADRequestUrl;
import com.vivo.adsdk.common.net.request.AdConfigRequest;
import com.vivo.adsdk.common.parser.ConfigParser;
import com.vivo.adsdk.common.receiver.AdAppInstallReceiver;
import com.vivo.adsdk.common.util.ADSDKLocationHelper;
import com.vivo.adsdk.common.util.ADSettingSp;
import com.vivo.adsdk.common.util.AdDataManager;
import com.vivo.adsdk.common.util.CommonHelper;
import com.vivo.adsdk.common.util.DBManager;
import com.vivo.adsdk.common.util.DeviceInfo;
import com.vivo.adsdk.common.util.NetRegisterUtils;
import com.vivo.adsdk.common.util.ReportUtils;
import com.vivo.adsdk.common.util.Utils;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.VAdContext;
import com.vivo.adsdk.common.util.VivoADSdkConfig;
import com.vivo.adsdk.common.util.thread.ThreadUtils;
import com.vivo.adsdk.common.web.whitelist.WhitelistManager;
import com.vivo.adsdk.vivohttp.RequestCallback;
import com.vivo.adsdk.vivohttp.VivoHttpInitializer;
import com.vivo.adsdk.vivohttp.HttpClientManager;
import com.vivo.ic.NetUtils;
import com.vivo.reportsdk.ReportSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Most setters here only store a value that other code reads back through the matching getter;
 * only a few fields are volatile, and nothing else is synchronized apart from init and
 * getInstance.
 */
public class VivoADSDKImp extends VivoADSDK {
    private static final String TAG = "VivoADSDKImp";
    /**
     * Volatile so the unlocked first check in getInstance never sees a partly constructed
     * instance.
     */
    private static volatile VivoADSDKImp sVivoAdSDKImp;
    /**
     * Set just before the config request is submitted and cleared again in onFailed, so a failed
     * refresh can be retried while a successful one stops every later call early.
     */
    private boolean mConfigHasRefreshed = false;
    /**
     * Listeners are held weakly so registering does not keep them alive; entries whose referent
     * was collected are skipped when notifying but are not pruned from the set.
     */
    private final CopyOnWriteArraySet<WeakReference<ConfigRefreshListener>> mConfigRefreshListeners = new CopyOnWriteArraySet<>();
    private boolean mIsCanUseLocation = false;
    /**
     * Together with timeSwitchToForeground, written only by the lifecycle callbacks and read by
     * getHangTimeInBackground.
     */
    private long timeSwitchToBackground;
    private long timeSwitchToForeground;
    private boolean isAppBackground;
    /**
     * Becomes true on the first retry pass that finds unsent reports and is never cleared in this
     * class.
     */
    private boolean mRetryReport;
    private volatile boolean mRegisterAppInstallReceiverSuccess = false;
    private CopyOnWriteArraySet<String> mLocalNeedInstalledAppNameList = new CopyOnWriteArraySet<>();
    private CopyOnWriteArraySet<String> mLocalInstalledAppNameList = new CopyOnWriteArraySet<>();
    /**
     * Filled by refreshDeskTop, either from the cached JSON in SharedPreferences or from a
     * launcher database query.
     */
    private CopyOnWriteArraySet<String> mDestTopList = new CopyOnWriteArraySet<>();
    /**
     * 6 * 60 * 60 * 1000 = 21,600,000 ms, i.e. six hours; shared by needRefreshDeskTop and the
     * cache check in refreshDeskTop.
     */
    private static final long REFRESH_DESK_TOP_TIME = 6 * 60 * 60 * 1000L;
    /**
     * Zero means the desktop list has never been loaded, which needRefreshDeskTop treats as no
     * refresh being due.
     */
    private volatile long getDestTopTime = 0l;

    /**
     * Number of started but not yet stopped activities; it reaching zero marks the app as
     * backgrounded.
     */
    private int count = 0;
    private boolean mSmartOptScreenBitmap = false;
    /**
     * Volatile so the lock-free check at the top of init sees a value set by another thread.
     */
    private volatile boolean init = false;
    private boolean allowAppSilentDownload = true;
    private boolean intentClearTaskFlag;
    private String moduleId = "";
    private String wxAppId = "";
    /**
     * Starts at one and is counted down once, after the media config is initialized;
     * already-initialized init callers wait on it for at most 64 ms.
     */
    private CountDownLatch initMediaConfigLatch = new CountDownLatch(1);
    /**
     * Set when the first successful entry into the locked init section begins.
     */
    private long initTime;
    private volatile VcustomCondition vCustomCondition;
    private volatile DarkModeCondition darkModeCondition;
    /**
     * Only ever assigned a SafeAccountBridge wrapper by setAccountBridge; null until that is
     * called.
     */
    private IAccountBridge accountBridge;

    private VivoADSDKImp(){}

    /**
     * Double-checked locking: the unsynchronized check avoids taking the class lock once the
     * instance exists, and the second check stops two racing threads from each creating one.
     */
    public static VivoADSDKImp getInstance(){
        if (sVivoAdSDKImp == null){
            synchronized (VivoADSDKImp.class){
                if (sVivoAdSDKImp == null){
                    sVivoAdSDKImp = new VivoADSDKImp();
                }
            }
        }
        return sVivoAdSDKImp;
    }

    @Override
    public boolean clearADCacheByPositionID(String positionID) {
        boolean isSucc = false;
        try {
            if(!AdDataManager.getInstance().needToClearCache(positionID)){
                VADLog.d(TAG, "no AD need to clearCache, positionID: " + positionID);
                return true;
            }
            isSucc = AdDataManager.getInstance().markAdAbandonByPositionID(positionID);
        } catch (Exception e){
            VADLog.e(TAG,"clearADCacheByPositionID fail, exception happens ", e);
        }
        return isSucc;
    }

    /**
     * Never returns null: when no condition was set, each call builds a fresh condition that
     * always reports light mode.
     */
    public DarkModeCondition getDarkModeCondition() {
        return darkModeCondition == null ? new DarkModeCondition() {
            @Override
            public boolean isDarkMode() {
                return false;
            }
        } : darkModeCondition;
    }

    /**
     * immediatelyInitLocalConfig decides where the media config is loaded: false loads it on the
     * caller's thread before returning, true defers it to the background task. Only the first call
     * does any setup; later calls just return, after a short latch wait in the false case.
     */
    public void init(Context context, String mediaID, boolean immediatelyInitLocalConfig) {
        VADLog.i(TAG, "*****************call vivo ad sdk init");
        if (null == context) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        // Lock-free fast path for the common already-initialized case. A caller that expects
        // config to be loaded synchronously waits up to 64 ms for the latch, and an interrupt is
        // only logged.
        if (init) {
            if (!immediatelyInitLocalConfig){
                try {
                    initMediaConfigLatch.await(64, TimeUnit.MILLISECONDS);
                } catch (Exception e){
                    VADLog.w(TAG, e.getMessage() + "");
                }
            }
            return;
        }

        synchronized (this){
            // Rechecked under the lock so two threads that both passed the first check cannot both
            // run setup.
            if (init){
                if (!immediatelyInitLocalConfig){
                    try {
                        initMediaConfigLatch.await(64, TimeUnit.MILLISECONDS);
                    } catch (Exception e){
                        VADLog.w(TAG, e.getMessage() + "");
                    }
                }

                return;
            }

            initTime = System.currentTimeMillis();

            try {

                // Set first because refreshDeskTop, tryToRefreshMediaConfig and
                // beginToRetryReporter read the global context and return early when it is null.
                VAdContext.setGAppContex(appContext);

                VivoHttpInitializer.init(appContext);

                DBManager.getInstance().init(appContext);

                HttpClientManager.getInstance().init(false);

                // Synchronous path: the config is ready before init returns, and the countDown
                // releases any thread already waiting at the 64 ms await.
                if (!immediatelyInitLocalConfig) {
                    VivoADSdkConfig.getInstance().initMediaConfig(appContext, mediaID);

                    initMediaConfigLatch.countDown();
                }

                ThreadUtils.commonExecute(new Runnable() {
                    @Override
                    public void run() {
                        // Deferred path: the config is loaded here, so waiting callers may time
                        // out after 64 ms before this countDown runs.
                        if (immediatelyInitLocalConfig) {

                            VivoADSdkConfig.getInstance().initMediaConfig(appContext, mediaID);
                            initMediaConfigLatch.countDown();
                        }
                        DeviceInfo.initInfo(appContext);
                        DeviceInfo.getUsfid(appContext);
                        ADSDKLocationHelper.getInstance().init(appContext);
                        // Result is kept so isRegisterAppInstallReceiverSuccess can report whether
                        // the install receiver was registered.
                        mRegisterAppInstallReceiverSuccess = AdAppInstallReceiver.register(appContext);
                        // tryClearData and beginToRetryReporter each enqueue their own task, so
                        // they run after this one rather than inside it.
                        tryClearData(appContext);
                        ReportSDK.getInstance().init();
                        beginToRetryReporter();
                        MaterialHelper.from();
                        refreshDeskTop();
                    }
                });

            } catch (Exception e) {
                // Any exception in the synchronous part only flags an SDK error. init is still set
                // to true below, so no later call retries setup, and the latch may stay at one,
                // leaving later waits to run their full 64 ms.
                CommonHelper.setSDKError();
            }
            init = true;
        }
    }

    /**
     * True only once the list has been loaded and at least six hours have passed; Math.abs makes a
     * clock moved backwards count as elapsed time too. Example: loaded at T, checked at T + 7 h,
     * so 25,200,000 >= 21,600,000 gives true.
     */
    public boolean needRefreshDeskTop(){
        if (getDestTopTime == 0){
            return false;
        }
        long t = Math.abs(System.currentTimeMillis() - getDestTopTime);
        return t >= REFRESH_DESK_TOP_TIME;
    }

    /**
     * Uses the stored widget list when a timestamp exists and is younger than six hours; otherwise
     * queries the launcher database on a worker thread and stores the result.
     */
    public void refreshDeskTop() {
        final Context appContext = VAdContext.getGAppContext();
        if (null == appContext) {
            return;
        }
        SharedPreferences sp = appContext.getSharedPreferences("add_desk_top_pref",
                Context.MODE_PRIVATE);
        // A missing key reads as 0, which forces the database query branch.
        long lastGetTimeWidget = sp.getLong("LAST_GET_DESKTOP_ITEM_TYPE_APPWIDGET_LIST", 0l);
        boolean isExpired = Math.abs(System.currentTimeMillis() - lastGetTimeWidget) >= REFRESH_DESK_TOP_TIME;

        if (lastGetTimeWidget != 0 && !isExpired) {
            String appWidget = sp.getString("GET_DESKTOP_ITEM_TYPE_APPWIDGET_LIST", "");
            // Taking the stored time, not now, makes needRefreshDeskTop measure six hours from the
            // original query.
            getDestTopTime = lastGetTimeWidget;
            if (!TextUtils.isEmpty(appWidget)) {
                try {
                    JSONArray array = new JSONArray(appWidget);
                    // An empty stored array leaves the in-memory list unchanged instead of
                    // clearing it.
                    if (array.length() > 0) {
                        mDestTopList.clear();
                        for (int i = 0; i < array.length(); i++) {
                            mDestTopList.add(array.getString(i));
                        }
                    }
                } catch (JSONException e) {
                    VADLog.d(TAG, "get destTopList from sp error");
                    e.printStackTrace();
                }
            }
        } else {
            // Stamped before the async query starts, so needRefreshDeskTop stops reporting a
            // refresh as due at once; the same value is saved alongside the list.
            getDestTopTime = System.currentTimeMillis();
            ThreadUtils.commonExecute(new Runnable() {
                @Override
                public void run() {
                    HashSet<String> desktopAppWidgetSet = Utils
                            .queryLauncherDB(appContext);
                    VADLog.d(TAG, "get destTopList from db" + desktopAppWidgetSet.size());
                    // Only a non-empty result replaces the list and is saved; an empty query
                    // writes no timestamp, so the next refreshDeskTop call queries the database
                    // again.
                    if (desktopAppWidgetSet.size() > 0) {
                        mDestTopList.clear();
                        mDestTopList.addAll(desktopAppWidgetSet);
                        JSONArray array = new JSONArray(mDestTopList);
                        SharedPreferences sharedPreferences = appContext.getSharedPreferences(
                                "add_desk_top_pref",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putString("GET_DESKTOP_ITEM_TYPE_APPWIDGET_LIST", array.toString());
                        edit.putLong("LAST_GET_DESKTOP_ITEM_TYPE_APPWIDGET_LIST", getDestTopTime);
                        edit.apply();
                    }
                }
            });

        }
    }

    @Override
    public void registerApplicationContext(Application application) {
        // Counts started versus stopped activities to infer foreground and background switches;
        // Android runs these callbacks on the main thread.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                VADLog.e("App:", "count num::" + count);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                ++count;
                // Only a return from background stamps timeSwitchToForeground; the very first
                // activity start leaves it at 0 because isAppBackground starts false.
                if (isAppBackground) {
                    if (count >= 1) {      //app切回了前台
                        VADLog.i(TAG, "count >= 1 app is switch to foreground, stop check");
                        isAppBackground = false;
                        timeSwitchToForeground = System.currentTimeMillis();
                    }
                }
                VADLog.e("App", "onActivityStarted");
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Reaching zero started activities marks the app as backgrounded and records when
                // that happened.
                --count;
                if (count <= 0) {
                    VADLog.i(TAG, "count <= 0 app is switch to background, start check!!!");
                    isAppBackground = true;
                    timeSwitchToBackground = System.currentTimeMillis();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                VADLog.e("App", "onActivityDestroyed");
            }
        });
        VADLog.e("isAppBackground", "isAppBackground:" + isAppBackground);
    }

    /**
     * Matches by identity. Iterating a CopyOnWriteArraySet walks a snapshot, so removing inside
     * the loop is allowed, and every entry holding this listener is removed.
     */
    public void removeConfigRefreshListener(ConfigRefreshListener listener) {
        for (WeakReference<ConfigRefreshListener> configRefreshListenerWeakReference : mConfigRefreshListeners) {
            if (configRefreshListenerWeakReference.get() != null && configRefreshListenerWeakReference.get() == listener) {
                mConfigRefreshListeners.remove(configRefreshListenerWeakReference);
            }
        }
    }

    /**
     * Stamps the load time, stores the returned database row id back on the model, then queues the
     * reporters selected by URL type 1 and a flag of 1 for a top view or 0 otherwise.
     */
    public void saveADToDB(ADModel adModel) {
        adModel.setLoadTimestamp(System.currentTimeMillis());
        int ADRowID = AdDataManager.getInstance().addADToDB(adModel);
        adModel.setADRowID(ADRowID);

        boolean isTopView = ADModel.isTopView(adModel.getFileTag());
        ArrayList<ReporterInfo> reporter = adModel.getReporterRequestFromUrlType(1,
                isTopView ? 1 : 0);
        ReportUtils.sendReporterInQueue(reporter);
    }

    @Override
    public void saveHotADListToDB(List<ADModel> adModels) {
        VADLog.d(TAG, "存储广告列表到数据库");
        if (adModels == null || adModels.size() == 0) {
            return;
        }

        AdDataManager.getInstance().deleteHotAdTable();

        for (ADModel adModel : adModels) {
            adModel.setLoadTimestamp(System.currentTimeMillis());
            int ADRowID = AdDataManager.getInstance().addHotADToDB(adModel);
            adModel.setADRowID(ADRowID);
        }
    }

    @Override
    public void tryToRefreshMediaConfig() {
        ThreadUtils.commonNonUiExecute(new Runnable() {
            @Override
            public void run() {
                if (mConfigHasRefreshed) {
                    return;
                }

                final Context appContext = VAdContext.getGAppContext();

                if (null == appContext) {
                    return;
                }

                int result = NetUtils.getConnectionType(appContext);
                // A connection type of 0 is treated as offline: the listener registered here is
                // meant to retry once a network appears, and the refreshed flag stays false.
                if (result == 0) {
                    VADLog.w(TAG, "network is null, give up refresh config and wait the network is on");
                    NetRegisterUtils.from().registerConfigQueryNetworkChangeListener(appContext);
                    return;
                }

                // Set before submitting so a second call made while this request is pending
                // returns early at the check above.
                mConfigHasRefreshed = true;
                AdConfigRequest.from()
                        .setBaseParser(new ConfigParser())
                        .setUrl(ViVoADRequestUrl.QUERY_CONFIG_URL)
                        .requestGet()
                        .setRequestCallback(new RequestCallback<MediaConfig>() {
                            @Override
                            public void onSuccess(MediaConfig mediaConfig) {
                                // A null config is routed through onFailed with -1 and 0, so the
                                // refreshed flag is cleared and listeners receive false.
                                if (null == mediaConfig) {
                                    VADLog.e(TAG, "query sdk config suc, but config is null");
                                    onFailed(-1, 0);
                                    return;
                                }
                                VADLog.d(TAG, "tryToRefreshMediaConfig success");
                                for (WeakReference<ConfigRefreshListener> configRefreshListenerWeakReference : mConfigRefreshListeners) {
                                    ConfigRefreshListener listener = configRefreshListenerWeakReference.get();
                                    if (listener != null){
                                        listener.onConfigRefresh(true);
                                    }
                                }
                            }

                            @Override
                            public void onFailed(int errorCode, long pressId) {
                                mConfigHasRefreshed = false;
                                VADLog.d(TAG, "query server to get config fail : " + errorCode);
                                for (WeakReference<ConfigRefreshListener> configRefreshListenerWeakReference : mConfigRefreshListeners) {
                                    ConfigRefreshListener listener = configRefreshListenerWeakReference.get();
                                    if (listener != null){
                                        listener.onConfigRefresh(false);
                                    }
                                }
                            }
                        })
                        .submit();
            }

        });

        // Not gated by the network check or the refreshed flag; it reads the global context, which
        // is null when called before init.
        ThreadUtils.submitOnExecutor(new Callable() {
            @Override
            public Object call() {
                final Context appContext = VAdContext.getGAppContext();
                WhitelistManager.getInstance().refreshAsync(appContext);
                return null;
            }
        });
    }

    @Override
    public void useTestServer(String testServer) {
        VADLog.w(TAG, "use test server: " + testServer);
        VivoADSdkConfig.getInstance().setTestServer(testServer);
    }

    @Override
    public void init(Context context, String mediaID) {
        // Always uses the synchronous config path, so the media config is loaded before the first
        // init call returns.
        this.init(context, mediaID, false);
    }

    @Override
    public void init(Context context, String mediaID, String ADMaterialPath) {
        VADLog.d(TAG, "setADMaterialPath the path:"+ADMaterialPath);
        // The folder path is set before init runs, so setup already sees it.
        setAdFolderPath(ADMaterialPath);
        this.init(context, mediaID, false);
    }

    /**
     * Marks the ad abandoned on a worker thread; the call returns before the database is updated.
     */
    public void abandonAd(final ADModel adModel) {
        ThreadUtils.commonExecute(new Runnable() {
            @Override
            public void run() {
                AdDataManager.getInstance().markAdAbandon(adModel);
            }
        });
    }

    /**
     * WeakReference keeps identity equality, so adding the same listener twice creates two entries
     * and it is notified twice; removeConfigRefreshListener drops both.
     */
    public void addConfigRefreshListener(ConfigRefreshListener listener) {
        mConfigRefreshListeners.add(new WeakReference<VivoADSDKImp.ConfigRefreshListener>(listener));
    }

    @Override
    public void beginToRetryReporter() {
        ThreadUtils.commonNonUiExecute(new Runnable() {
            @Override
            public void run() {

                final Context appContext = VAdContext.getGAppContext();

                if (null == appContext) {
                    return;
                }

                int result = NetUtils.getConnectionType(appContext);
                if (result == 0) {
                    VADLog.w(TAG, "network is null, give up retry reporter");
                    NetRegisterUtils.from().registerReporterNetworkChangeListener(appContext);
                    return;
                }

                int shouldReportNum;
                ArrayList<ReporterInfo> unReportRequests = AdDataManager.getInstance().getUnSuccReporterRequests();

                if (unReportRequests.size() > 0) {
                    VADLog.w(TAG, "---- begin retry report, need report size = " + unReportRequests.size());
                    // retry only once per process
                    if (mRetryReport){
                        VADLog.d(TAG, "report only do once");
                        return;
                    } else {
                        mRetryReport = true;
                    }
                    // On mobile data the count is capped at 100. Example: 250 pending on mobile
                    // sends the first 100 and skips the other 150 in this pass, and since
                    // mRetryReport is already set, this method sends none of them later in the
                    // process.
                    shouldReportNum = unReportRequests.size();
                    if (NetUtils.isConnectMobile(appContext)) {
                        shouldReportNum = Math.min(shouldReportNum, 100);
                        VADLog.w(TAG, "---- it's mobile network, so we report at max: " + shouldReportNum);
                    }
                    for (int i = 0; i < shouldReportNum; ++i) {
                        ReportUtils.sendReporter(unReportRequests.get(i));
                    }
                    // Visible reporters are resent only on this path, i.e. only when some unsent
                    // reports were found.
                    ArrayList<ReporterInfo> allAlwaysReporters = AdDataManager.getInstance().getAllVisiableReports();
                    if (allAlwaysReporters != null) {
                        ReportUtils.sendVisiableReportersInQueue(allAlwaysReporters);
                    }
                } else {
                    VADLog.i(TAG, "---- no unsucc report, good");
                }
            }

        });
    }

    @Override
    public boolean existCachedAd() {
        return false;
    }

    @Override
    public void refreshAD(Activity activity, SplashADSettings splashADSettings) {
    }

    /**
     * Receives true after a refresh that returned a non-null config and false after any failure,
     * including a null config.
     */
    public interface ConfigRefreshListener {
        void onConfigRefresh(boolean isRefresh);
    }

    public IAccountBridge getAccountBridge() {
        return accountBridge;
    }

    public AdDataManager getDataManager() {
        return AdDataManager.getInstance();
    }

    /**
     * Returns the live set, not a copy, so callers see later refreshDeskTop updates and can change
     * it.
     */
    public CopyOnWriteArraySet<String> getDestTopList() {
        return mDestTopList;
    }

    @Override
    public long getHangTimeInBackground() {
        return timeSwitchToForeground - timeSwitchToBackground;
    }

    public long getInitTime() {
        return initTime;
    }

    /**
     * Live set shared with callers; not copied.
     */
    public CopyOnWriteArraySet<String> getInstalledAppNameList() {
        return mLocalInstalledAppNameList;
    }

    /**
     * Live set shared with callers; not copied.
     */
    public CopyOnWriteArraySet<String> getLocalNeedInstalledAppNameList() {
        return mLocalNeedInstalledAppNameList;
    }

    public String getModuleId() {
        return moduleId;
    }

    public VcustomCondition getVcustomCondition() {
        return vCustomCondition;
    }

    public String getWXAppId() {
        return wxAppId;
    }

    @Override
    public void initSecuritySDK(Context context) {
        HttpUtils.initSecuritySDkReal(context);
    }

    public boolean isAllowAppSilentDownload() {
        return allowAppSilentDownload;
    }

    public boolean isAppBackground() {
        return isAppBackground;
    }

    public boolean isCanUseLocation() {
        return mIsCanUseLocation;
    }

    @Override
    public boolean isInit() {
        return init;
    }

    public boolean isIntentClearTaskFlag() {
        return intentClearTaskFlag;
    }

    public boolean isRegisterAppInstallReceiverSuccess() {
        return mRegisterAppInstallReceiverSuccess;
    }

    public boolean isSmartOptScreenBitmap() {
        return mSmartOptScreenBitmap;
    }

    public void markEvent(final int eventId, final long totalDuration) {
        ThreadUtils.commonExecute(new Runnable() {
            @Override
            public void run() {
                AdDataManager.getInstance().markEvent(eventId, totalDuration);
            }
        });
    }

    @Override
    public void setAccountBridge(IAccountBridge iAccountBridge) {
        this.accountBridge = new SafeAccountBridge(iAccountBridge);
    }

    @Override
    public void setAdFolderPath(String folder){
        // Writes a process-wide static path, so it affects every later user of
        // VIVO_SDK_FILES_PATH, not just this instance.
        VivoADConstants.VIVO_SDK_FILES_PATH = folder;

    }

    @Override
    public void setAllowAppSilentDownload(boolean allowAppSilentDownload) {
        this.allowAppSilentDownload = allowAppSilentDownload;
    }

    @Override
    public void setDarkModeCondition(DarkModeCondition condition) {
        this.darkModeCondition = condition;
    }

    @Override
    public void setIntentClearTaskFlag(boolean intentClearTaskFlag) {
        this.intentClearTaskFlag = intentClearTaskFlag;
    }

    @Override
    public void setIsCanUseLocation(boolean canUseLocation) {
       this.mIsCanUseLocation = canUseLocation;
    }

    @Override
    public void setManualDownload() {
        VivoADSdkConfig.getInstance().setManualDownload(true);
    }

    @Override
    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    @Override
    public void setPreferClientWebview() {
        VivoADSdkConfig.getInstance().setClientBrowserFirst(true);
    }

    @Override
    public void setSmartOptScreenBitmap(boolean smartOptScreenBitmap) {
        mSmartOptScreenBitmap = smartOptScreenBitmap;
    }

    @Override
    public void setVcustomCondition(VcustomCondition vCustomCondition) {
        this.vCustomCondition = vCustomCondition;
    }

    @Override
    public void setWXAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }
    /**
     * Cleans old data on a worker thread: expired spare ads are deleted every time, but the
     * heavier cleanup runs only when the last one is at least five days old.
     */
    public void tryClearData(final Context context) {
        ThreadUtils.commonExecute(new Runnable() {

            @Override
            public void run() {
                VADLog.i(TAG, "------------------begin clear old data!");

                long startTime = System.currentTimeMillis();

                // clear expired spare ad
                AdDataManager.getInstance().delExpiredSpareAd();

                // delete old data before for 5 days.

                if (null == context) {
                    // The expired spare-ad deletion above has already run even when the context is
                    // null.
                    return;
                }

                ADSettingSp adSettingSp = new ADSettingSp(context);

                long lastClearTime = adSettingSp.getLong("com.vivo.adsdk.spkey.LAST_CLEAR_DATA_TIME", 0L);

                // The first run only records the current time, so the first heavier cleanup
                // happens five days later.
                if (lastClearTime == 0) {
                    VADLog.i(TAG, "----no need clear old data. this is first time to use ");
                    adSettingSp.putLong("com.vivo.adsdk.spkey.LAST_CLEAR_DATA_TIME", System.currentTimeMillis());
                    return;
                } else {
                    // A stored time in the future means the clock moved back; it is reset to now,
                    // and the negative difference below then skips cleanup for this run.
                    if (lastClearTime > startTime){
                        adSettingSp.putLong("com.vivo.adsdk.spkey.LAST_CLEAR_DATA_TIME", startTime);
                    }

                    // 432,000,000 ms = 5 × 24 × 3,600,000. Example: last cleaned 3 days ago gives
                    // 259,200,000 < 432,000,000, so cleanup is skipped.
                    if(startTime - lastClearTime < 432000000L){
                        VADLog.i(TAG, "----no need clear old data. time since last time < 432000000");
                        return;
                    }
                }

                VADLog.w(TAG, "----begin to clear old data");

                // The ids from abandoned, need-clear and expired ads are merged into one list; it
                // is a plain list, so an id found by more than one query appears more than once.
                ArrayList<Integer> needAbandonAdRowIDs = AdDataManager.getInstance().getAbandonAdRowIDs();

                ArrayList<Integer> needAbandonReportURLRowIDs = AdDataManager.getInstance().getNeedClearADRowIDs();

                // 将已经被放弃的广告放到放弃广告列表中
                needAbandonReportURLRowIDs.addAll(needAbandonAdRowIDs);

                ArrayList<Integer> expiredAdRowIDs = AdDataManager.getInstance().getExpiredADRowIDs();
                needAbandonReportURLRowIDs.addAll(expiredAdRowIDs);

                // Report URLs of these ads are abandoned and old report URLs deleted before the ad
                // rows themselves are removed.
                AdDataManager.getInstance().abandonReportUrlByAdRowIds(needAbandonReportURLRowIDs);
                AdDataManager.getInstance().delReportUrlByCreateTime();

                VADLog.d(TAG, "----abandonReportUrlByAdRowIds");

                AdDataManager.getInstance().delADByRowIDs(needAbandonReportURLRowIDs);

                VADLog.d(TAG, "----delADByRowIDs");

                // Queried only after the ad rows are gone, so it reflects what the earlier
                // deletions left.
                ArrayList<Integer> canDelReportURLRowIDs = AdDataManager.getInstance().getNeedClearReportUrlIDs();
                AdDataManager.getInstance().delReportUrlByRowIDs(canDelReportURLRowIDs);

                VADLog.d(TAG, "----delReportUrlByRowIDs");

                long endTime = System.currentTimeMillis();

                // The end time, not the start time, is stored, so the next five-day window counts
                // from when this cleanup finished.
                adSettingSp.putLong("com.vivo.adsdk.spkey.LAST_CLEAR_DATA_TIME", endTime);

                VADLog.w(TAG, "----clear old data done, use time = " + (endTime - startTime));

            }
        });

    }

}
