// Stand-in for vivo's web view client (com.vivo.ic.webview.HtmlWebViewClient): a WebViewClient that
// runs bridge URLs through the IBridge, offers the host's WebCallBack each URL first and loads
// http(s)/file/data URLs in the view; other schemes are left to the caller.
package com.vivo.ic.webview;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.regex.Pattern;

public class HtmlWebViewClient extends WebViewClient {
    protected static final Pattern ACCEPTED_URI_SCHEMA = Pattern.compile(
            "(?i)((?:http|https|file)://|(?:inline|data|about|javascript):)(.*)");

    protected Context mContext;
    protected IBridge mBridge;
    protected CommonWebView mWebView;
    protected WebCallBack mWebCallBack;

    public HtmlWebViewClient(Context context, IBridge bridge, CommonWebView webView) {
        mContext = context;
        mBridge = bridge;
        mWebView = webView;
    }

    public void setWebCallBack(WebCallBack webCallBack) {
        mWebCallBack = webCallBack;
    }

    /** Maps a URL scheme to the package that handles it; none are registered by default. */
    public HashMap<String, String> getSchemeMaps() {
        return new HashMap<>();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (mBridge != null && BridgeUtils.isJsBridge(url)) {
            mBridge.execute(url);
            return true;
        }
        if (mWebCallBack != null && mWebCallBack.shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        return !ACCEPTED_URI_SCHEMA.matcher(url).matches();
    }
}
