/*
 * Bridges calls made by page JavaScript to a DownloadCallback supplied by the host. invokeLocal
 * dispatches on a function name, while the stream-download, user-state and device-info methods
 * forward directly. When the page was loaded as a preload, a request that would start a download
 * instead evicts the preloaded page for the ad's link URL from WebViewPreloadHelper's cache.
 * Status queries and progress reports still go through in that mode.
 */
package com.vivo.adsdk.common.web.download;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.VOpenLog;
import com.vivo.adsdk.common.web.WebViewPreloadHelper;

public class DownloadJsInterface {
    private DownloadCallback callback;
    /**
     * True while the page is only preloaded; it is checked on each download entry point.
     */
    private boolean preload;
    private ADModel model;

    public DownloadJsInterface(DownloadCallback downloadCallback, ADModel adModel, boolean isPreload) {
        callback = downloadCallback;
        model = adModel;
        preload = isPreload;
    }

    @JavascriptInterface
    public void invokeLocal(String funName, String info) {

        // Only this entry point tolerates a null callback; the other bridge methods call it
        // directly.
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(funName)) {
            VOpenLog.w("JSDownloader", "null funName");
            return;
        }
        VOpenLog.d("JSDownloader", "funName " + funName + ", info " + info);

        // Names other than the three handled here are ignored without logging.
        if ("downloadApp".equals(funName)) {
            // Instead of starting a download, this discards the cached page for the ad's link URL;
            // model must be non-null on this path.
            if (preload) {
                WebViewPreloadHelper.getInstance().removeCache(model.getLinkUrl());
            } else {
                callback.startDownloadApp(info);
            }
        } else if ("queryPackageStatus".equals(funName)) {
            // Status queries and progress reports are forwarded whether or not the page is
            // preloaded.
            callback.queryPackageStatus(info);
        } else if ("updateDownloadProgress".equals(funName)) {
            callback.reportDownloadProgress(info);
        }
    }

    @JavascriptInterface
    public void streamDownloadApp() {
        if (preload) {
            WebViewPreloadHelper.getInstance().removeCache(model.getLinkUrl());
        } else {
            callback.startStreamDownload();
        }
    }

    @JavascriptInterface
    public void streamDownloadApp(String info) {
        if (preload) {
            WebViewPreloadHelper.getInstance().removeCache(model.getLinkUrl());
        } else {
            callback.startStreamDownloadFor(info);
        }
    }

    @JavascriptInterface
    public String checkVcardUserState() {
        return callback.getVcardUserState();
    }

    @JavascriptInterface
    public String getDeviceInfo() {
        return callback.getDeviceInfo2();
    }

    public interface DownloadCallback {
        void startStreamDownload();

        void queryPackageStatus(String info);

        String getVcardUserState();

        void startDownloadApp(String info);

        void reportDownloadProgress(String info);

        String getDeviceInfo2();

        void startStreamDownloadFor(String info);
    }
}
