/*
 * Callback that passes a WebView's loading progress to the host.
 */
package com.vivo.adsdk.ads.api;

import android.webkit.WebView;

/**
 *加载进度对外开放回调
 */

public interface IProgressListener {
    void onProgressChanged(WebView webView, int progress);
}
