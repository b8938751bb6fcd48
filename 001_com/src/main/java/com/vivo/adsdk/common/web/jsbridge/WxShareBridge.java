/*
 * JavaScript entry point for sharing the current page to the timeline, plus the state and helpers
 * the share tasks use. shareFriendCircle posts a ShareTask to the UI thread. That task,
 * BuildWebpageMessageTask and SendWxRequestTask read the bridge's context, WebView, model and
 * dismiss action, and share one API object through the static accessors. Results reach the page as
 * a javascript: URL and the server as a report, both posted to the UI thread.
 */
package com.vivo.adsdk.common.web.jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.vivo.adsdk.ads.api.IActionDismiss;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.net.request.ReportRequest;
import com.vivo.adsdk.common.util.thread.ThreadUtils;
import com.vivo.adsdk.common.web.WebViewPreloadHelper;

import java.util.HashMap;

public class WxShareBridge {
    private static final String TAG = "d";

    private WebView webView;
    private String sourceTag;
    private Context context;
    private IActionDismiss actionDismiss;
    private ADModel adModel;
    private boolean preload;

    /**
     * Null until a ShareTask runs; it is set and read only through the static accessors.
     */
    private IWXAPI wxApi;


    public WxShareBridge(WebView webView, ADModel adModel, Context context, IActionDismiss actionDismiss, String sourceTag,boolean preload) {
        this.webView = webView;
        this.adModel = adModel;
        this.context = context;
        this.actionDismiss = actionDismiss;
        this.sourceTag = sourceTag;
        this.preload = preload;
    }

    @JavascriptInterface
    public void shareFriendCircle(String info, String funName) {
        // A preloaded page does not share; it evicts its cached copy stored under the ad's link
        // URL.
        if (preload) {
            WebViewPreloadHelper.getInstance().removeCache(adModel.getLinkUrl());
        } else {
            ThreadUtils.uiExecute(new ShareTask(this, info, funName));
        }
    }

    /**
     * Example: callback "onShare" and status "true" load javascript:onShare(true). The status is
     * inserted unquoted, and nothing runs when the callback name is empty or the WebView is gone.
     */
    private void invokeJsCallback(final String callback, final String status, final String info) {
        ThreadUtils.uiExecute(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(callback) && webView != null) {
                    webView.loadUrl("javascript:" + callback + "(" + status + ")");
                }
            }
        });
    }

    /**
     * Example: type "webpage" gives "webpage" followed by the current milliseconds, and a null
     * type gives the milliseconds alone.
     */
    private String buildTransactionId(String type) {
        String str;
        if (type == null) {
            str = String.valueOf(System.currentTimeMillis());
        } else {
            str = type + System.currentTimeMillis();
        }
        return str;
    }

    /**
     * Status 0 marks a sent share and 1 a failure. The WebView URL is read on the UI thread, and a
     * failure there leaves the url key out.
     */
    public void reportShareResult(final int status, final String shareinfo, final int reason) {
        ThreadUtils.uiExecute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> param = new HashMap<String, String>();
                ADModel.buildStatisticsData(adModel, param, status + "");
                try {
                    param.put("url", webView.getUrl());
                } catch (Exception e) {
                }
                // reason is added only for failures, so a success report carries no reason key.
                if (status == 1) {
                    param.put("reason", reason + "");
                }
                // The raw share JSON from the page is sent unchanged.
                param.put("shareinfo", shareinfo);

                ReportRequest.from().setAppendGeneralInfo(true).setNeedCiper(true)
                        .setUrl("https://adlog.example/h5_streamDownloadApp")
                        .addPostParams(param)
                        .requestPost()
                        .submit();
            }
        });
    }

    // accessors used by the share tasks
    public static IWXAPI getWxApi(WxShareBridge bridge) {
        // The share tasks use these accessors to reach the bridge's private state.
        return bridge.wxApi;
    }

    public static IWXAPI setWxApi(WxShareBridge bridge, IWXAPI api) {
        bridge.wxApi = api;
        return api;
    }

    public static String buildTransactionIdOf(WxShareBridge bridge, String type) {
        return bridge.buildTransactionId(type);
    }

    public static void invokeJsCallbackOf(WxShareBridge bridge, String callback, String status, String info) {
        bridge.invokeJsCallback(callback, status, info);
    }

    public static String getTag() {
        return TAG;
    }

    public static Context getContext(WxShareBridge bridge) {
        return bridge.context;
    }

    public static WebView getWebView(WxShareBridge bridge) {
        return bridge.webView;
    }

    public static String getSourceTag(WxShareBridge bridge) {
        return bridge.sourceTag;
    }

    public static ADModel getAdModel(WxShareBridge bridge) {
        return bridge.adModel;
    }

    public static IActionDismiss getActionDismiss(WxShareBridge bridge) {
        return bridge.actionDismiss;
    }

    /**
     * A non-static inner class, so ShareTask creates it through bridge.new ShareInfo(); it is
     * filled from the page's url, title, desc and img keys.
     */
    public class ShareInfo {
        public String desc;
        public String imageUrl;
        public String title;
        public String url;
    }

}
