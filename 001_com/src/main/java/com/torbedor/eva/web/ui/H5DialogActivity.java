/*
 * Launches and configures H5DialogActivity, a BaseWebDialogActivity, in the same way as
 * H5Activity. startToH5 rejects login URLs, falls back to the top activity, and passes the url,
 * title, header flag and POST body as extras. The four-argument overload sends no POST body. The
 * Eva bridge is registered after the base registration, and onCreate additionally fixes the screen
 * orientation once the base setup is done.
 */
package com.torbedor.eva.web.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.eva.web.bridge.EvaJavascriptAction;
import com.torbedor.eva.web.ui.base.BaseWebDialogActivity;
import com.torbedor.eva.web.ui.base.BaseWebView;
import com.torbedor.iReader.tools.LOG;

import app.common.ActivityStack;
import app.common.ToastUtils;

public class H5DialogActivity extends BaseWebDialogActivity {

    public static final String TAG = "H5DialogActivity";

    public static void startToH5(Activity activity, String url, String title, boolean showHeader, String postdata) {
        LOG.E(TAG, "startToH5(url) :" + url);
        // A URL containing "author/login" shows a "login required" toast instead of opening the
        // dialog page.
        if (!TextUtils.isEmpty(url) && url.contains("author/login")) {
            ToastUtils.showToastString("需要登录");
            return;
        }
        if (activity == null || activity.isFinishing()) {
            activity = ActivityStack.getInstance().getTopActivity();
        }
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, H5DialogActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("showHeader", showHeader);
            intent.putExtra("postData", postdata);
            activity.startActivity(intent);
        }
    }

    public static void startToH5(Activity activity, String url, String title, boolean showHeader) {
        startToH5(activity, url, title, showHeader, null);
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface() {
        super.addJavascriptInterface();
        if (webView != null) {
            webView.addJavascriptInterface(new EvaJavascriptAction(this, webView), null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested on every API level except 26 (Android O). On that level the
        // orientation is left as the system otherwise sets it.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
