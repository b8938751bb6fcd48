package com.torbedor.iReader.online.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * The payment page: a web page (the extra "feeUrl", on the app's server) for the fee of a book,
 * chapter or order. "start_from" tells where it was opened: 1 from the reader, 2 elsewhere. The page loads
 * with the app's signed parameters and the account's (Account.getAuthQuery) in a CustomWebView, so it gets
 * the "TorbeDorJS" interface and hands the app the command that follows a purchase (ReadOrderDispatcher reads
 * it while this is the current screen).
 */
public class ActivityFee extends ActivityBase {
    /** The fee task this page pays for ("feeKey"), kept while a fee page is open. */
    public static String sFeeKey;

    public WebView webView;
    /** An order page rather than a fee page. */
    public boolean orderMode;
    protected int startFrom;

    /** Clears what a former fee page left. */
    public static void init() {
        sFeeKey = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new CustomWebView(this);
        setContentView(webView);
        Intent intent = getIntent();
        if (intent != null) {
            startFrom = intent.getIntExtra("start_from", 2);
            sFeeKey = intent.getStringExtra("feeKey");
            String feeUrl = intent.getStringExtra("feeUrl");
            if (feeUrl != null && feeUrl.length() > 0) {
                webView.loadUrl(URL.appendURLParam(feeUrl) + "&" + Account.getInstance().getAuthQuery());
            }
        }
    }

    /** 1 when opened from the reader, 2 from anywhere else. */
    public int getStartFrom() {
        return startFrom;
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
