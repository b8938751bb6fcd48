/*
 * Lets page JavaScript start a login through the SDK's account bridge, and relays resume events to
 * that bridge. When built for a preloaded page, both gotoLogin and onResume2 only remove the
 * preload cache entry for linkUrl and never reach the account bridge.
 */
package com.vivo.adsdk.common.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.vivo.adsdk.ads.api.IAccountBridge;
import com.vivo.adsdk.ads.api.impl.SafeAccountBridge;
import com.vivo.adsdk.common.imp.VivoADSDKImp;
import com.vivo.ic.webview.HtmlWebViewClient;

public class AccountJsBridge {

    private Activity activity;
    private String linkUrl;
    private boolean isPreload; //是否预加载

    /**
     * The webView argument is not stored. Only the activity is kept, because gotoLogin needs it to
     * start the login.
     */
    public AccountJsBridge(Activity activity, WebView webView, String linkUrl, boolean isPreload) {
        this.activity = activity;
        this.linkUrl = linkUrl;
        this.isPreload = isPreload;
    }

    /**
     * Called from WebViewHepler.onResume after the WebView itself has resumed. The page's client
     * is passed so the account bridge can act on it.
     */
    public void onResume2(WebView webView, HtmlWebViewClient webViewClient){
        if (isPreload) {
            WebViewPreloadHelper.getInstance().removeCache(linkUrl);
        } else {
            IAccountBridge accountBridge = VivoADSDKImp.getInstance().getAccountBridge();
            if (accountBridge != null) {
                // Only a SafeAccountBridge receives resume events, so other bridge implementations
                // get nothing here.
                if (accountBridge instanceof SafeAccountBridge) {
                    ((SafeAccountBridge) accountBridge).onResume(webView, webViewClient);
                }
            }
        }
    }

    /**
     * The annotation is what makes this method callable from page script. WebView calls it on a
     * background thread, not the UI thread.
     */
    @JavascriptInterface
    public void gotoLogin(String logintoken) {
        if (isPreload) {
            WebViewPreloadHelper.getInstance().removeCache(linkUrl);
        } else {
            IAccountBridge accountBridge = VivoADSDKImp.getInstance().getAccountBridge();
            if (accountBridge != null) {
                accountBridge.gotoLogin(activity, logintoken);
            }
        }
    }
}
