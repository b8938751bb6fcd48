package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Web view of the online dictionary panel (dict_online).
 */
public class OutsideWebView extends WebView {

    public OutsideWebView(Context context) {
        super(context);
    }

    public OutsideWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
