package com.torbedor.eva.web.ui;

import android.annotation.SuppressLint;

import com.torbedor.eva.web.bridge.EvaJavascriptAction;
import com.torbedor.eva.web.ui.base.BaseWebFragment;

/**
 * The H5 page as a fragment (H5Activity's counterpart): a web page with the eva JS bridge.
 */
public class H5Fragment extends BaseWebFragment {

    @Override
    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface() {
        super.addJavascriptInterface();
        if (webView != null) {
            webView.addJavascriptInterface(new EvaJavascriptAction(this, webView), null);
        }
    }
}
