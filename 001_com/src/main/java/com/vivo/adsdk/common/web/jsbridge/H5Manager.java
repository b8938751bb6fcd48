/*
 * Ties an ad's WebView to app downloads and to the stream-download flow. The constructor creates
 * an AppDownloadManager, then a DownloadJsInterface over that manager's status callback. The host
 * must later set a JsCallback, through which page results are delivered and stream-download work
 * is posted. handleStreamDownload either deep-links into or opens an installed app, or opens the
 * app store page for a missing one, and reports each outcome using the caller's map. release()
 * drops the manager, the callback and the WebView.
 */
package com.vivo.adsdk.common.web.jsbridge;

import android.content.Context;
import android.webkit.WebView;

import com.vivo.adsdk.ads.api.IDownloadCondition;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.net.request.ReportRequest;
import com.vivo.adsdk.common.util.CommonHelper;
import com.vivo.adsdk.common.util.DeepLinkUtil;
import com.vivo.adsdk.common.util.ReportUtils;
import com.vivo.adsdk.common.util.VOpenLog;
import com.vivo.adsdk.common.web.ClickValidator;
import com.vivo.adsdk.common.web.download.AppDownloadManager;
import com.vivo.adsdk.common.web.download.DownloadJsInterface;

import java.util.HashMap;

public class H5Manager {

    private AppDownloadManager downloadManager;
    private Context context;
    private DownloadJsInterface jsInterface;
    private ADModel adModel = null;
    private WebView webView;

    private JsCallback jsCallback;
    private boolean preload;


    public H5Manager(Context context, ADModel addModel, String sourceTag, WebView webView, ClickValidator clickValidator, boolean preload) {
        // The application context is kept here, while the download manager receives the context
        // exactly as passed.
        this.context = context.getApplicationContext();
        adModel = addModel;
        this.webView = webView;
        downloadManager = new AppDownloadManager(context, this, adModel, sourceTag, clickValidator);
        this.preload = preload;
        // Must follow the download manager's creation, since the interface is built from its
        // status callback.
        initJsInterface();
    }

    /**
     * Only passes the condition to the download manager, and does nothing after release().
     */
    public void startDownload(IDownloadCondition condition) {

        if (downloadManager != null) {
            downloadManager.setDownloadCondition(condition);
        }
    }

    /**
     * Runs handleStreamDownload through the host's dismiss action with code 105; with no
     * JsCallback set, nothing runs.
     */
    public void postStreamDownload(final HashMap<String, String> hashMap) {
        postActionDismiss(new Runnable() {
            @Override
            public void run() {
                handleStreamDownload(hashMap);
            }
        }, 105);
    }

    public void release() {
        // After this, forwardJsResult and postActionDismiss do nothing and getCurrentUrl returns
        // an empty string.
        downloadManager.release();
        downloadManager = null;
        jsCallback = null;
        webView = null;
    }

    public void forwardJsResult(String result) {
        // Results arriving with no callback set, or after release(), are dropped.
        if (jsCallback != null) {
            jsCallback.invokeCallback(result);
        }
    }

    public void setJsCallback(JsCallback jsCallback) {
        this.jsCallback = jsCallback;
    }

    public DownloadJsInterface getJsInterface() {
        return jsInterface;
    }

    public String getCurrentUrl() {
        try {
            // After release() webView is null; the resulting exception is caught and "" is
            // returned.
            return webView.getUrl();
        } catch (Exception e) {
            return "";
        }
    }

    /** Reports a stream-download state that needs no action from the page. */
    public void forwardStatistics(HashMap<String, String> params) {
        ReportUtils.sendReporter("https://adlog.example/h5_streamDownloadApp", params);
    }

    /** Reports that the app store's download service could not be reached. */
    public void reportServiceUnavailable(HashMap<String, String> params) {
        // The reason is written into the caller's map, so the map is changed for the caller too.
        params.put("reason", "service_unavailable");
        ReportUtils.sendReporter("https://report.example/h5_streamDownloadApp", params);
    }

