// Stand-in for vivo's web view callback (com.vivo.ic.webview.WebCallBack): lets the host claim a URL.
package com.vivo.ic.webview;

import android.webkit.WebView;

public interface WebCallBack {
    boolean shouldHandleUrl(String url);

    boolean shouldOverrideUrlLoading(WebView view, String url);
}
