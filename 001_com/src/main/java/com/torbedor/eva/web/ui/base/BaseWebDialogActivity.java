/*
 * Shows one web page inside a dialog-styled activity, with a transparent WebView, an optional
 * header and a progress bar. onCreate runs a fixed sequence: it binds views, reads the intent
 * extras, installs the JS bridge and WebView clients, sets a cookie for the page URL, and then
 * loads the page by GET or POST. The inner Chrome and page clients write shared fields such as
 * pageLoadOk, pageTitle and pageUrl, and call empty hooks (setUILoading, setUILoadSuccess,
 * setUILoadFailed, onURLLoadChangeCallback, activityFinishCallBack) that subclasses can override.
 * Back navigation walks the WebView history unless goBackDisabled is set.
 */
package com.torbedor.eva.web.ui.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.android.monitor.webview.WebViewMonitorHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.torbedor.app.did.provider.DeviceIdProvider;
import com.torbedor.app.did.provider.ShumeiIdProvider;
import com.torbedor.app.net.api.HttpKt;
import com.torbedor.eva.web.R;
import com.torbedor.eva.web.ui.view.WebProgress;
import com.torbedor.iReader.tools.LOG;

import app.webview.MonitorWebChromeClient;
import app.webview.MonitorWebViewClient;

import java.net.URLEncoder;

import app.common.ToastUtils;
import app.common.MessageDispatcher;
import com.torbedor.iReader.tools.Util;
import js.bridge.JsEventHandler;

public class BaseWebDialogActivity extends EvaActivity implements View.OnClickListener {
    public static final String TAG = "BaseWebActivity";

    public LinearLayout root;
    public RelativeLayout webContainer;
    public BaseWebView webView;
    public View statusBarPlace;
    public View header;
    public TextView headerTitle;
    public View headerLeftBtn;
    public WebProgress webProgress;

    public String title;
    public String url;
    public String postData;
    public String pageTitle;
    public String pageUrl;

    /**
     * Comes from the "showHeader" extra, which defaults to false, and is applied by showHeader at
     * the end of onCreate.
     */
    public boolean headerShown;
    public boolean created = false;
    /**
     * Set to true before each load and cleared only by the legacy onReceivedError, so
     * onPageFinished uses it to choose between the success and failure hooks.
     */
    public boolean pageLoadOk = false;
    /**
     * Becomes true when a title arrives; before Android M it is reset to false for titles that
     * look like error pages.
     */
    public boolean titleValid = false;
    /**
     * When true, needGoBack returns false, so back presses and goBackIfNeed leave the activity
     * instead of walking the page history.
     */
    public boolean goBackDisabled = false;

    public static void postHeaderTitle(final BaseWebDialogActivity activity, final String pageTitle) {
        activity.setHeaderTitleOnUiThread(pageTitle);
    }

