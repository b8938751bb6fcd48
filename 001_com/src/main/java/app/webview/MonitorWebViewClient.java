/*
 * Web view client that inherits all behavior from its monitoring parent unchanged.
 */
package app.webview;

import com.bytedance.android.monitor.webview.WebViewMonitorWebViewClient;

public class MonitorWebViewClient extends WebViewMonitorWebViewClient{


}
