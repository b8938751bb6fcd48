/*
 * Bridges an H5 ad page and the app store's download service over an AIDL binding. The constructor
 * binds only for ad styles 2, 5 and 6. Once connected, a type 4 query asks whether silent download
 * is supported; its answer arrives on a binder thread, is re-posted to the main handler, and then
 * either registers status callbacks or releases everything before the page is told the result
 * through a JavaScript call. Status changes, query answers and download decisions end up as
 * javascript: strings sent through H5Manager, as reports to the log service, or as toasts and
 * dialogs. release() unregisters the callbacks, unbinds the service and drops queued main-thread
 * work.
 */
package com.vivo.adsdk.common.web.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bbk.appstore.openinterface.DownloadPackageData;
import com.bbk.appstore.openinterface.IClientInterface;
import com.bbk.appstore.openinterface.IDataCallback;
import com.bbk.appstore.openinterface.IDownloadCallback;
import com.bbk.appstore.openinterface.IServiceInterfaceV2;
import com.bbk.appstore.openinterface.PackageData;
import com.vivo.adsdk.ads.api.IDownloadCondition;
import com.vivo.adsdk.common.popup.ActivateDialogManager;
import com.vivo.adsdk.common.popup.OpenToast;
import com.vivo.adsdk.common.popup.ToastHelper;
import com.vivo.adsdk.common.imp.VivoADSDKImp;
import com.vivo.adsdk.common.model.ADAppInfo;
import com.vivo.adsdk.common.model.ADDeepLink;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.net.request.ReportRequest;
import com.vivo.adsdk.common.util.ADModelUtil;
import com.vivo.adsdk.common.util.ActivationDataUtil;
import com.vivo.adsdk.common.util.CommonHelper;
import com.vivo.adsdk.common.util.ReportUtils;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.VAdContext;
import com.vivo.adsdk.common.util.VOpenLog;
import com.vivo.adsdk.common.web.ClickValidator;
import com.vivo.adsdk.common.web.jsbridge.H5Manager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Connects H5 ad pages to the app store download service.
 */
public class AppDownloadManager {
    private static final String TAG = "AppDownLoadManager";
    /**
     * Key that identifies this SDK to the app store when callbacks are registered and when they
     * are registered again with flag 1. It is set once in the static block at the end of the
     * class, so every instance uses the same value.
     */
    private static String callbackKey;
    /**
     * Set from the type 4 answer in handleDataResponse. Only the value 1 leads to callback
     * registration, and release() puts it back to -1.
     */
    private int supportState = -1; // -1 until the app store has answered
    /**
     * Last payload from the type 3 query that follows callback registration. It is handed to the
     * download condition before a download starts, and stays empty if that query never answered.
     */
    String lastInfo = "";
    /**
     * Null until onServiceConnected gets a proxy, and null again after release() or a disconnect.
     * queryPackageInfo checks it before every remote call.
     */
    IServiceInterfaceV2 service;
    /**
     * Both stubs exist only between registerCallbacks and release(). release() checks
     * clientCallback alone when deciding whether to touch both registrations.
     */
    private IClientInterface.Stub clientCallback;
    private IDownloadCallback.Stub downloadCallback;
    /**
     * Optional gate set by setDownloadCondition. When it is null, downloads in handlePackageStatus
     * go ahead without a check and count updates are dropped.
     */
    IDownloadCondition downloadCondition;
    /**
     * Read once from the SDK in the constructor. A false value makes the type 4 answer release the
     * connection even when the app store reports support.
     */
    private boolean silentDownloadAllowed = true;
    Context context;
    ActivateDialogManager toastManager;
    ClickValidator adBridge;
    /**
     * Main-looper handler that every binder callback posts to, so JS calls, toasts and dialogs run
     * on the UI thread. release() empties its queue.
     */
    Handler mainHandler;
    H5Manager h5Manager;
    ADModel adModel;
    String sourceId;