    private void goBackOrFinish() {
        if (needGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void setHeaderTitle(final String pageTitle) {
        if (headerTitle != null) {
            headerTitle.setText(pageTitle);
        }
    }

    /**
     * Must run after setContentView. The placeholder view is sized to the status bar height so
     * content sits below the immersive status bar, and the WebView background is made fully
     * transparent so the dialog backdrop shows through.
     */
    public final void bindViews() {
        statusBarPlace = findViewById(R.id.web_status_bar_place);
        ViewGroup.LayoutParams params = statusBarPlace.getLayoutParams();
        params.height = Util.getStatusBarHeight(this);
        statusBarPlace.setLayoutParams(params);
        root = findViewById(R.id.root);
        webContainer = findViewById(R.id.web_container);
        webView = findViewById(R.id.web_view);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getBackground().setAlpha(0);
        header = findViewById(R.id.header);
        headerTitle = findViewById(R.id.header_title);
        headerLeftBtn = header.findViewById(R.id.header_left_btn);
        headerLeftBtn.setOnClickListener(this);
        webProgress = findViewById(R.id.base_web_progress);
        webProgress.setColors("#FFEB90", "#FFEB90");
    }

    /**
     * Runs after parseIntent, because the header text comes from the title extra. The bridge
     * object is exposed to page scripts under the name "jsBridgeOperator".
     */
    public void initViews() {
        if (headerTitle != null) {
            headerTitle.setText(title);
        }
        webView.addJavascriptInterface(new JsEventHandler() {
            @Override
            @JavascriptInterface
            public void handle(Object event) {
                if (TextUtils.isEmpty((CharSequence) event)) {
                    return;
                }
            }
        }, "jsBridgeOperator");
        // Remote WebView debugging follows the app's debuggable flag, so it is on for debuggable
        // builds and off for release builds.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    /**
     * Only URLs ending exactly in one of the listed paths get a query appended. For example,
     * ".../red-envelope-draw.html" becomes ".../red-envelope-draw.html?shumei_id=abc". A URL that
     * already has a query no longer ends with the path, so it is left unchanged. A null ID
     * produces an empty value, such as "?device_id=".
     */
    public final void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            if (url.endsWith("/fe-app/yikan/red-envelope-draw.html")) {
                String shumeiId = ShumeiIdProvider.INSTANCE.getIdOrNull();
                shumeiId = shumeiId != null ? shumeiId : "";
                url += "?shumei_id=" + shumeiId;
            } else if (url.endsWith("/fe-app/yikan/wechat-draw.html") || url.endsWith("/fe-app/yikan/popup-draw.html")) {
                String deviceId = DeviceIdProvider.INSTANCE.getIdOrNull();
                deviceId = deviceId != null ? deviceId : "";
                url += "?device_id=" + deviceId;
            }
            title = intent.getStringExtra("title");
            headerShown = intent.getBooleanExtra("showHeader", false);
            postData = intent.getStringExtra("postData");
        }
    }

    /**
     * The header button goes through onBackPressed, so it steps back in the page history before
     * closing the activity.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_left_btn) {
            onBackPressed();
        }
    }

    public void showWebProgress() {
        if (webProgress != null) {
            webProgress.show();
        }
    }

    public void hideWebProgress() {
        if (webProgress != null) {
            webProgress.hide();
        }
    }

    public void setWebProgress(int newProgress) {
        if (webProgress != null) {
            webProgress.setProgress(newProgress);
        }
    }

    /**
     * Empty hook that onCreate calls after setupWebView and before the cookie is set.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface() {

    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView() {
        webView.setWebChromeClient(new ChromeWebViewClient());
        webView.setWebViewClient(new PageWebViewClient());
        // Downloads are handed to whatever app handles ACTION_VIEW for the URL. If no app can
        // handle it, the error is logged and the page stays open.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LOG.e(TAG, e.getMessage());
                }
            }
        });
        webView.setOnLongClickListener(view -> onWebLongClick(view));
    }

    /**
     * Returning true marks the long press as consumed, so the WebView's default long-press
     * handling never runs.
     */
    public static boolean onWebLongClick(View view) {
        /* 屏蔽webView的长按事件 */
        return true;
    }

    /**
     * After a successful load, back handling is delegated to the page by calling its global
     * WX_GO_BACK function. Otherwise the activity finishes.
     */
    public void back() {
        if (pageLoadOk) {
            webView.loadUrl("javascript:WX_GO_BACK()");
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (needGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Empty hook called by PageWebViewClient before the login check. Its result is ignored, so it
     * cannot stop a navigation.
     */
    public void shouldOverrideUrlLoading(WebView view, String url) {

    }

    /**
     * Marks the load as successful in advance; a later legacy error callback can reverse this. The
     * page is loaded with a POST when postData is non-empty, using the bytes of postData in the
     * default charset, and with a GET otherwise.
     */
    public void reloadHtml() {
        pageLoadOk = true;
        titleValid = false;
        setUILoading();
        if (TextUtils.isEmpty(postData)) {
            WebViewMonitorHelper.getInstance().onLoadUrl(webView, url);
            webView.loadUrl(url);
        } else {
            WebViewMonitorHelper.getInstance().onLoadUrl(webView, url);
            webView.postUrl(url, postData.getBytes());
        }
    }

    /**
     * The whole parameter string is URL-encoded and becomes the value of a single _zypps cookie.
     * For example, "pc=10&p1=a" is stored as "_zypps=pc%3D10%26p1%3Da". If url is still empty, it
     * is read from the intent. Any exception from CookieManager is swallowed, so the page load
     * continues without the cookie.
     */
    public void setCook() {
        String p = buildCookieParams();
        String cp = "_zypps=" + URLEncoder.encode(p);
        LOG.d(TAG, "p >>>> pAll");
        LOG.d(TAG, "p >>>>");
        if (TextUtils.isEmpty(url)) {
            Intent intent = getIntent();
            url = intent.getStringExtra("url");
        }
        try {
            CookieManager cm = CookieManager.getInstance();
            cm.setCookie(url, cp);
        } catch (Exception e) {
        }
    }

    /**
     * Starts with the fixed "pc=10" and adds each key, in a fixed order, only when its value is
     * non-empty. zyeid is added only when zysid is empty. For example, if only p1="a" and
     * zyeid="e" are set, the result is "pc=10&p1=a&zyeid=e".
     */
    public String buildCookieParams() {
        StringBuilder sb = new StringBuilder();
        sb.append("pc=10");
        appendCookieParam(sb, "p1");
        appendCookieParam(sb, "p3");
        appendCookieParam(sb, "p4");
        appendCookieParam(sb, "p5");
        appendCookieParam(sb, "p7");
        appendCookieParam(sb, "p9");
        appendCookieParam(sb, "p16");
        appendCookieParam(sb, "p22");
        appendCookieParam(sb, "p25");
        appendCookieParam(sb, "p29");
        appendCookieParam(sb, "p30");
        appendCookieParam(sb, "p31");
        appendCookieParam(sb, "p33");
        appendCookieParam(sb, "p34");
        appendCookieParam(sb, "usr");
        if (!TextUtils.isEmpty(HttpKt.getHttp().getUrlParam("zysid"))) {
            appendCookieParam(sb, "zysid");
        } else {
            appendCookieParam(sb, "zyeid");
        }
        appendCookieParam(sb, "rgt");
        return sb.toString();
    }

    /**
     * Values are appended unencoded here. Encoding happens once, on the whole string, in setCook.
     */
    public final void appendCookieParam(StringBuilder sb, String k) {
        if (!TextUtils.isEmpty(HttpKt.getHttp().getUrlParam(k))) {
            sb.append("&" + k).append("=").append(HttpKt.getHttp().getUrlParam(k));
        }
    }

    /**
     * Reloads whatever page is currently shown rather than the original url, and resets the same
     * flags as reloadHtml.
     */
    public void reloadAfterError() {
        pageLoadOk = true;
        titleValid = false;
        setUILoading();
        webView.reload();
    }

    public void setUILoading() {
    }

    public void setUILoadSuccess() {
    }

    public void setUILoadFailed() {
    }

    public void onURLLoadChangeCallback(String pageUrl) {

    }

    public boolean needGoBack() {
        if (goBackDisabled) {
            return false;
        }
        return webView.canGoBack();
    }

    /**
     * Retrying from the state view always starts again from the original url, not from the page
     * that failed.
     */
    @Override
    public void stateViewOnRetryClick() {
        reloadHtml();
    }

    /**
     * Defers the title change through MessageDispatcher instead of setting the text directly.
     */
    public final void setHeaderTitleOnUiThread(final String pageTitle) {
        MessageDispatcher.post(() -> setHeaderTitle(pageTitle));
    }

    /**
     * WebView methods must be called on the UI thread, so this can be used from other threads,
     * such as JS bridge callbacks.
     */
    public void goBackIfNeed() {
        runOnUiThread(this::goBackOrFinish);
    }


    public void activityFinishCallBack() {
    }

    public String getOriginUrl() {
        return url;
    }

    /**
     * Runs the hook first, so every exit path, including a renderer crash or the header button,
     * notifies subclasses.
     */
    @Override
    public void finish() {
        activityFinishCallBack();
        super.finish();
    }

    /**
     * The order matters. parseIntent supplies the title for initViews and the url for setCook, and
     * the clients are installed before reloadHtml so that the first load reports progress and
     * titles.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        created = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_h5);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        bindViews();
        parseIntent();
        initViews();
        setupWebView();
        addJavascriptInterface();
        setCook();
        reloadHtml();
        showHeader(headerShown);
    }

    public void showHeader(boolean show) {
        if (header == null) {
            return;
        }
        header.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The WebView is detached from its parent and JavaScript is disabled before destroy, so
     * scripts stop running before the WebView is released.
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            ViewParent viewParent = webView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * removeAllCookies is asynchronous, so its callback only logs the result. setCook then writes
     * the _zypps cookie again, and flush persists the cookie store.
     */
    public void syncCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookies((ValueCallback<Boolean>) aBoolean ->
                LOG.d(TAG, "p >onReceiveValue " + aBoolean));
        setCook();
        LOG.d(TAG, "p >syncCookie ");
        cookieManager.flush();
    }

    public class ChromeWebViewClient extends MonitorWebChromeClient {
        @Override
        public void onProgressChanged(final WebView view, final int newProgress) {
            super.onProgressChanged(view, newProgress);
            setWebProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(final WebView view, final String title) {
            super.onReceivedTitle(view, title);
            titleValid = true;
            // Older WebViews give no separate error callback for HTTP errors, so error pages are
            // guessed from the title. A title such as "404 Not Found" leaves titleValid false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                    titleValid = false;
                }
            }
            pageTitle = title;
            // An empty title falls back to the WebView's own title.
            if (TextUtils.isEmpty(title) && view != null) {
                pageTitle = view.getTitle();
            }
            if (view != null) {
                pageUrl = view.getUrl();
                BaseWebDialogActivity.this.onURLLoadChangeCallback(pageUrl);
            }
            postHeaderTitle(BaseWebDialogActivity.this, pageTitle);
        }

        /**
         * Shows the alert as a native dialog. The key listener consumes every key, so the back key
         * cannot close the dialog and only the positive button does. result.confirm is called
         * right away, so the script continues without waiting for the user.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton("确定", null);

            builder.setOnKeyListener((dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event));

            builder.setCancelable(false);
            builder.create().show();
            result.confirm();
            return true;
        }
    }

    public static boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        //按键响应，按下哪个键盘触发事件，弹出框不会消失
        return true;
    }

    public class PageWebViewClient extends MonitorWebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Shows failure only if the legacy onReceivedError fired after the most recent
            // reloadHtml or reloadAfterError.
            if (pageLoadOk) {
                setUILoadSuccess();
            } else {
                setUILoadFailed();
            }
            hideWebProgress();
        }

        @Override
        public void onPageStarted(WebView view, String s, Bitmap favicon) {
            super.onPageStarted(view, s, favicon);
            showWebProgress();
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        /**
         * Returning true tells the WebView the crash was handled, so the app process is not
         * killed; this WebView cannot be used again, so the activity is closed.
         */
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            try {
                finish();
            } catch (Exception e) {
                LOG.e(TAG, e.getMessage());
            }

            return true;
        }

        /**
         * Any URL containing "author/login" is blocked and a login-required toast is shown
         * instead. All other URLs are passed to the superclass.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LOG.e(TAG, "shouldOverrideUrlLoading() : " + url);
            BaseWebDialogActivity.this.shouldOverrideUrlLoading(view, url);
            if (!TextUtils.isEmpty(url) && url.contains("author/login")) {
                ToastUtils.showToastString("需要登录");
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        /**
         * Any certificate error cancels the request rather than proceeding.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        /**
         * This deprecated callback is the only place that clears pageLoadOk, which makes
         * onPageFinished report failure.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            pageLoadOk = false;
        }
    }

}
