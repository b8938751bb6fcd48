// Stand-in for vivo's web view (com.vivo.ic.webview.CommonWebView): a plain WebView with JavaScript
// on that is its own JS bridge. The app registers no native bridge handlers, so a bridge command
// has nothing to run; fetching the page's queue asks the page script for it.
package com.vivo.ic.webview;

import android.content.Context;
import android.webkit.WebView;

public class CommonWebView extends WebView implements IBridge {

    public CommonWebView(Context context) {
        super(context);
        try {
            getSettings().setJavaScriptEnabled(true);
            getSettings().setDomStorageEnabled(true);
        } catch (Exception e) {
            // settings are unavailable on some hosts; the view still works without them
        }
    }

    @Override
    public void execute(String command) {
    }

    @Override
    public void fetchJsMsgQueue() {
        evaluateJavascript("javascript:window.VivoBridge && VivoBridge.fetchQueue && VivoBridge.fetchQueue()", null);
    }
}
