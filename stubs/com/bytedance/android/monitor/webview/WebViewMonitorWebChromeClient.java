// Stand-in for the ByteDance APM WebView monitor's chrome client (the APM SDK is not served): a
// plain WebChromeClient.
package com.bytedance.android.monitor.webview;

import android.webkit.WebChromeClient;

public class WebViewMonitorWebChromeClient extends WebChromeClient {
}
