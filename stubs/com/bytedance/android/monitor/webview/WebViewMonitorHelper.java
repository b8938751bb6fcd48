// Stand-in for the ByteDance APM WebView monitor (the APM SDK is not served): instead of uploading
// page timings it only logs when each page was asked for, started and finished loading.
package com.bytedance.android.monitor.webview;

import android.os.SystemClock;
import android.util.Log;
import android.webkit.WebView;

public class WebViewMonitorHelper {

    private static final String TAG = "WebViewMonitor";
    private static final WebViewMonitorHelper INSTANCE = new WebViewMonitorHelper();

    private long loadStart;

    public static WebViewMonitorHelper getInstance() {
        return INSTANCE;
    }

    public void onLoadUrl(WebView view, String url) {
        loadStart = SystemClock.elapsedRealtime();
        Log.d(TAG, "load " + url);
    }

    public void onPageStarted(WebView view, String url) {
        Log.d(TAG, "start " + url);
    }

    public void onPageFinished(WebView view, String url) {
        Log.d(TAG, "finish " + url + " after " + (SystemClock.elapsedRealtime() - loadStart) + " ms");
    }
}
