/*
 * Web chrome client that adds nothing to its monitoring parent; onReceivedTitle just defers to it.
 */
package app.webview;

import android.webkit.WebView;

import com.bytedance.android.monitor.webview.WebViewMonitorWebChromeClient;

public class MonitorWebChromeClient extends WebViewMonitorWebChromeClient
{

    @Override
    public void onReceivedTitle(WebView view, String title)
    {
        super.onReceivedTitle(view, title);
    }
}
