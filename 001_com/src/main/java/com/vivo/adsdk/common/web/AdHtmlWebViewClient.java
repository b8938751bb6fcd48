/*
 * Runs an ad landing page inside a bridge-aware WebView client. It reports page exposure, load
 * success or failure, and deep-link outcomes to report endpoints. For each navigation it decides
 * whether the JS bridge handles it, the WebView loads it, or a matching exported activity is
 * launched. The callbacks coordinate through shared flags. exposureReported lets the first
 * onPageFinished send exposure once. pendingError is set by the error callbacks, suppresses the
 * success report in the next onPageFinished, and is then cleared there. visitedUrls counts
 * distinct finished URLs and drives both the lock check and the dismiss-before-navigate rule. Deep
 * links are resolved through the package manager, reduced to exported activities, checked by
 * checkDeeplinkWhitelist, and started from a runnable handed to the action handler's dismiss call.
 */
package com.vivo.adsdk.common.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.adsdk.ads.api.IActionSwitch;
import com.vivo.adsdk.common.popup.ToastHelper;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.net.request.ReportRequest;
import com.vivo.adsdk.common.util.DataReportUtil;
import com.vivo.adsdk.common.util.DeviceInfo;
import com.vivo.adsdk.common.util.ReportUtils;
import com.vivo.adsdk.common.util.Utils;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.VAdContext;
import com.vivo.adsdk.common.web.jsbridge.JsCallback;
import com.vivo.adsdk.common.web.whitelist.WhitelistManager;
import com.vivo.ic.SystemUtils;
import com.vivo.ic.webview.BridgeUtils;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.ic.webview.HtmlWebViewClient;
import com.vivo.ic.webview.IBridge;
import com.vivo.ic.webview.WebCallBack;
import com.vivo.reportsdk.ReportSDKImp;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class AdHtmlWebViewClient extends HtmlWebViewClient {
    private Context context;
    /**
     * Set through setPageUrl. onReceivedHttpError compares request URLs against it so that only
     * main-document HTTP errors are reported, and it is sent as url in the deep-link and
     * open-result reports.
     */
    private String pageUrl;
    private IBridge bridge;
    private CommonWebView webView;
    private String uuid;
    private String puuid;
    private String token;
    private String muuid;
    private ADModel adModel;
    private WebCallBack webCallBack;
    /**
     * Receives doActionDismiss with code 104 from the lock check, 103 before an in-page
     * navigation, and 1 or 4 before a deep link; where a Runnable is passed, it carries the
     * follow-up step.
     */
    JsCallback actionHandler;
    private TextView titleView;
    // H5 是否已上报曝光
    private boolean exposureReported = false;
    // 跳转时是否仍可触发 dismiss
    private boolean dismissEnabled = true;
    // 触发 dismiss 所需的最小已访问页面数
    private int minPageCount = 1;
    // 锁机检测是否仍然有效
    private boolean lockEnabled = true;
    // 落地页锁机的页面浏览数，达到该数量会触发锁机
    private int lockPageCount = 4;
    // 访问页面列表
    private HashSet<String> visitedUrls = new HashSet<>(lockPageCount);
    // 是否开启页面锁定检测锁机
    private boolean pageLocked = false;
    // 是否已经上报过加载成功的结果
    private boolean errorReported = false;
    // 页面加载出错，随后的 onPageFinished 不再上报成功
    private boolean pendingError = false;
    private String reportId = null;
    private IActionSwitch actionSwitch;
    /**
     * Reset in onPageStarted so that each load-result report carries the milliseconds elapsed
     * since the current page began loading.
     */
    private long startTime;
    /**
     * Notified at the start of every onReceivedError, before any reporting decision is made.
     */
    private DismissCallback errorListener;

    /**
     * The token and the three ids stored here are copied into every report this client sends.
     */
    public AdHtmlWebViewClient(Context context, IBridge bridge, CommonWebView webView, String token, String uuid, String puuid, String muuid, ADModel model) {
        super(context, bridge, webView);
        this.context = context;
        this.bridge = bridge;
        this.webView = webView;
        this.uuid = uuid;
        this.puuid = puuid;
        this.token = token;
        this.muuid = muuid;
        this.adModel = model;
    }

    // 将 WebViewClient 的错误码映射为上报状态
    public int mapErrorCode(int errorCode) {
        int status;
        switch (errorCode) {
            case -16:
            case -14:
            case -13:
                status = 4;
                break;
            case -12:
            case -10:
                status = 1;
                break;
            case -11:
                status = 2;
                break;
            default:
                status = 3;
                break;
        }
        return status;
    }

    @Override
    public void setWebCallBack(WebCallBack webCallBack) {
        this.webCallBack = webCallBack;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        VADLog.w("AdHtmlWebViewClient", "onPageFinished " + url);
        super.onPageFinished(view, url);
        applyFontScale();
        String title = view.getTitle();
        // Titles that are only a URL are not shown, so the title view keeps its previous text.
        if (!TextUtils.isEmpty(title) && !title.startsWith("http://") && !title.startsWith("https://")) {
            if (titleView != null) {
                titleView.setText(title);
            }
        }
        // Exposure goes out on the first finished page only. The open result is sent as success
        // unless an error callback already flagged this load.
        if (!exposureReported) {
            // 首次加载完成时上报曝光和打开结果
            reportExposure();
            if (!pendingError) {
                reportOpenResult(true, "OK");
            }
            exposureReported = true;
        }
        // A set, so reloading or returning to the same URL does not raise the page count.
        visitedUrls.add(url);
        // Example with lockPageCount 4: after four distinct URLs have finished, the report is
        // posted, the handler dismisses with 104, and lockEnabled turns false so the lock fires
        // once. A count of 0 or less disables the check.
        if (pageLocked && lockEnabled && lockPageCount > 0) {
            int pages = visitedUrls.size();
            if (pages >= lockPageCount) {
                if (actionHandler != null) {
                    // 达到锁机页面数，上报并锁机
                    HashMap<String, String> params = new HashMap<>();
                    ADModel.buildStatisticsData(this.adModel, params, "");
                    if (webView != null) {
                        params.put("url", Utils.safeEncode(webView.getUrl()));
                    }
                    ReportRequest.from()
                            .setAppendGeneralInfo(true)
                            .setNeedCiper(true)
                            .setUrl("https://report.example/h5_lock_intecept")
                            .addPostParams(params)
                            .requestPost()
                            .submit();
                    actionHandler.doActionDismiss(null, 104);
                    // Cleared only when an action handler was present; without one the check runs
                    // again on each later page.
                    lockEnabled = false;
                }
            }
        }
        // Once a successful load has set errorReported, the error callbacks no longer report for
        // this client.
        if (!pendingError) {
            errorReported = true;
            reportLinkStatus("1", null);
            DataReportUtil.loadLandingResult(reportId, adModel, "1" , String.valueOf(System.currentTimeMillis() - startTime));
        }
        // Cleared here so that an error on one load does not suppress the success report of the
        // next.
        pendingError = false;
        // The script may fail when the page lacks that object; the exception is ignored so the
        // callback still completes.
        try {
            webView.evaluateJavascript("window.downloadAdScript.supportActivateClick = true", null);
        } catch (Exception e) {
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        VADLog.w("AdHtmlWebViewClient", "onPageStarted " + url);
        super.onPageStarted(view, url, favicon);
        // Restarted for each load so the duration reported later covers only this page.
        startTime = System.currentTimeMillis();
        applyFontScale();
        // Cookies are written for the URL before its load proceeds, so the first request can
        // already carry them.
        syncCookies(url);
    }

    public void setActionSwitch(IActionSwitch actionSwitch) {
        this.actionSwitch = actionSwitch;
    }

    public void setActionHandler(JsCallback actionHandler) {
        this.actionHandler = actionHandler;
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    public void setErrorListener(DismissCallback listener) {
        this.errorListener = listener;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (errorListener != null) {
            errorListener.onDismiss();
        }
        boolean h5Open = exposureReported;
        if (!errorReported) {
            pendingError = true;
            errorReported = false;
            int status = mapErrorCode(errorCode);
            reportLinkStatus("0", "" + status);
            DataReportUtil.loadLandingResult(reportId, adModel, "0" ,String.valueOf(System.currentTimeMillis() - startTime));
        }
    }

    @Override
    @TargetApi(23)
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        Uri url = request.getUrl();
        if (url == null) {
            return;
        }
        String reqUrl = url.toString();
        // 仅处理主页面的 HTTP 错误
        if (TextUtils.equals(reqUrl, pageUrl)) {
            if (errorResponse != null) {
                // The server's reason phrase becomes the failure reason of the open result,
                // alongside the link-status report below.
                reportOpenResult(false, errorResponse.getReasonPhrase());
            }
            if (!errorReported) {
                pendingError = true;
                errorReported = false;
                reportLinkStatus("0", "3");
                DataReportUtil.loadLandingResult(reportId, adModel, "0" ,String.valueOf(System.currentTimeMillis() - startTime));
            }
        }
    }
    /**
     * 接收并处理SSL证书错误事件。
     * @param view WebView，发生证书错误的WebView。
     * @param handler SslErrorHandler，用于继续或取消WebView处理证书错误的处理。
     * @param error SslError，包含证书错误的详细信息。
     */
    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
        if (!errorReported) {
            pendingError = true;
            errorReported = false;
            reportLinkStatus("0", "2");
        }
        try {
            // 获取WebView的上下文对象。如果WebView是一个View，则返回View的上下文，否则返回null。
            Context otherContext = view instanceof View ? view.getContext() : null;
            // 判断上下文是否是一个Activity。如果是，则可以显示一个警告对话框。
            if (otherContext instanceof Activity) {
                final Activity safeContext = (Activity) otherContext;
                // 如果Activity正在完成或已经销毁，则不显示对话框，直接返回。
                if (safeContext.isFinishing() || safeContext.isDestroyed()) {
                    if (handler != null) {
                        handler.cancel();
                    }
                    return;
                }

                // 创建一个对话框构建器，用于显示警告对话框。
                AlertDialog.Builder builder = new AlertDialog.Builder(safeContext, AlertDialog.THEME_HOLO_DARK);
                // Back and outside taps cannot dismiss the dialog; the cancel listener added below
                // still cancels the handler if the dialog is cancelled some other way.
                builder.setCancelable(false)
                        .setTitle("安全警告")
                        .setMessage("网站安全证书来自未知授权中心")
                        .setPositiveButton("继续浏览", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // 继续处理证书错误，即加载页面。
                                    if (handler != null) {
                                        // Proceeding lets the WebView load the page despite the
                                        // certificate error.
                                        handler.proceed();
                                    }

                                    // 关闭对话框。
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    // 忽略异常，不执行任何操作。
                                }
                            }
                        })
                        .setNegativeButton("关闭网页", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // 取消事件处理，即不加载页面。
                                    if (handler != null) {
                                        handler.cancel();
                                    }
                                    // 根据历史记录决定是否关闭当前Activity。
                                    WebBackForwardList backForwardList = view.copyBackForwardList();
                                    if (backForwardList != null) {
                                        if (backForwardList.getSize() == 0) {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }

                                            // 关闭当前Activity。
                                            safeContext.finish();
                                            return;
                                        } else if (backForwardList.getSize() == 1 && backForwardList.getItemAtIndex(0).getUrl() != null
                                                && !backForwardList.getItemAtIndex(0).getUrl().equals(error.getUrl())) {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                            WebView.HitTestResult result = view.getHitTestResult();
                                            // A non-empty extra means a hit target such as a link
                                            // is present, so the activity is kept.
                                            if (result == null || !TextUtils.isEmpty(result.getExtra())) {
                                                return;
                                            }

                                            // 关闭当前Activity。
                                            safeContext.finish();
                                            return;
                                        }
                                    }

                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    // 忽略异常，不执行任何操作。
                                }
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // 取消事件处理，即不加载页面。
                                if (handler != null) {
                                    handler.cancel();
                                }
                            }
                        });
                // 显示对话框。
                builder.create().show();
            } else {
                // 如果不是Activity，则不显示对话框，直接取消事件处理。
                if (handler != null) {
                    handler.cancel();
                }
            }
        } catch (Exception e) {
            // 发生异常时，直接取消事件处理。
            if (handler != null) {
                handler.cancel();
            }
        }
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return false;
            }
            super.onRenderProcessGone(view, detail);
            if (detail != null && !detail.didCrash()) {
                if (view instanceof CommonWebView) {
                    ViewParent parent = ((CommonWebView) view).getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(((CommonWebView) view));
                    }
                    ((CommonWebView) view).destroy();
                }
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        VADLog.d("AdHtmlWebViewClient", "commonWebView shouldOverrideUrlLoading " + url);
        String command = url;
        // Bridge URLs are decoded before execution. A malformed escape keeps the raw URL, while
        // any other decoding failure clears the command and lets the URL fall through to the later
        // checks.
        if (bridge != null && BridgeUtils.isJsBridge(url)) {
            try {
                command = URLDecoder.decode(url, "utf-8");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                command = null;
            } catch (Exception e) {
                e.printStackTrace();
                command = null;
            }
            if (!TextUtils.isEmpty(command)) {
                bridge.execute(command);
                // Pulls queued messages from the page after each command so replies are not left
                // waiting.
                bridge.fetchJsMsgQueue();
                return true;
            }
        }
        if ((webCallBack != null && webCallBack.shouldHandleUrl(url))
                || (webCallBack != null && webCallBack.shouldOverrideUrlLoading(view, url))) {
            return true;
        }
        Intent intent;
        try {
            // A URL that cannot be parsed as an intent is left to the WebView, which is why
            // parsing comes before the web-pattern check.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (Exception e) {
            VADLog.e("AdHtmlWebViewClient", "Bad URI " + url + ": " + e.getMessage());
            return false;
        }
        if (ACCEPTED_URI_SCHEMA.matcher(url).matches()) {
            // The first qualifying navigation is held back: with minPageCount 1 and one finished
            // page, the handler dismisses with 103, and its runnable disables further dismissals
            // and loads the URL itself.
            if (actionSwitch != null && actionSwitch.isSwitchOpen() && dismissEnabled && visitedUrls.size() >= minPageCount) {
                actionHandler.doActionDismiss(new Runnable() {
                    @Override
                    public void run() {
                        // 只触发一次
                        dismissEnabled = false;
                        webView.loadUrl(url);
                    }
                }, 103);
                return true;
            }
            return false;
        }
        try {
            // A scheme mapped to a package pins the intent to that package; a different package
            // needs a new task to start outside this app's task.
            String targetPackage = getPackageForScheme(url);
            PackageManager packageManager = context.getPackageManager();
            if (!TextUtils.isEmpty(targetPackage)) {
                if (!targetPackage.equals(context.getPackageName())) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.setPackage(targetPackage);
            }
            // No match, or no exported match, reports failure with status 1, shows a toast and
            // consumes the URL so the WebView does not try to load it.
            List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
            List<ResolveInfo> exportedResolveInfoList = new ArrayList<>();
            if (resolveInfoList == null || resolveInfoList.isEmpty()) {
                reportDeeplinkStatus(url, pageUrl, 3, 1, "no fit app ", this.uuid, this.token,
                        this.puuid, this.muuid, null);
                ToastHelper.showToast(this.context, "没有找到对应的应用", Toast.LENGTH_LONG);
                return true;
            }

            // Only exported activities can be started by this app, so the others are dropped
            // before choosing one.
            for (ResolveInfo info : resolveInfoList) {
                if (info.activityInfo != null && info.activityInfo.exported) {
                    // 只保留 exported 的组件
                    exportedResolveInfoList.add(info);
                }
            }
            if (exportedResolveInfoList.isEmpty()) {
                reportDeeplinkStatus(url, pageUrl, 3, 1, "no fit app ", this.uuid, this.token,
                        this.puuid, this.muuid, null);
                ToastHelper.showToast(this.context, "没有找到对应的应用", Toast.LENGTH_LONG);
                return true;
            }
            // The first exported match is chosen, and the intent is made explicit for that
            // component.
            ResolveInfo info = exportedResolveInfoList.get(0);
            if (!(info == null || info.activityInfo == null || info.activityInfo == null || TextUtils.isEmpty(info.activityInfo.packageName) || TextUtils.isEmpty(info.activityInfo.name))) {
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                if (!info.activityInfo.packageName.equals(context.getPackageName())) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }

            // This flag selects the quick-link report and dismiss code 4 instead of the deep-link
            // report and code 1.
            final boolean isQuickApp = intent.getComponent().getPackageName().equals("com.vivo.hybrid");
            // Subclasses may adjust the intent here, before the dpUrl extra is added and the
            // whitelist check runs.
            onBeforeDeeplink(url, intent);

            // checkDeeplinkWhitelist reads this extra back for its toast and report.
            intent.putExtra("dpUrl", url);
            boolean intercepted = !checkDeeplinkWhitelist(intent);
            if (!intercepted) {
                if (actionHandler != null) {
                    // The activity starts only after the handler runs this runnable. Launch
                    // success and failure are each reported, and a failure also shows a toast.
                    actionHandler.doActionDismiss(new Runnable() {
                        @Override
                        public void run() {
                            ComponentName toStart = intent.getComponent();
                            String packageName = null;
                            if (toStart != null) {
                                packageName = toStart.getPackageName();
                            }

                            try {
                                // A non-activity context cannot start an activity in its own task,
                                // so a new task is requested.
                                if (!(context instanceof Activity))
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);

                                if (isQuickApp) {
                                    ReportSDKImp.reportRpkQuickLink(adModel, 3, 1, 0, url);
                                } else {
                                    reportDeeplinkStatus(url, pageUrl, 3, 0, null, uuid, token, puuid, muuid, packageName);
                                }
                            } catch (Exception e) {
                                if (isQuickApp) {
                                    ReportSDKImp.reportRpkQuickLink(adModel, 3, 0, 6, url);
                                } else {
                                    reportDeeplinkStatus(url, pageUrl, 3, 1, "cannot start activity", uuid, token, puuid, muuid, packageName);
                                }
                                VADLog.i("AdHtmlWebViewClient", "cannot start activity");
                                ToastHelper.showToast(context, "调起链接有误", Toast.LENGTH_LONG);
                            }
                        }
                    }, isQuickApp ? 4 : 1);
                }
            }
        } catch (Exception e) {
            // Any failure while resolving or preparing the intent is reported as a start failure
            // with no package name.
            reportDeeplinkStatus(url, pageUrl, 3, 1, "cannot start activity", this.uuid, this.token,
                    this.puuid, this.muuid, null);
            VADLog.i("AdHtmlWebViewClient", "cannot start activity");
            ToastHelper.showToast(context, "调起链接有误", Toast.LENGTH_LONG);
        }
        // Reached for any non-web URL that got past parsing. Returning true keeps the WebView from
        // loading it, even when the launch was blocked.
        return true;
    }

    private static String shortenUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        url = url.replaceAll("\\s*", "");
        if (TextUtils.isEmpty(url) || !url.contains("//") || url.startsWith("//") || url.endsWith("//")) {
            return url;
        }
        String[] split = url.split("//");
        if (split[1].length() <= 10) {
            return url;
        }
        String protocol = split[0];
        String head = split[1].substring(0, 5);
        String remain = split[1];
        String tail = remain.substring(remain.length() - 5);
        return protocol + "//" + head + "..." + tail;
    }

    /**
     * Returns true only when the manager returns 6. A null component returns false without any
     * report; every other code reports a blocked deep link and a whitelist block.
     */
    public boolean checkDeeplinkWhitelist(Intent intent) {
        ComponentName toStart = intent.getComponent();
        if (toStart == null) {
            return false;
        }
        String dpUrl = intent.getStringExtra("dpUrl");
        // Uses the WebView's current URL, not the pageUrl field, so redirects are reflected in
        // both the lookup and the reports.
        String pageUrl = webView.getUrl();
        String targetPackage = toStart.getPackageName();
        int whiteCode = WhitelistManager.getInstance().resolveDeeplinkType(pageUrl, targetPackage);
        if (whiteCode == 6) {
            return true;
        }
        String reason;
        // Codes 3, 4 and 5 show a toast and carry a specific reason; any other code is reported
        // with an empty reason and no toast.
        switch (whiteCode) {
            case 3:
                ToastHelper.showToast(context, "当前安全设置不允许该页面进行三方应用唤起!", Toast.LENGTH_LONG);
                reason = "deeplink blacklist not pass";
                break;
            case 4:
                ToastHelper.showToast(context, "不支持未经许可的应用唤起 " + shortenUrl(dpUrl), Toast.LENGTH_LONG);
                reason = "deeplink package whitelist not pass";
                break;
            case 5:
                ToastHelper.showToast(context, "不支持未经许可的应用唤起 " + shortenUrl(dpUrl), Toast.LENGTH_LONG);
                reason = "deeplink page whitelist not pass";
                break;
            default:
                reason = "";
                break;
        }
        reportDeeplinkStatus(intent.getStringExtra("dpUrl"), pageUrl, 3, 1, reason, uuid, token, puuid, muuid, targetPackage);

        DataReportUtil.reportWebViewWhiteListBlock(reportId, adModel, 1, pageUrl);
        return false;
    }

    /**
     * The reason is added only for status 1. The URL fields are encoded and added only when
     * non-empty, and the package name only when known.
     */
    private void reportDeeplinkStatus(String dpurl, String pageUrl, int page, int status, String result, String uuid, String token, String puuid, String muuid, String packageName) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("cfrom", "215");
        params.put("token", token);
        params.put("puuid", puuid);
        params.put("muuid", muuid);
        params.put("uuid", uuid);
        params.put("pageid", String.valueOf(page));
        params.put("status", String.valueOf(status));
        if (!TextUtils.isEmpty(dpurl)) {
            params.put("dp_url", Utils.safeEncode(dpurl));
        }
        if (!TextUtils.isEmpty(pageUrl)) {
            params.put("url", Utils.safeEncode(pageUrl));
        }
        params.put("status", String.valueOf(status));
        if (1 == status) {
            params.put("reason", result);
        }
        if (!TextUtils.isEmpty(packageName)) {
            params.put("packageName", packageName);
        }
        ReportUtils.sendReporter("https://report.example/upDeeplink", params);
    }

    /**
     * Sent at most once per client, guarded by exposureReported in onPageFinished.
     */
    private void reportExposure() {
        VADLog.w("AdHtmlWebViewClient", "call report h5 exposure");
        HashMap<String, String> params = new HashMap<>();
        params.put("cfrom", "230");
        params.put("token", token);
        params.put("puuid", puuid);
        params.put("muuid", muuid);
        params.put("uuid", uuid);
        ReportUtils.sendReporter("https://report.example/show", params);
    }

    /**
     * H5 加载结果上报
     */
    private void reportOpenResult(boolean isOk, String desc) {
        VADLog.w("AdHtmlWebViewClient", "call report h5 exposure");
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("puuid", puuid);
        params.put("muuid", muuid);
        params.put("uuid", uuid);
        params.put("url", Utils.safeEncode(pageUrl));
        if (webView != null) {
            params.put("final_url", Utils.safeEncode(webView.getUrl()));
        }
        if (isOk) {
            params.put("status", "0");
        } else {
            params.put("status", "1");
            params.put("reason", String.valueOf(desc));
        }
        ReportUtils.sendReporter("https://report.example/h5_open", params);
    }

    /**
     * Status "1" is success and "0" is failure. The reason, a code such as "2" or "3" or a mapped
     * error status, is added only when non-empty.
     */
    private void reportLinkStatus(String status, String reason) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cfrom", "233");
        if (adModel != null) {
            params.put("reqId", adModel.getReqId());
            if (!TextUtils.isEmpty(adModel.getLinkUrl())) {
                params.put("url", adModel.getLinkUrl());
            }
        }
        params.put("uuid", uuid);
        params.put("token", token);
        params.put("puuid", puuid);
        params.put("muuid", muuid);
        params.put("status", status);
        if (!TextUtils.isEmpty(reason)) {
            params.put("reason", reason);
        }
        ReportUtils.sendReporter("https://report.example", params);
    }

    /**
     * Values of 0 or less disable the lock check in onPageFinished.
     */
    public void setLockPageCount(int count) {
        this.lockPageCount = count;
    }

    /**
     * Without this set to true, the page count is still tracked but no lock is triggered.
     */
    public void setPageLocked(boolean lock) {
        this.pageLocked = lock;
    }

    /**
     * Uses the global application context and does nothing when it is unavailable. Android S and
     * later add SameSite=None and Secure so the cookies are still sent cross-site, and all
     * failures are ignored.
     */
    private void syncCookies(String url) {
        Context context = VAdContext.getGAppContext();
        if (context == null) {
            return;
        }
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String sameSite = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S ? "; SameSite=None; Secure" : "";
            cookieManager.setCookie(url, "vvc_model=" + SystemUtils.getProductName() + sameSite);
            cookieManager.setCookie(url, "vvc_pn=" + context.getPackageName() + sameSite);
            cookieManager.setCookie(url, "vvc_app_version=" + DeviceInfo.PackageUtil.getVerCode() + sameSite);
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
        }
    }

    /**
     * Pins text zoom at 100 so the system font size does not rescale the page, then calls the
     * page's hook to let it apply its own sizing.
     */
    private void applyFontScale() {
        if (webView != null) {
            try {
                webView.getSettings().setTextZoom(100);
                webView.evaluateJavascript("javascript:window.userFontsizeChanged()", null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Looks the URL's scheme up in the inherited scheme map. It returns null when the scheme is
     * unmapped or parsing throws, and the caller then leaves the intent unpinned.
     */
    public final String getPackageForScheme(String url) {
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            HashMap<String,String> schemeMaps = getSchemeMaps();
            if (schemeMaps.containsKey(scheme)) {
                return schemeMaps.get(scheme);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An empty hook; shouldOverrideUrlLoading calls it with the resolved intent before the
     * whitelist check.
     */
    public void onBeforeDeeplink(String url, Intent intent) {
    }
    /**
     * Must be set to the landing URL for HTTP-error filtering and report fields to work; while it
     * is null, no main-document HTTP error matches.
     */
    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
