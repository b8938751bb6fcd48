/*
 * Drives app downloads for an ad through a bound app store service. The constructor binds only for
 * ad styles 2, 5 and 6. The connection first asks whether silent download is supported, and only a
 * reply of 1 leads to registering status and download callbacks and fetching the vcard state.
 * Replies and callbacks arrive on binder threads and are posted to a main-looper handler, which
 * updates shared fields and forwards results to a weakly held IDownloadListener. downloadApp and
 * the StreamDownloadTask path send the download request once an optional IDownloadCondition allows
 * it, while release unregisters, unbinds and drops pending posted work.
 */
package com.vivo.adsdk.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.bbk.appstore.openinterface.DownloadPackageData;
import com.bbk.appstore.openinterface.IClientInterface;
import com.bbk.appstore.openinterface.IDataCallback;
import com.bbk.appstore.openinterface.IDownloadCallback;
import com.bbk.appstore.openinterface.IServiceInterfaceV2;
import com.bbk.appstore.openinterface.PackageData;
import com.vivo.adsdk.ads.api.IActionDismiss;
import com.vivo.adsdk.ads.api.IDownloadCondition;
import com.vivo.adsdk.common.popup.ToastHelper;
import com.vivo.adsdk.common.imp.VivoADSDKImp;
import com.vivo.adsdk.common.model.ADAppInfo;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.web.download.DownloadInfoParser;
import com.vivo.ic.jsonparser.JsonParserUtil;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppDownLoadHelper {
    /**
     * Status codes kept as strings, because query replies carry package_status as text and
     * handleQueryPackageInfoResponse switches on these strings.
     */
    public static final String PACKAGE_STATUS_UNINSTALLED = "0";
    public static final String PACKAGE_STATUS_DOWNLOADING = "1";
    public static final String PACKAGE_STATUS_INSTALLING = "2";
    public static final String PACKAGE_STATUS_NEW_VERSION = "3";
    private static final int PACKAGE_STATUS_INSTALLED_SUCCESS = 4;
    public static final String PACKAGE_STATUS_INSTALLED_SUCCESS_STR = "4";
    public static final String PACKAGE_STATUS_INSTALLED_FAILED = "5";
    public static final String PACKAGE_STATUS_DOWNLOADED_FAILED = "6";
    public static final String PACKAGE_STATUS_WAITING_FOR_DOWNLOAD = "7";
    public static final String PACKAGE_STATUS_FORCE_STOP_PACKAGE = "8";
    public static final String PACKAGE_STATUS_PAUSE_BY_USER = "9";
    public static final String PACKAGE_STATUS_DOWNLOADED_COMPLETED = "10";
    /**
     * The only IDownloadCallback status that is acted on, by posting countDownload; every other
     * value of that callback is ignored.
     */
    private static final int PACKAGE_STATUS_START_DOWNLOADING = 12;

    /**
     * Request types for queryPackageInfo; handleDataResponse dispatches on the type echoed back in
     * the reply, and a type it does not handle is dropped.
     */
    private static final int CMD_UPDATE_PROGRESS = 1;
    private static final int CMD_QUERY_PACKINFO = 2;
    private static final int CMD_CHECK_VCARD = 3;
    private static final int CMD_CHECK_SLIENT_DOWNLOAD = 4;

    /**
     * Key under which both callbacks are registered and later unregistered, so connect and release
     * must use the same value; the static block fixes it once per process.
     */
    private static String KEY_FOR_DOWN_CALLBACK;
    private static final String TAG = "AppDownLoadHelper";

    static {
        Context context = VAdContext.getGAppContext();
        if (context != null) {
            KEY_FOR_DOWN_CALLBACK = context.getPackageName() + "_adsdk_native";
        } else {
            KEY_FOR_DOWN_CALLBACK = "com.vivo.adsdk";
        }
    }

    /**
     * Null until onServiceConnected, and null again after a disconnect or release.
     */
    IServiceInterfaceV2 mServiceInterface;
    private IClientInterface.Stub mClientInterface;
    private IDownloadCallback.Stub mDownloadStateCallback;
    /**
     * Main-looper handler: binder callbacks post through it, so fields and listener calls are
     * touched on the main thread, and release clears everything queued on it.
     */
    Handler mUIHandler;
    private ADModel mADModel;
    /**
     * The reference itself is read without a null check on the connection and reply paths, so
     * setDownloadListener has to be called before those run.
     */
    private WeakReference<IDownloadListener> mDownloadListenerRef;
    private Context mContext;
    private boolean mIsBoundService;
    /**
     * Stays -1 until the silent-download reply arrives, then holds the parsed state; release
     * resets it to -1.
     */
    private int mAppStoreSupportState = -1;
    /**
     * Raw reply of the CMD_CHECK_VCARD query, empty until it arrives, and passed unchanged to
     * IDownloadCondition.allowDownload.
     */
    private String mVcardStates = "";
    /**
     * Last status pushed by syncPackageStatus. It is an int, so downloadApp() converts it to a
     * string before comparing it with the string constants.
     */
    private int packageStatus;
    private String moduleId = "";

    /**
     * Weak references: callers keep these objects alive themselves, otherwise get() returns null
     * and the related step is skipped.
     */
    WeakReference<IActionDismiss> mActionDismissRef;
    private WeakReference<IDownloadCondition> mDownloadConditionRef;

    /**
     * Keeps the application context for binding and toasts. Binding happens only for the same ad
     * styles that downloadApp and streamDownloadApp accept, so other styles never bind and are
     * refused with a toast.
     */
    public AppDownLoadHelper(Context context, ADModel model) {
        mContext = context.getApplicationContext();
        mADModel = model;
        mUIHandler = new Handler(Looper.getMainLooper());
        // 支持应用下载类型则绑定服务
        if (model != null) {
            int adStyle = model.getAdStyle();
            if (adStyle == 2 ||
                    adStyle == 5 ||
                    adStyle == 6) {
                bindService();
            }
        }
    }

    /**
     * The flag is set before bindService is called, so repeated calls bind at most once, and
     * release uses it to decide whether to unbind; an already bound helper returns false.
     */
    private boolean bindService() {
        boolean ret = false;
        if (!mIsBoundService) {
            mIsBoundService = true;
            Intent intent = new Intent();
            intent.setAction("com.bbk.appstore.openinterface.IServiceInterfaceV2");
            intent.setPackage("com.bbk.appstore");
            ret = mContext.bindService(intent, mSerConn, Context.BIND_AUTO_CREATE);
        }
        VOpenLog.d(TAG, "bind appstore success" + ret);
        return ret;
    }

    /**
     * True only for a non-empty name equal to the model's package, so reply entries about other
     * packages are ignored; a null model gives false.
     */
    private boolean checkValid(String pkg) {
        ADModel model = mADModel;
        return TextUtils.isEmpty(pkg) ? false : (model != null && pkg.equals(model.getAppPackage()));
    }

    private ServiceConnection mSerConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the proxy is dropped here; the registered stubs and the bound flag stay until
            // release.
            VOpenLog.i(TAG, "onServiceDisconnected " + mServiceInterface);
            mServiceInterface = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The first query after connecting asks whether silent download is supported;
            // callbacks are registered only after that reply returns 1 (see handleDataResponse).
            mServiceInterface = IServiceInterfaceV2.Stub.asInterface(service);
            VOpenLog.i(TAG, "onServiceConnected Success " + mServiceInterface);
            if (mServiceInterface != null) {
                queryPackageInfoImpl(CMD_CHECK_SLIENT_DOWNLOAD, null);
            } else {
                // A null proxy is reported to the listener as state 0, and the binding is torn
                // down.
                IDownloadListener listener = mDownloadListenerRef.get();
                if (listener != null) {
                    listener.onPkgSilentDownState(0);
                }
                release();
            }
        }
    };

    /**
     * Builds both binder stubs, registers them with flag 0 under KEY_FOR_DOWN_CALLBACK, then asks
     * for the vcard state; release undoes the registration with flag 1. Called only from
     * handleDataResponse after a support state of 1.
     */
    private void connect() {
        if (mServiceInterface != null) {
            mClientInterface = new IClientInterface.Stub() {

                @Override
                public void syncPackageStatus(String packageName, int packageStatus) {
                    // Runs on a binder thread, so the store and the forwarding are posted. The int
                    // is turned to text so listeners get the same type as from query replies, e.g.
                    // 4 becomes "4".
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            VOpenLog.i(TAG, "syncPackageStatus, packageName = " + packageName
                                    + ", packageStatus = " + packageStatus);
                            AppDownLoadHelper.this.packageStatus = packageStatus;
                            IDownloadListener listener = mDownloadListenerRef.get();
                            if (listener != null) {
                                listener.onPkgDownloadStatus(packageName, packageStatus + "");
                            }
                        }
                    });
                }
            };

            mDownloadStateCallback = new IDownloadCallback.Stub() {

                @Override
                public void onPackageStatusChange(int packageStatus, DownloadPackageData downloadPackageData) {
                    // Status 12 is the only one handled, by posting countDownload to the main
                    // thread.
                    if (packageStatus == PACKAGE_STATUS_START_DOWNLOADING) {
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                VOpenLog.d(TAG, "countDownload, packageStatus = " + packageStatus);
                                countDownload(packageStatus);
                            }
                        });
                    }
                }
            };

            // If either registration throws, the vcard query is skipped and mVcardStates keeps its
            // previous value.
            try {
                mServiceInterface.registerClientCallBack(KEY_FOR_DOWN_CALLBACK, mClientInterface, 0);
                mServiceInterface.registerDownloadCallback(KEY_FOR_DOWN_CALLBACK, mDownloadStateCallback, 0);
                queryPackageInfoImpl(CMD_CHECK_VCARD, null);
            } catch (Exception e) {
                VOpenLog.w(TAG, "registerClientCallBack service error " + e);
            }
        } else {
            VOpenLog.w(TAG, "connect, service unavailable ");
        }
    }

    /**
     * Forwards the status to the weakly held IDownloadCondition; a missing or collected condition
     * is skipped, and its exceptions are logged.
     */
    private void countDownload(int packageStatus) {
        try {
            IDownloadCondition condition;
            if (mDownloadConditionRef != null) {
                condition = mDownloadConditionRef.get();
                if (condition != null) {
                    condition.updateCount(packageStatus);
                }
            }
        } catch (Exception e) {
            VOpenLog.w(TAG, e.getMessage() + "");
        }
    }

    /**
     * Runs on the main thread and dispatches on the reply type. Parse errors in any branch are
     * caught and logged, so a malformed reply just produces no callback.
     */
    private void handleDataResponse(int type, String queryPackageStatus) {
        VOpenLog.d(TAG, "handleDataResponse : type=" + type + ", info=" + queryPackageStatus);
        try {
            if (type == CMD_CHECK_SLIENT_DOWNLOAD) {
                // DownloadInfoParser turns the reply string into a single int state.
                mAppStoreSupportState = DownloadInfoParser.getSilentDownloadState(queryPackageStatus);
                // Copied before connect or release runs, because release resets
                // mAppStoreSupportState to -1; the listener then gets the parsed value, e.g. 0
                // rather than -1.
                int supportState = mAppStoreSupportState;
                VOpenLog.i(TAG, "appstore support download ? " + mAppStoreSupportState);
                if (mAppStoreSupportState == 1) {
                    connect();
                } else {
                    release();
                }
                IDownloadListener listener = mDownloadListenerRef.get();
                if (listener != null) {
                    listener.onPkgSilentDownState(supportState);
                }
            } else if (type == CMD_CHECK_VCARD) {
                mVcardStates = queryPackageStatus;
            } else if (type == CMD_QUERY_PACKINFO) {
                // Expects a JSON array of per-package objects and reports the package_status text
                // of the first entry whose package_name matches, then stops. Example:
                // [{"package_name":"a"},{"package_name":"b","package_status":"4"}] with model
                // package b reports "4", while a blank reply or no match gives no callback.
                if (!TextUtils.isEmpty(queryPackageStatus)) {
                    JSONArray array = new JSONArray(queryPackageStatus);
                    int len = array.length();
                    if (len > 0) {
                        for (int i = 0; i < len; i++) {
                            JSONObject json = array.getJSONObject(i);
                            String tmpPkgName = JsonParserUtil.getString("package_name", json);
                            if (checkValid(tmpPkgName)) {
                                String packageStatus = JsonParserUtil.getString("package_status", json);
                                IDownloadListener listener = mDownloadListenerRef.get();
                                if (listener != null) {
                                    listener.onPkgDownloadStatus(tmpPkgName, packageStatus);
                                }
                                return;
                            }
                        }
                    }
                }
            } else {
                // Same first-match scan for progress replies, reading down_progress as an int.
                if (type == CMD_UPDATE_PROGRESS && !TextUtils.isEmpty(queryPackageStatus)) {
                    JSONArray array = new JSONArray(queryPackageStatus);
                    int len = array.length();
                    if (len > 0) {
                        for (int i = 0; i < len; i++) {
                            JSONObject json = array.getJSONObject(i);
                            String tmpPkgName = JsonParserUtil.getString("package_name", json);
                            if (checkValid(tmpPkgName)) {
                                int progress = JsonParserUtil.getInt("down_progress", json);
                                IDownloadListener listener = mDownloadListenerRef.get();
                                if (listener != null) {
                                    listener.onPkgDownloadProgress(tmpPkgName, progress);
                                }
                                return;
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            VOpenLog.w(TAG, e.getMessage() + "");
        }
    }

    /*
     * 命令异步执行
     */
    private void queryPackageInfoImpl(final int type, final String info) {
        // Each call sends a fresh IDataCallback, and its reply is posted to mUIHandler, so
        // handleDataResponse runs on the main thread; with no service the request is logged and
        // dropped.
        if (mServiceInterface != null) {
            try {
                VOpenLog.d(TAG, "query package : type=" + type + ", info=" + info);
                mServiceInterface.queryPackageInfo(type, info, new IDataCallback.Stub() {

                    @Override
                    public void onDataResponse(final int dataType, final String queryPackageStatus) {
                        VOpenLog.d(TAG, "onDataResponse package : type=" + dataType + ", info=" + queryPackageStatus);
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handleDataResponse(dataType, queryPackageStatus);
                            }
                        });
                    }
                });
            } catch (Exception e) {
                VOpenLog.w(TAG, "update progress failed " + e);
            }
        } else {
            VOpenLog.w(TAG, "query state, service unavailable " + type);
        }
    }

    /**
     * Checks the ad style on the caller's thread and does the rest as a main-thread task. The task
     * builds PackageData from the model's app info, skips when the last synced status is 3 or 4,
     * asks the download condition, then sends the request, through IActionDismiss when one is set.
     * Without a service connection it falls back to streamDownloadApp.
     */
    public void downloadApp() {
        if (mADModel == null) {
            return;
        }
        final ADModel adModel = mADModel;
        int adStyle = mADModel.getAdStyle();
        boolean styleFlag = adStyle == 2 ||
                adStyle == 5 ||
                adStyle == 6;
        // Styles outside 2, 5 and 6 only show a toast and never reach the service.
        if (!styleFlag) {
            ToastHelper.showToast(mContext, "该页面无应用下载权限!", Toast.LENGTH_LONG);
            return;
        }
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mServiceInterface != null) {
                        ADAppInfo appInfo = adModel.getAppInfo();
                        PackageData packageData = new PackageData();
                        // With no app info, a default PackageData goes on to the checks below.
                        if (appInfo != null) {
                            packageData = ADModelUtil.getPackageData(appInfo, adModel);
                        }
                        if (packageData == null) {
                            VOpenLog.d(TAG, "no down pack, return");
                            return;
                        }
                        if (!TextUtils.isEmpty(packageData.mPackageName)) {
                            // packageStatus is the int from syncPackageStatus, so 4 becomes "4"
                            // and matches. Before any sync it is 0, which matches neither constant
                            // and lets the download go on.
                            if (PACKAGE_STATUS_NEW_VERSION.equals(String.valueOf(packageStatus)) ||
                                    PACKAGE_STATUS_INSTALLED_SUCCESS_STR.equals(String.valueOf(packageStatus))) {
                                VOpenLog.i(TAG, "app is installed, just open");
                                return;
                            }
                        }
                        if (mDownloadConditionRef != null) {
                            IDownloadCondition condition = mDownloadConditionRef.get();
                            if (condition != null) {
                                // A refusal shows the condition's window instead and stops here;
                                // the vcard reply is passed as fetched, possibly still empty.
                                if (!condition.allowDownload(packageData.mPackageName,
                                        packageStatus + "", mVcardStates)) {
                                    condition.popWindow(packageData.mPackageName);
                                    return;
                                }
                            }
                        }
                        try {
                            VOpenLog.d(TAG, "downLoadApp packageData : " + packageData);
                            // With a dismiss handler the request is deferred into its runnable
                            // with code 102; with no handler set, the request is sent at once.
                            if (mActionDismissRef != null) {
                                IActionDismiss dismiss = mActionDismissRef.get();
                                if (dismiss != null) {
                                    PackageData finalPackageData = packageData;
                                    dismiss.doActionDismiss(new Runnable() {
                                        @Override
                                        public void run() {
                                            mServiceInterface.appRequest(2, finalPackageData);
                                        }
                                    }, 102);
                                }
                            } else {
                                VOpenLog.w(TAG, "mLockActionDismiss == null");
                                // 异常情况，直接下载
                                mServiceInterface.appRequest(2, packageData);
                            }
                        } catch (Exception e) {
                            VOpenLog.i(TAG, "downLoadApp service error " + e);
                        }
                    } else {
                        // Without a connection the request goes through streamDownloadApp.
                        streamDownloadApp();
                        VOpenLog.w(TAG, "downLoad app, service unavailable");
                    }

                } catch (Exception e) {
                    VOpenLog.w(TAG, e.getMessage() + "");
                }
            }
        });
    }

    /**
     * Each step has its own null or flag guard, so repeated calls do not unregister or unbind
     * twice. Clearing mUIHandler removes every posted task, including pending replies and queued
     * download or query tasks.
     */
    public void release() {
        VOpenLog.d(TAG, "release " + mServiceInterface);
        if (mServiceInterface != null) {
            if (mClientInterface != null) {
                try {
                    // Same registration calls as in connect, with last argument 1; failures are
                    // logged, and the stubs are dropped anyway.
                    mServiceInterface.registerClientCallBack(KEY_FOR_DOWN_CALLBACK, mClientInterface, 1);
                    mServiceInterface.registerDownloadCallback(KEY_FOR_DOWN_CALLBACK, mDownloadStateCallback, 1);
                } catch (Exception e) {
                    VOpenLog.i(TAG, "unRegisterClientCallBack service error " + e);
                }
                mClientInterface = null;
                mDownloadStateCallback = null;
            }
            mServiceInterface = null;
        }
        if (mIsBoundService) {
            mContext.unbindService(mSerConn);
            mIsBoundService = false;
        }
        mAppStoreSupportState = -1;
        // 移除所有消息
        mUIHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Needs the package, third param and encrypt param all non-null. An installed app is opened
     * through its deeplink, falling back to launching the package; otherwise its app store page
     * opens with the model's params. Exceptions are swallowed, so a failure shows nothing.
     */
    public void startApp() {
        try {
            if (mADModel != null && mADModel.getAppPackage() != null
                    && mADModel.getThirdParam() != null && mADModel.getEncryptParam() != null) {
                if (CommonHelper.isAppInstalled(mContext, mADModel.getAppPackage())) {
                    if (!DeepLinkUtil.dealDeeplink(mContext, mADModel, null)) {
                        CommonHelper.openAppSafely(mContext, mADModel.getAppPackage());
                    }
                } else {
                    CommonHelper.openAppStore(mContext, mADModel.getAppPackage(),
                            mADModel.getEncryptParam(), mADModel.getThirdParam(), mADModel.getAppId() + "",
                            true, null, mADModel.getInstallReferrer());
                }
            } else {
                VOpenLog.w(TAG, "start app fail : param null");
            }
        } catch (Exception e) {
            // 无法打开APP
        }
    }

    /**
     * Same style check as downloadApp, then posts a StreamDownloadTask that queries the current
     * status; handleQueryPackageInfoResponse then decides between downloading and opening the app.
     */
    public void streamDownloadApp() {
        if (mADModel == null) {
            return;
        }
        final ADModel adModel = mADModel;
        int adStyle = mADModel.getAdStyle();
        boolean styleFlag = adStyle == 2 ||
                adStyle == 5 ||
                adStyle == 6;
        if (!styleFlag) {
            ToastHelper.showToast(mContext, "该页面无应用下载权限!", Toast.LENGTH_LONG);
            return;
        }
        String appName = adModel.getAppName();
        // Names of more than 14 characters are cut to 14 plus "..."; a 14-character name is shown
        // as is. A null app name throws here.
        String showedAppName = (appName.length() > 14) ? appName.substring(0, 14) + "..." : appName;
        // The shortened name travels with the task and its reply objects.
        mUIHandler.post(new StreamDownloadTask(this, adModel, showedAppName));
    }

    /**
     * True only when the model's package is installed; it selects dismiss code 100 over 101 when
     * opening the app.
     */
    final boolean checkIntentTarget() {
        return mADModel != null && mADModel.getAppPackage() != null
                && CommonHelper.isAppInstalled(mContext, mADModel.getAppPackage());
    }

    /**
     * Queries the sync download state of the model's package on the main thread, and the reply
     * reaches the CMD_QUERY_PACKINFO branch of handleDataResponse. With no model, info is an empty
     * string.
     */
    public void queryPackageStatus() {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                String info = "";
                if (mADModel != null) {
                    info = String.format("{\"info\":{\"value\":[{\"package_name\":\"%s\"}]},\"callback\":\"querySyncDownloadState\",\"webErrorCatch\":\"callback\",\"localErrorCatch\":\"true\"}",
                            mADModel.getAppPackage());
                }
                queryPackageInfoImpl(CMD_QUERY_PACKINFO, info);
            }
        });
    }

    /**
     * Held weakly, like the other two setters; a later call replaces the earlier reference.
     */
    public void setActionDismiss(IActionDismiss actionDismiss) {
        mActionDismissRef = new WeakReference<IActionDismiss>(actionDismiss);
    }

    public void setDownloadCondition(IDownloadCondition condition) {
        mDownloadConditionRef = new WeakReference<IDownloadCondition>(condition);
    }

    public void setDownloadListener(IDownloadListener listener) {
        mDownloadListenerRef = new WeakReference<IDownloadListener>(listener);
    }

    /**
     * Requests download progress for the model's package; unlike the status query, info.value
     * holds the bare package name and passiveDownProgCallback is false. The reply is parsed in the
     * CMD_UPDATE_PROGRESS branch.
     */
    public void updateDownloadProgress() {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                String info = "";
                if (mADModel != null) {
                    info = String.format("{\"info\":{\"value\":[\"%s\"],\"passiveDownProgCallback\":false},\"callback\":\"downProgCallback\",\"webErrorCatch\":\"callback\",\"localErrorCatch\":\"true\"}",
                            mADModel.getAppPackage());
                }
                queryPackageInfoImpl(CMD_UPDATE_PROGRESS, info);
            }
        });
    }

    /**
     * Reached from DataResponseTask on the main thread, and only the first array entry is read.
     * Its package_status string picks the action: 0, 5, 6, 8 and 9 start a download, 3 and 4 open
     * the app, and any other status does nothing. A missing key or bad JSON throws, and the error
     * is only logged.
     */
    final void handleQueryPackageInfoResponse(final String packageStatus,
    final ADModel adModel, final String showedAppName) {
        try {
            final JSONArray jsonArray = new JSONArray(packageStatus);
            if (jsonArray.length() > 0) {
                final JSONObject jsonObject = jsonArray.getJSONObject(0);
                String state = jsonObject.getString("package_status");
                PackageData tmpPackageData;
                switch (state) {
                    case AppDownLoadHelper.PACKAGE_STATUS_UNINSTALLED:
                    case AppDownLoadHelper.PACKAGE_STATUS_INSTALLED_FAILED:
                    case AppDownLoadHelper.PACKAGE_STATUS_DOWNLOADED_FAILED:
                    case AppDownLoadHelper.PACKAGE_STATUS_FORCE_STOP_PACKAGE:
                    case AppDownLoadHelper.PACKAGE_STATUS_PAUSE_BY_USER:
                        // Default PackageData unless the model has app info, as in downloadApp.
                        tmpPackageData = new PackageData();
                        if (adModel != null) {
                            ADAppInfo appInfo = adModel.getAppInfo();
                            if (appInfo != null) {
                                tmpPackageData = ADModelUtil.getPackageData(appInfo, adModel);
                            }
                        }
                        if (mDownloadConditionRef != null) {
                            IDownloadCondition condition = mDownloadConditionRef.get();
                            if (condition != null) {
                                // Here the status string from the reply, not the synced field,
                                // goes to the condition.
                                if (!condition.allowDownload(tmpPackageData.mPackageName, state + "",
                                        mVcardStates)) {
                                    condition.popWindow(tmpPackageData.mPackageName);
                                    return;
                                }
                            }
                        }
                        if (mActionDismissRef != null) {
                            IActionDismiss dismiss = mActionDismissRef.get();
                            if (null != dismiss) {
                                PackageData finalPackageData = tmpPackageData;
                                dismiss.doActionDismiss(new Runnable() {
                                    @Override
                                    public void run() {
                                        mServiceInterface.appRequest(2, finalPackageData);
                                        // After the request, the package name is added to the
                                        // SDK-wide list of apps awaiting install.
                                        VivoADSDKImp.getInstance().getLocalNeedInstalledAppNameList()
                                                .add(finalPackageData.mPackageName);
                                    }
                                }, 102);
                            }
                        } else {
                            VOpenLog.w(TAG, "mLockActionDismiss == null");
                            // 异常情况，直接下载
                            mServiceInterface.appRequest(2, tmpPackageData);
                            VivoADSDKImp.getInstance().getLocalNeedInstalledAppNameList()
                                    .add(tmpPackageData.mPackageName);
                        }
                        break;
                    case AppDownLoadHelper.PACKAGE_STATUS_NEW_VERSION:
                    case AppDownLoadHelper.PACKAGE_STATUS_INSTALLED_SUCCESS_STR:
                        if (mActionDismissRef != null) {
                            IActionDismiss dismiss = mActionDismissRef.get();
                            if (dismiss != null) {
                                // Evaluated before dismissal: 100 when the package is installed,
                                // 101 otherwise; either way startApp runs in the runnable.
                                boolean hasIntent = checkIntentTarget();
                                dismiss.doActionDismiss(new Runnable() {
                                    @Override
                                    public void run() {
                                        startApp();
                                    }
                                }, hasIntent ? 100 : 101);
                            }
                        } else {
                            VOpenLog.w(TAG, "mActionDismiss == null");
                            startApp();
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            VOpenLog.w(TAG, e.getMessage() + "");
        }
    }

    /**
     * Status strings reach listeners both from syncPackageStatus (an int turned to text) and from
     * query replies, and can be compared with the PACKAGE_STATUS_ string constants.
     */
    public interface IDownloadListener {
        // 下载进度
        void onPkgDownloadProgress(String pkgName, int pkgProgress);

        // 包状态
        void onPkgDownloadStatus(String pkgName, String pkgStatus);

        // 静默下载状态  0:禁止下载， 1:允许下载
        void onPkgSilentDownState(int status);
    }

}
