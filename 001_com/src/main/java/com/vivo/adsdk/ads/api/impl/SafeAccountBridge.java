/*
 * Wraps an IAccountBridge so that each delegated account query catches any exception, logs it and
 * returns a default ("" or false) instead. It also drives a web page's login round trip. gotoLogin
 * stores the page's JavaScript callback name and sets a one-shot flag. A later onResume consumes
 * that flag, re-reads the login state, reloads the WebView and calls the callback with "1" or "0".
 * The callback name must pass a dotted-identifier check before it is spliced into a javascript:
 * URL.
 */
package com.vivo.adsdk.ads.api.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.vivo.adsdk.ads.api.IAccountBridge;
import com.vivo.adsdk.common.util.VOpenLog;
import com.vivo.ic.webview.HtmlWebViewClient;

import java.lang.ref.WeakReference;

public class SafeAccountBridge implements IAccountBridge {
    public static final String TAG = "SafeAccountBridge";
    private static final String LOGIN_FAIL = "0";
    private static final String LOGIN_SUCCESS = "1";

    private IAccountBridge mAccountBridge;
    /**
     * Set by gotoLogin and cleared only by onResume; while it is true, further gotoLogin calls are
     * dropped.
     */
    private boolean mHasGoToLogin = false;
    private WeakReference<WebView> mWebViewRef;
    /**
     * Callback name from the last accepted gotoLogin, read later by callbackLoginResult.
     */
    private String mCallbackFunction;

    public SafeAccountBridge(IAccountBridge accountBridge) {
        mAccountBridge = accountBridge;
    }

    private void reload(WebView webView, HtmlWebViewClient htmlWebViewClient) {
        if (webView == null) {
            return;
        }
        try {
            webView.reload();
        } catch (Exception e) {
            VOpenLog.w(TAG, "reload: " + e.getMessage());
        }
    }

    public void callbackLoginResult(WebView webView, boolean isSuccess) {
        if (webView == null) {
            return;
        }
        String loginStatus = isSuccess ? LOGIN_SUCCESS : LOGIN_FAIL;
        String callbackFunction = mCallbackFunction;
        try {
            // A null or empty name falls back to the page's onResume, e.g. a successful login
            // loads javascript:onResume(1).
            if (TextUtils.isEmpty(callbackFunction)) {
                webView.loadUrl("javascript:" + "onResume(" + loginStatus + ")");
            } else if (isFunctionName(callbackFunction)) {
                webView.loadUrl("javascript:" + callbackFunction + "(" + loginStatus + ")");
            } else {
                VOpenLog.w(TAG, "callbackLoginResult: invalid callback function name");
            }
        } catch (Exception e) {
            VOpenLog.w(TAG, "callbackLoginResult: " + e.getMessage());
        }
    }

    private static boolean isFunctionName(String name) {
        // The -1 limit keeps trailing empty parts, so "a.", ".a" and "a..b" all yield an empty
        // part and are rejected. "app.cb" passes, while "cb()" fails on '('.
        for (String part : name.split("\\.", -1)) {
            if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 0; i < part.length(); i++) {
                char c = part.charAt(i);
                if (!Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public String getOpenId() {
        try {
            return mAccountBridge.getOpenId();
        } catch (Exception e) {
            VOpenLog.w(TAG, "getOpenId: " + e.getMessage());
        }
        // Reached only when the delegate threw.
        return "";
    }

    @Override
    public String getToken() {
        try {
            return mAccountBridge.getToken();
        } catch (Exception e) {
            VOpenLog.w(TAG, "getToken: " + e.getMessage());
        }
        return "";
    }

    @Override
    public String getUserName() {
        try {
            return mAccountBridge.getUserName();
        } catch (Exception e) {
            VOpenLog.w(TAG, "getUserName: " + e.getMessage());
        }
        return "";
    }

    @Override
    public void gotoLogin(Activity activity, String callbackFunction) {
        // Ignores repeated calls until onResume has consumed the pending login.
        if (mHasGoToLogin) {
            return;
        }
        mCallbackFunction = callbackFunction;
        try {
            mAccountBridge.gotoLogin(activity, callbackFunction);
        } catch (Exception e) {
            VOpenLog.w(TAG, "gotoLogin: " + e.getMessage());
        }
        // Set even when the delegate throws, so onResume still reloads the page and reports the
        // result.
        mHasGoToLogin = true;
    }

    @Override
    public boolean isAccountExpired() {
        try {
            return mAccountBridge.isAccountExpired();
        } catch (Exception e) {
            VOpenLog.w(TAG, "isAccountExpired: " + e.getMessage());
        }
        return false;
    }

    @Override
    public boolean isLogin() {
        try {
            return mAccountBridge.isLogin();
        } catch (Exception e) {
            VOpenLog.w(TAG, "isLogin: " + e.getMessage());
        }
        return false;
    }

    public void onResume(WebView webView, HtmlWebViewClient htmlWebViewClient) {
        if (mHasGoToLogin) {
            mHasGoToLogin = false;
            boolean isLogin = isLogin();
            // A logged-in but expired account gets no reload and no callback
            if (!isAccountExpired() || !isLogin) {
                reload(webView, htmlWebViewClient);
                callbackLoginResult(webView, isLogin);
            }
        }
    }
}
