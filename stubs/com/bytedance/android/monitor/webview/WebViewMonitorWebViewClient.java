// Stand-in for the ByteDance APM WebView monitor's client (the APM SDK is not served): a plain
// WebViewClient that notes each page start and finish in the monitor.
package com.bytedance.android.monitor.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewMonitorWebViewClient extends WebViewClient {

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        WebViewMonitorHelper.getInstance().onPageStarted(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WebViewMonitorHelper.getInstance().onPageFinished(view, url);
    }
}
