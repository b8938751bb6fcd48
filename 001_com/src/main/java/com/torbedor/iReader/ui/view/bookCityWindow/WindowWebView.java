/*
 * A web view for the window's content that enables JavaScript, exposes a JavascriptAction bridge,
 * and reports title, page-finished and error events to one WebEventListener. Every URL it loads
 * first goes through UrlEncoder.upgradeIfWhitelisted and then has its host swapped for an IP by
 * DnsManager. Followed links stay in the view only for non-http(s) URLs, the app's own host or
 * mapped IPs; the rest open in the external browser. adjustHeight sizes the view as a fraction of
 * the display height.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;

import net.jalvovia.UrlEncoder;

import app.bookshelf.dialog.WebEventListener;

import dns.DnsManager;

public class WindowWebView extends AbsDownloadWebView {
    public WindowWebView(Context context) {
        super(context);
        initWebView();
    }

    /**
     * Stays null until setCallback is called, and every event site checks it before use.
     */
    public WebEventListener callback;

    public WindowWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    /**
     * Both constructors call this, so the settings and clients apply however the view is built.
     */
    public final void initWebView() {
        WebSettings settings = this.getSettings(); // 获取WebView窗体的设置参数
        settings.setJavaScriptEnabled(true);

        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM); // 设置缩放
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);  //自动判断是否有网络，加载相应的缓存
        // Page scripts reach the bridge under this name; removing the three named interfaces keeps
        // those objects out of the page's reach.
        this.addJavascriptInterface(new JavascriptAction(this), "TorbeDorJS");// JS调用APP接口
        this.removeJavascriptInterface("searchBoxJavaBridge_");
        this.removeJavascriptInterface("accessibility");
        this.removeJavascriptInterface("accessibilityTraversal");

        getSettings().setSavePassword(false);

        // event codes: 2 = title received, 3 = page finished, 4 = load error
        setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (getCallback(WindowWebView.this) != null) {
                    getCallback(WindowWebView.this).onWebEvent(WindowWebView.this, 3, "");
                }
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (getCallback(WindowWebView.this) != null) {
                    getCallback(WindowWebView.this).onWebEvent(WindowWebView.this, 4, "");
                }
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // The URL is lowercased so launch=outside matches in any case. Because &&
                    // binds tighter than ||, a launch=outside link always goes out; otherwise only
                    // an http/https link that is neither on the app host nor a mapped IP goes out.
                    String temp = url.toLowerCase();
                    // 链接在外部浏览器打开: launch=outside links, and sites off the app's server (its host or the
                    // IP loadUrl put for it), which must not reach the JS bridge
                    if (temp.contains("launch=outside") || URL.isHttpHttps(url) && !URL.isIreaderHost(url)
                            && !DnsManager.getInstance().isIpHost(url)) {
                        APP.openURLByBrowser(url);
                        return true;
                    }
                } catch (Exception e) {
                    // Any exception from the checks or from opening the browser shows a toast and
                    // still consumes the navigation.
                    APP.showToast(APP.getString(R.string.need_web_browser));
                    return true;
                }
                // This goes through the loadUrl override below, so followed links get the same
                // upgrade and IP mapping.
                view.loadUrl(url);
                return true;
            }

            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (getCallback(WindowWebView.this) != null) {
                    getCallback(WindowWebView.this).onWebEvent(WindowWebView.this, 2, title);
                }
                super.onReceivedTitle(view, title);
            }

        });
    }

    @Override
    public void loadUrl(String url) {
        String upgradeUrl = UrlEncoder.upgradeIfWhitelisted(url);
        // The upgrade check sees the original host name, before DnsManager swaps it for an IP.
        super.loadUrl(DnsManager.getInstance().replaceHostWithIp(upgradeUrl));
    }

    /**
     * Multiplies before dividing so that integer fractions such as 1/4 do not truncate to zero. On
     * a 1920 px display, size 2 gives 1920*3/7 = 822, and in multi-window mode that becomes
     * 822*2/3 = 548. Size 3 and any unknown size both get 5/8.
     */
    public void adjustHeight(int windooeSize) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Aligning to the parent's bottom makes the view take its height upward from the bottom
        // edge.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        switch (windooeSize) {
            case 1:
                layoutParams.height = DeviceInfor.DisplayHeight() * 1 / 4;
                break;
            case 2:
                layoutParams.height = DeviceInfor.DisplayHeight() * 3 / 7;
                break;
            case 3:
                layoutParams.height = DeviceInfor.DisplayHeight() * 5 / 8;
                break;
            default:
                layoutParams.height = DeviceInfor.DisplayHeight() * 5 / 8;
                break;
        }
        if (APP.isInMultiWindowMode) {
            layoutParams.height = layoutParams.height * 2 / 3;
        }
        setLayoutParams(layoutParams);
    }

    public static WebEventListener getCallback(WindowWebView view) {
        return view.callback;
    }

    public void setCallback(WebEventListener callback) {
        this.callback = callback;
    }

}