    public void postActionDismiss(Runnable runnable, int code) {
        if (jsCallback != null) {
            jsCallback.doActionDismiss(runnable, code);
        }
    }

    /**
     * After the null check, sends one or two reports through the caller's map, each setting
     * streamDownloadAppAction and status ("1" success, "2" failure). Example: the app is
     * installed, the deep link fails and the app opens. The first report has action 1 with status
     * 2, and the second has action 3 with status 1. If the app is not installed and the store
     * opens, one report is sent with action 2 and status 1.
     */
    public void handleStreamDownload(HashMap<String, String> hashMap) {

        String statusSuccess = "1";
        String statusFailure = "2";
        try {

            // Any missing model field stops the flow here without a report.
            if (adModel == null || adModel.getAppPackage() == null || adModel.getThirdParam() == null || adModel.getEncryptParam() == null) {
                VOpenLog.w("H5Manager", "start app fail : param null");
                return;
            }

            if (isPackageInstalled(adModel.getAppPackage())) {
                boolean isDeeplink = DeepLinkUtil.dealDeeplink(context, adModel, null);
                String deeplinkResult = !isDeeplink ? statusFailure : statusSuccess;

                // 无论 deeplink 是否成功, 统一上报 streamDownloadAppAction = 1
                hashMap.put("streamDownloadAppAction", "1");
                hashMap.put("status", deeplinkResult);
                ReportRequest.from().setAppendGeneralInfo(true).setNeedCiper(true)
                        .setUrl("https://adlog.example/h5_streamDownloadApp")
                        .addPostParams(hashMap)
                        .requestPost()
                        .submit();

                // 本地已安装,deeplink跳转 成功则 不打开APP,否则 打开APP
                if (isDeeplink) {
                    return; // deeplink 拉起APP
                }
                // Reached only when the deep link failed. The same map is reused, so the action-3
                // report overwrites the earlier action and status values.
                boolean openAppSafely = CommonHelper.openAppSafely(context, adModel.getAppPackage());
                String openAppResult = openAppSafely ? statusSuccess : statusFailure;

                hashMap.put("streamDownloadAppAction", "3");
                hashMap.put("status", openAppResult);
                ReportRequest.from().setAppendGeneralInfo(true).setNeedCiper(true)
                        .setUrl("https://adlog.example/h5_streamDownloadApp")
                        .addPostParams(hashMap)
                        .requestPost()
                        .submit();
            } else {

                // 本地未安装, 尝试拉起 ,上报 streamDownloadAppAction = 2
                boolean openAppStore = CommonHelper.openAppStore(context, adModel.getAppPackage(), adModel.getEncryptParam(),
                        adModel.getThirdParam(), "" + adModel.getAppId(), true, null, adModel.getInstallReferrer());
                // The app store is opened with the model's encrypt and third parameters, app id
                // and install referrer.
                String openAppStoreResult = openAppStore ? statusSuccess : statusFailure;

                hashMap.put("streamDownloadAppAction", "2");
                hashMap.put("status", openAppStoreResult);
                ReportRequest.from().setAppendGeneralInfo(true).setNeedCiper(true)
                        .setUrl("https://adlog.example/h5_streamDownloadApp")
                        .addPostParams(hashMap)
                        .requestPost()
                        .submit();
            }
        } catch (Exception e) {
            // Exceptions from the deep link, the app or store launch, or report building end the
            // flow here; reports already submitted stay sent.
            VOpenLog.w("H5Manager", "handle stream download fail : " + e.getMessage());
        }

    }

    private boolean isPackageInstalled(String packageName) {
        return CommonHelper.isAppInstalled(context, packageName);
    }

    private void initJsInterface() {
        this.jsInterface = new DownloadJsInterface(downloadManager.getStatusCallback(), adModel, preload);
    }


}