    /**
     * True from the moment a bind is attempted until release() unbinds. It keeps the service from
     * being bound twice.
     */
    private boolean bound;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            // asInterface turns the raw binder into the typed proxy. A null result means there is
            // no usable service, so the page is told download is unsupported and the connection is
            // torn down.
            service = IServiceInterfaceV2.Stub.asInterface(iBinder);
            VOpenLog.i(TAG, "onServiceConnected Success " + service);
            if (service != null) {
                // Type 4 is the first query. Its answer decides, in handleDataResponse, whether
                // callbacks get registered.
                queryPackageInfo(4, null, null); // init
            } else {
                notifyJsSupport(0); // tell the page the app store is unavailable
                release();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VOpenLog.i(TAG, "onServiceDisconnected " + service);
            // Only the proxy is dropped here. Callbacks, the binding and supportState are left for
            // release() to clean up.
            service = null;
        }
    };

    /**
     * JsDownloadBridge gets this manager as its owner. getStatusCallback hands out this same
     * instance, and the resume button of the paused-download toast also uses it.
     */
    DownloadJsInterface.DownloadCallback statusCallback = new JsDownloadBridge(this);

    public DownloadJsInterface.DownloadCallback getStatusCallback() {
        return statusCallback;
    }

    public AppDownloadManager(Context context, H5Manager h5Manager, ADModel adModel,
                              String sourceId, ClickValidator adBridge) {
        // Keeps the application context for binding and lookups, while the dialog manager still
        // gets the context that was passed in.
        this.context = context.getApplicationContext();
        this.toastManager = new ActivateDialogManager(context);
        this.h5Manager = h5Manager;
        this.adModel = adModel;
        silentDownloadAllowed = VivoADSDKImp.getInstance().isAllowAppSilentDownload();
        mainHandler = new Handler(Looper.getMainLooper());
        if (adModel != null) {
            int adStyle = adModel.getAdStyle();
            // Binding, and with it the whole download flow, starts only for these styles. For any
            // other style, or a null model, service stays null and every query only logs.
            if (adStyle == 2
                    || adStyle == 5
                    || adStyle == 6) {
                bindAppStoreService();
            }
        }
        this.sourceId = sourceId;
        this.adBridge = adBridge;
    }

    public void release() {
        // Tears down in a fixed order. It undoes callback registration while the proxy still
        // exists, drops the proxy, dismisses any dialog, unbinds, resets the support state, and
        // finally discards queued main-thread work so stale answers do not run afterwards.
        VOpenLog.d(TAG, "release " + service);
        if (service != null) {
            if (clientCallback != null) {
                try {
                    // Calls the registration methods again with flag 1, where registerCallbacks
                    // passes 0, using the same callbackKey. A remote failure is logged, and the
                    // stubs are dropped either way.
                    service.registerClientCallBack(callbackKey, clientCallback, 1);
                    service.registerDownloadCallback(callbackKey, downloadCallback, 1);
                } catch (Exception e) {
                    VOpenLog.i(TAG, "unRegisterClientCallBack service error " + e);
                }
                clientCallback = null;
                downloadCallback = null;
            }
            service = null;
        }

        if (toastManager != null) {
            toastManager.dismissDialog();
        }

        if (bound) {
            context.unbindService(serviceConnection);
            bound = false;
        }

        // -1 marks the app store as not yet answered, the same as the field's initial value.
        supportState = -1;
        // A null token removes every pending runnable and message on this handler, including query
        // answers and status syncs posted by binder callbacks.
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void registerCallbacks() {
        // Creates both stubs, registers them with flag 0 and then sends a type 3 query whose
        // answer is stored in lastInfo. It is called only from the type 4 answer, when support is
        // 1 and silent download is allowed; with no service it only logs.
        if (service != null) {
            clientCallback = new IClientInterface.Stub() {
                @Override
                public void syncPackageStatus(final String packageName, final int packageStatus) {
                    // Runs on a binder thread, so the work is posted to the main handler because
                    // it calls into the page and shows UI.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            VOpenLog.i(TAG, "syncPackageStatus, packageName = " + packageName + ", packageStatus = " + packageStatus);
                            // Every status is forwarded to the page first, whatever happens after
                            // it.
                            notifyDownloadState(packageName, packageStatus);
                            if (packageStatus == 4) { //SUCCESS
                                VOpenLog.d(TAG, "syncPackageStatus, install success.");
                                // After status 4, ads with an activation dialog take the dialog
                                // path (OpenToastTask) and all others get a clickable toast
                                // (AppNameTask). Both paths look up the app name off the main
                                // thread first.
                                if (ActivationDataUtil.hasActivationDialog(adModel)) {
                                    new OpenToastTask(AppDownloadManager.this, packageName).execute();
                                } else {
                                    new AppNameTask(AppDownloadManager.this, packageName).execute();
                                }
                            } else if (packageStatus == 0) {
                                // This flag is static, so resetting it here affects every manager
                                // instance, not just this one.
                                ActivateDialogManager.dialogShown = false;
                            }
                        }
                    });
                }
            };

            downloadCallback = new IDownloadCallback.Stub() {
                @Override
                public void onPackageStatusChange(final int packageStatus, DownloadPackageData downloadPackageData) {
                    // Only status 12 is acted on. The status value itself, always 12 here, is what
                    // updateDownloadCount receives.
                    if (packageStatus == 12) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                VOpenLog.d(TAG, "countDownload, packageStatus = " + packageStatus);
                                updateDownloadCount(packageStatus);
                            }
                        });
                    }
                }
            };

            // Both registrations and the type 3 query share one try block. If the first
            // registration throws, the second registration and the query are skipped.
            try {
                service.registerClientCallBack(callbackKey, clientCallback, 0);
                service.registerDownloadCallback(callbackKey, downloadCallback, 0);
                queryPackageInfo(3, null, null);
            } catch (Exception e) {
                VOpenLog.w(TAG, "registerClientCallBack service error " + e);
            }
        } else {
            VOpenLog.w(TAG, "connect, service unavailable ");
        }
    }

    /**
     * Looks up the installed app's name on a background thread, then shows the clickable open
     * toast on the main thread. The manager is held weakly so a pending task does not keep it
     * reachable; if the manager is gone, nothing is shown.
     */
    public static class AppNameTask extends AsyncTask<Void, Void, String> {

        private WeakReference<AppDownloadManager> ownerRef;
        private String packageName;

        public AppNameTask(AppDownloadManager manager, String packageName) {
            this.ownerRef = new WeakReference<AppDownloadManager>(manager);
            this.packageName = packageName;
        }

        @Override
        public String doInBackground(Void... voids) {
            // Returning null makes showOpenToast stop on the empty name, so a toast already on
            // screen is not replaced.
            if (OpenToast.isToastShowing()) {
                VOpenLog.i(TAG, "showOpenToast, toast showing, return.");
                return null;
            }
            AppDownloadManager manager = ownerRef.get();
            Context context = (manager != null) ? manager.context : null;
            return CommonHelper.getAppName(context, packageName);
        }

        @Override
        public void onPostExecute(String appName) {
            super.onPostExecute(appName);
            AppDownloadManager manager = ownerRef.get();
            if (manager != null) {
                manager.showOpenToast(packageName, appName);
            }
        }
    }

    /**
     * Does the same lookup as AppNameTask, but gives up when an activation dialog is already
     * showing. It ends in showOpenDialog, using the manager's own dialog manager.
     */
    public static class OpenToastTask extends AsyncTask<Void, Void, String> {

        private WeakReference<AppDownloadManager> ownerRef;
        private String packageName;

        public OpenToastTask(AppDownloadManager manager, String packageName) {
            this.ownerRef = new WeakReference<AppDownloadManager>(manager);
            this.packageName = packageName;
        }

        @Override
        public String doInBackground(Void... voids) {
            if (ActivateDialogManager.isDialogShowing()) { // 已有弹框正在显示
                VOpenLog.i(TAG, "showOpenToast, toast showing, return.");
                return null;
            }
            AppDownloadManager manager = ownerRef.get();
            Context context = (manager != null) ? manager.context : null;
            return CommonHelper.getAppName(context, packageName);
        }

        @Override
        public void onPostExecute(String appName) {
            super.onPostExecute(appName);
            AppDownloadManager manager = ownerRef.get();
            if (manager != null) {
                manager.showOpenDialog(packageName, appName, manager.toastManager);
            }
        }
    }

    private void showOpenToast(String packageName, String appName) {
        // Needs both a package and a name. A name longer than six characters is cut to six plus
        // "...", so an eight-character name keeps only its first six. The message says the app has
        // finished installing and offers a tap-to-open action that launches the package.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appName)) {
            VOpenLog.e(TAG, "showOpenToast, packageName or  appName is null, return.");
            return;
        }
        if (appName.length() > 6) {
            appName = appName.substring(0, 6) + "...";
        }
        String toastString = "“" + appName + "”已安装完成，";
        OpenToast.showClickableToast(toastString, "点击打开", new OpenAppClickListener(packageName));
    }

    /**
     * Inner class, so a click can call this manager's openApp for the captured package.
     */
    private class OpenAppClickListener implements View.OnClickListener {

        private String packageName;

        public OpenAppClickListener(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public void onClick(View v) {
            openApp(packageName);
        }
    }

    private void showOpenDialog(final String packageName, String appName, ActivateDialogManager toastManager) {
        // The dialog appears only when both names are present, a model exists, that model carries
        // ADAutoOpen data and a dialog manager exists. The dialog itself is built from adModel,
        // and its click opens the package.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appName)) {
            VOpenLog.e(TAG, "showOpenDialog, packageName or  appName is null, return.");
            return;
        }
        if (adModel == null) {
            VOpenLog.e(TAG, "showOpenDialog, ADModel is null, return.");
            return;
        }
        if (adModel.getADAutoOpen() == null) {
            VOpenLog.e(TAG, "showOpenDialog, ADAutoOpen is null, return.");
            return;
        }
        if (toastManager == null) {
            VOpenLog.e(TAG, "showOpenDialog, ActivateDialogManager is null, return.");
            return;
        }
        ActivateDialogManager.showActivateDialog(toastManager.context, adModel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(packageName);
            }
        });
    }

    private void handleDataResponse(int type, String info, String jsCallback) {
        // Main-thread handler for every query answer, chosen by query type. Type 3 only stores the
        // payload. Type 2 is reported to the log service and then, like every type other than 3
        // and 4, passed to the page's JS callback. Exceptions are logged and swallowed.
        VOpenLog.d(TAG, "handleDataResponse : type=" + type + ", info=" + info + ", jsCallback=" + jsCallback);
        try {
            if (type == 4) { // fetch init info
                supportState = DownloadInfoParser.getSilentDownloadState(info);
                VOpenLog.i(TAG, "appstore support download ? " + supportState);
                if (supportState == 1 && silentDownloadAllowed) {
                    registerCallbacks();
                } else {
                    release();
                }
                // Reads supportState after any release(), which resets it to -1. The page
                // therefore gets '0' whenever callbacks were not registered, even if the app store
                // answered 1.
                notifyJsSupport(supportState);
            } else if (type == 3) {
                lastInfo = info;
            } else {
                if (type == 2) { // package status report
                    HashMap<String, String> params = new HashMap<String, String>();
                    ADModel.buildStatisticsData(adModel, params, info);
                    ReportRequest.from().setAppendGeneralInfo(true)
                            .setNeedCiper(true).setUrl("https://adlog.example/h5_queryPackageStatus").
                            addPostParams(params).requestPost().submit();
                }
                StringBuilder builder = new StringBuilder("javascript:");
                // Builds javascript:cb('info') from the callback name and the raw payload,
                // inserted as is. For example, callback onPkg with info [] gives
                // javascript:onPkg('[]').
                builder.append(jsCallback).append("(" + "'").append(info).append("')");
                h5Manager.forwardJsResult(builder.toString());
                VOpenLog.d(TAG, "js call " + builder.toString());
            }
        } catch (Exception e) {
            VOpenLog.w(TAG, e.getMessage() + "");
        }
    }

    private void openApp(final String packageName) {
        // Requires a context, an h5Manager and a package name. The launch is not run directly but
        // handed to h5Manager.postActionDismiss with the argument 100.
        if (context == null || h5Manager == null || packageName == null) {
            VOpenLog.e(TAG, "openApp, mContext or mH5AdvertManager is null, return.");
            return;
        }
        h5Manager.postActionDismiss(new Runnable() {
            @Override
            public void run() {
                CommonHelper.openAppSafely(context, packageName);
            }
        }, 100);
    }

    private void showDownloadToast(String status, String appName) {
        // Status "0" picks the start-download message. Every other status, including null, picks
        // the continue-download message.
        if ("0".equals(status)) {
            ToastHelper.showToast(context, String.format("开始下载%s应用", appName), Toast.LENGTH_LONG);
        } else {
            ToastHelper.showToast(context, String.format("继续下载%s应用", appName), Toast.LENGTH_LONG);
        }
    }

    /**
     * One instance is made per query and carries the page's JS callback name. Its binder-thread
     * answer is re-posted to the main handler, so handleDataResponse always runs on the main
     * thread.
     */
    class JsDataCallback extends IDataCallback.Stub {
        final AppDownloadManager manager;
        final String jsCallback;

        public JsDataCallback(AppDownloadManager manager, String jsCallback) {
            this.manager = manager;
            this.jsCallback = jsCallback;
        }

        @Override
        public void onDataResponse(int type, String response) {
            VOpenLog.d(TAG, "onDataResponse package : type=" + type
                    + ", info=" + response + ", jsCallback=" + jsCallback);
            manager.mainHandler.post(new DataResponseRunnable(this, type, response));
        }

        class DataResponseRunnable implements Runnable {
            final JsDataCallback owner;
            final int type;
            final String info;

            public DataResponseRunnable(JsDataCallback owner, int type, String info) {
                this.owner = owner;
                this.type = type;
                this.info = info;
            }

            @Override
            public void run() {
                owner.manager.handleDataResponse(type, info, owner.jsCallback);
            }
        }
    }

    private void notifyJsSupport(int state) {
        // Any state other than 1, including -1 and 0, is sent as '0'. For example, state 1 gives
        // javascript:window.VAD_ON_APPSTORE_CALLBACK('1').
        StringBuilder builder = new StringBuilder("javascript:");
        builder.append("window.VAD_ON_APPSTORE_CALLBACK('")
                .append(state == 1 ? "1" : "0").append("')");
        h5Manager.forwardJsResult(builder.toString());
        VOpenLog.d(TAG, "js call " + builder.toString());
    }

    void queryPackageInfo(int type, String info, String jsCallback) {
        // Package-private, and also used internally for types 4 and 3. With no service it only
        // logs, and remote errors are logged, so callers get no signal that a query failed.
        if (service != null) {
            try {
                VOpenLog.d(TAG, "query package : type=" + type + ", info=" + info + ", jsCallback=" + jsCallback);
                service.queryPackageInfo(type, info, new JsDataCallback(this, jsCallback));
            } catch (Exception e) {
                VOpenLog.w(TAG, "update progress failed " + e);
            }
        } else {
            VOpenLog.w(TAG, "query state, service unavailable " + type);
        }
    }

    public void setDownloadCondition(IDownloadCondition condition) {
        this.downloadCondition = condition;
    }

    private void notifyDownloadState(String packageName, int packageState) {
        // Produces javascript:syncDownloadState('pkg','state'). For example, package com.a.b with
        // state 4 gives javascript:syncDownloadState('com.a.b','4').
        StringBuilder builder = new StringBuilder("javascript:");
        builder.append("syncDownloadState").append("(" + "'").append(packageName).append("','")
                .append(packageState).append("')");
        h5Manager.forwardJsResult(builder.toString());
        VOpenLog.d(TAG, "notifyDownloadStateToJs value=" + builder.toString());
    }

    void handlePackageStatus(String response, ADModel adModel,
                             String appName, boolean isAutoStartClick) {
        // Decides what a click does from the first entry of a package-status array. Package data
        // comes from the passed model's app info when it exists, otherwise an empty PackageData is
        // used, while statistics are built from this manager's own adModel field. An empty array
        // does nothing, and parse or remote errors are logged.
        try {
            JSONArray itemsArray = new JSONArray(response);
            if (itemsArray.length() > 0) {
                PackageData mPackageData = new PackageData();
                if (adModel != null) {
                    ADAppInfo adAppInfo = adModel.getAppInfo();
                    if (adAppInfo != null) {
                        mPackageData = ADModelUtil.getPackageData(adAppInfo, adModel);
                    }
                }

                JSONObject item = itemsArray.getJSONObject(0);
                String packageStatus = item.getString("package_status");
                HashMap<String, String> params = new HashMap<String, String>();
                ADModel.buildStatisticsData(this.adModel, params, packageStatus);
                params.put("url", h5Manager.getCurrentUrl());
                // For statuses 1, 2, 7 and 10, an auto-start click sends appRequest 2 and shows a
                // toast saying the download is paused, with a continue action (report action 5).
                // Any other click only shows a "downloading" toast. The report is submitted in
                // both cases.
                if ("1".equals(packageStatus) || "2".equals(packageStatus)
                        || "7".equals(packageStatus) || "10".equals(packageStatus)) {
                    if (isAutoStartClick) {
                        service.appRequest(2, mPackageData);
                        VivoADSDKImp.getInstance().getLocalNeedInstalledAppNameList().add(mPackageData.mPackageName);
                        String message = String.format("%s应用下载暂停", appName);
                        OpenToast.showClickableToast(message, "继续下载", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                statusCallback.startStreamDownload();
                            }
                        });
                        params.put("streamDownloadAppAction", "5");
                    } else {
                        String message = String.format("%s应用正在下载", appName);
                        ToastHelper.showToast(context, message, Toast.LENGTH_LONG);
                    }
                    ReportRequest.from().setAppendGeneralInfo(true)
                            .setNeedCiper(true).setUrl("https://adlog.example/h5_streamDownloadApp")
                            .addPostParams(params).requestPost().submit();
                } else if ("0".equals(packageStatus) || "5".equals(packageStatus)
                        || "6".equals(packageStatus) || "8".equals(packageStatus)
                        || "9".equals(packageStatus)) {
                    // For statuses 0, 5, 6, 8 and 9, a download starts unless the condition
                    // refuses, given the package, the status and lastInfo. A refusal shows the
                    // condition's pop-up and returns before any report is sent.
                    if (downloadCondition != null && !downloadCondition.
                            allowDownload(mPackageData.mPackageName, "" + packageStatus, lastInfo)) {
                        downloadCondition.popWindow(mPackageData.mPackageName);
                        return;
                    }

                    // The download request runs inside postActionDismiss with the argument 102,
                    // while the action 4 report below is submitted straight away.
                    final PackageData packageData = mPackageData;
                    h5Manager.postActionDismiss(new Runnable() {
                        @Override
                        public void run() {
                            // download
                            showDownloadToast(packageStatus, appName);
                            service.appRequest(2, packageData);
                            VivoADSDKImp.getInstance().getLocalNeedInstalledAppNameList().add(packageData.mPackageName);
                        }
                    }, 102);
                    params.put("streamDownloadAppAction", "4");
                    ReportRequest.from().setAppendGeneralInfo(true)
                            .setNeedCiper(true).setUrl("https://adlog.example/h5_streamDownloadApp")
                            .addPostParams(params).requestPost().submit();
                } else if ("3".equals(packageStatus) || "4".equals(packageStatus)) {
                    // Statuses 3 and 4 are only forwarded as statistics, and any other status does
                    // nothing.
                    h5Manager.forwardStatistics(params);
                }
            }
        } catch (Exception e) {
            VOpenLog.w(TAG, e.getMessage() + "");
        }
    }

    String getButtonText(ADModel adModel, ADAppInfo adAppInfo, int type) {
        // Type 1, or missing app info, gives "查看详情" (view details). Otherwise, an app that is not
        // installed gives "立即安装" (install now), and an installed app without a deep link gives
        // "立即打开" (open now). An installed app with a deep link falls back to view details.
        if (type != 1 && adAppInfo != null) {
            boolean isInstalled = CommonHelper
                    .isAppInstalled(context, adAppInfo.getAppPackage());
            if (!isInstalled) {
                return "立即安装";
            }
            ADDeepLink deepLink = adModel.getDeepLink();
            if (deepLink == null) {
                return "立即打开";
            }
        }
        return "查看详情";
    }

    /***
     * 点击上报
     * */
    void reportH5Click(int clickArea, ADModel adModel) {
        VADLog.w(TAG, "call report h5 click, clickArea : " + clickArea);
        // Nothing is sent without a model. For top-view file tags the material id comes from
        // getMaterialIdOfScreen, otherwise from getMaterialUUID; cfrom is always 231.
        if (adModel != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("cfrom", "231");

            map.put("uuid", adModel.getAdUUID());
            map.put("token", adModel.getToken());
            map.put("puuid", adModel.getPositionID());
            String muuid;
            if (ADModel.isTopView(adModel.getFileTag())) {
                muuid = adModel.getMaterialIdOfScreen();
            } else {
                muuid = adModel.getMaterialUUID();
            }
            map.put("muuid", muuid);
            map.put("clickarea", String.valueOf(clickArea));
            ReportUtils.sendReporter("https://adlog.example/click", map);
        }
    }

    private boolean bindAppStoreService() {
        boolean success = false;
        if (!bound) {
            bound = true;
            // Builds an explicit intent from the action plus the app store package, as Android
            // requires for service binding. A bind is attempted only while bound is false, and the
            // result is logged and returned.
            Intent intent = new Intent();
            intent.setAction("com.bbk.appstore.openinterface.IServiceInterfaceV2");
            intent.setPackage("com.bbk.appstore");
            success = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        VOpenLog.d(TAG, "bind appstore success" + success);
        return success;
    }

    private void updateDownloadCount(int downloadCount) {
        try {
            // Forwards to the download condition when one is set. Its exceptions are logged, so
            // they do not propagate into the posted runnable.
            if (downloadCondition != null) {
                downloadCondition.updateCount(downloadCount);
            }
        } catch (Exception e) {
            VOpenLog.w(TAG, e.getMessage() + "");
        }
    }

    public static class PendingInstall {
        public String name;
        public PackageData packageData;
    }

    static {
        // Static initialisers run in textual order and callbackKey has no initializer, so this
        // block alone sets it before any instance exists. Without a global context, it falls back
        // to a fixed key.
        Context context = VAdContext.getGAppContext();
        if (context != null) {
            callbackKey = context.getPackageName() + "_adsdk";
        } else {
            callbackKey = "com.vivo.adsdk";
        }
    }
}
