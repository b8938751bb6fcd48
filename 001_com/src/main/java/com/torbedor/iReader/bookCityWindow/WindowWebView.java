/*
 * Web view for the popup window. It turns JavaScript on and file access off, exposes a
 * JavascriptAction bridge under the name TorbeDorJS, and reports page events to an optional
 * ProgressListener: 2 with the page title, 3 when a page finishes and 4 on a load error. Link
 * clicks stay in the view unless they leave the app's host or ask for an outside launch; in those
 * cases they open in the browser. setSize fixes the view's height as a fraction of the display and
 * pins the view to the parent's bottom.
 */
package com.torbedor.iReader.bookCityWindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.read.R;

import l8.ProgressListener;

public class WindowWebView extends AbsDownloadWebView {

    /**
     * May be null. Each callback fetches it through getProgressListener and checks it before use.
     */
    public ProgressListener progressListener;

    public WindowWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public WindowWebView(Context ctx) {
        super(ctx);
        initSettings();
    }

    public void setmIWbViewProgListener(ProgressListener listener) {//为webview设置进度监听器。
        progressListener = listener;
    }

    private void initSettings() {
        // WebView set
        WebSettings webSettings = getSettings();
        // Needed so that page scripts can call the TorbeDorJS bridge added below.
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// -1 ： LOAD_DEFAULT，
        // 如果缓存不过期，使用，否则从网络获取。
        webSettings.setAllowFileAccess(false);

        // Pages loaded from file URLs may not read other files or any other origin.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        // Pages shown in this view can call this object under the name TorbeDorJS, which is why
        // off-host links are sent out to the browser below.
        addJavascriptInterface(new JavascriptAction(this), "TorbeDorJS");

        setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Code 3, with empty text, marks a finished load.
                if (getProgressListener(WindowWebView.this) != null)
                    getProgressListener(WindowWebView.this).onProgress(WindowWebView.this, 3, "");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Code 4, with empty text, reports a failed load.
                if (getProgressListener(WindowWebView.this) != null)
                    getProgressListener(WindowWebView.this).onProgress(WindowWebView.this, 4, "");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // && binds tighter than ||, so the test is: launch=outside anywhere in the
                // lowercased URL, or an http/https URL whose host is not the app's. For example,
                // an https link to another site goes to the browser, while an https link on the
                // app's host loads here. A URL that isHttpHttps rejects also loads here unless it
                // contains launch=outside.
                try {
                    // launch=outside links, and sites off the app's server, which must not reach the JS bridge
                    if (url.toLowerCase().contains("launch=outside") || URL.isHttpHttps(url) && !URL.isIreaderHost(url)) {
                        APP.openInBrowser(url);//跳转到浏览器
                        return true;
                    }
                } catch (Exception e) {
                    // Any exception from the check or from opening the browser shows a toast and
                    // still cancels the load in this view.
                    APP.showToast(APP.getString(R.string.need_web_browser));
                    return true;
                }
                // Loading the URL here and returning true keeps navigation inside this view.
                view.loadUrl(url);
                return true;
            }
        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Code 2 carries the new page title, sent before the default handling.
                if (getProgressListener(WindowWebView.this) != null)
                    getProgressListener(WindowWebView.this).onProgress(WindowWebView.this, 2, title);
                super.onReceivedTitle(view, title);
            }
        });
    }

    /**
     * Static access used by the anonymous clients; returns null while no listener is set.
     */
    public static ProgressListener getProgressListener(WindowWebView view) {
        return view.progressListener;
    }

    /**
     * Replaces any layout params from XML with full width, pinned to the parent's bottom. Height
     * by size, on a 1920-pixel display: 1 gives a quarter, 480; 2 gives 1920*3/7 = 5760/7 = 822
     * after integer division; 3 and any other value give 5/8, 1200. Multiplying before dividing
     * keeps the result within one pixel of the true fraction.
     */
    public void setSize(int size) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        int height = 0;
        switch (size) {
            case 1:
                height = DeviceInfor.DisplayHeight() * 1 / 4;
                break;
            case 2:
                height = DeviceInfor.DisplayHeight() * 3 / 7;
                break;
            case 3:
                height = DeviceInfor.DisplayHeight() * 5 / 8;
                break;
            default:
                height = DeviceInfor.DisplayHeight() * 5 / 8;
                break;
        }
        params.height = height;
        this.setLayoutParams(params);
    }
}
