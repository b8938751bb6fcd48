/*
 * Hosts a BaseWebView page with an optional header, a progress bar and loading/retry state views.
 * onCreate runs a fixed sequence: find the views, read the extras, install the clients, let
 * subclasses add bridges, record the login state, write the _zypps cookie, then load the URL by
 * GET or POST. htmlLoadSuccess is shared state: every load sets it true, the legacy error callback
 * clears it, and onPageFinished reads it to choose between content and retry. onResume rebuilds
 * cookies and reloads when the login or the user id has changed.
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
import com.bytedance.android.monitor.webview.WebViewMonitorWebViewClient;
import com.gyf.immersionbar.ImmersionBar;
import com.torbedor.app.net.api.HttpKt;
import com.torbedor.eva.web.R;
import com.torbedor.eva.web.ui.view.WebProgress;
import com.torbedor.iReader.tools.LOG;

import app.webview.MonitorWebChromeClient;
import app.common.MessageDispatcher;
import app.common.ToastUtils;
import js.bridge.JsEventHandler;
import web.WebProviderLocator;

import java.net.URLEncoder;
import java.util.HashMap;

public abstract class BaseWebActivity extends EvaActivity implements View.OnClickListener {

    private static final String TAG = "BaseWebActivity";
    protected View header;
    protected TextView headerTitle;
    protected View     imgFinish;
    protected RelativeLayout webContainer;
    protected BaseWebView    webView;
    protected LinearLayout webRoot;
    protected String originUrl;
    protected String receivedUrl;
    protected String receivedUrlTitle;
    protected String titleFromIntent;
    protected String mPostData;
    protected boolean showHeader;
    protected boolean needFinishActivity = false;
    protected WebProgress webProgress;

    /**
     * Set true before every load or reload and cleared only by the four-argument onReceivedError.
     * onPageFinished and back() read it.
     */
    boolean htmlLoadSuccess = false;

    /**
     * Reset to false before each load. onReceivedTitle sets it true, except below API 23 when the
     * title contains 404, 500 or Error.
     */
    boolean isReceivedTitle = false;


    /**
     * When true, back skips the web history and closes the activity.
     */
    protected boolean finishFast = false;

    protected String userId = "";
    private OnWebPageVisibleChangedListener listener;

    public String getOriginUrl() {
        return originUrl;
    }

    private boolean isUserVisible = false;



    private void goBackOrFinish() {
        if (needGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private boolean isLogin = false;

    private void setHeaderTitle(String title) {
        if (headerTitle != null) {
            headerTitle.setText(title);
        }
    }

    /**
     * Returns true when either the login flag or the user id differs from the stored values, and
     * stores the new values. Example: the stored user is "a" and now user "b" is logged in, so the
     * flags match but the ids differ; it returns true and userId becomes "b". If reading user info
     * throws, the new id is empty.
     */
    public final boolean hasLoginChanged() {
        //布尔值只能检测是登录 -> 非登录，非登录 -> 登录，不能检测A用户登录 -> B用户登录，所以加上用户 ID 判断
        boolean newLoginStatus = WebProviderLocator.getWebProvider().isLogin();
        String newUserId = "";
        try {
            newUserId = WebProviderLocator.getWebProvider().getUserInfo().optString("user_id");
        } catch (Exception e) {
            LOG.E(TAG, "userInfo exception: " + e);
        }
        LOG.D(TAG, "newLoginStatus : " + newLoginStatus + ", newUserId : " + newUserId + ", oldUserId : " + userId);
        if (newLoginStatus != isLogin || !TextUtils.equals(newUserId, userId)) {
            isLogin = WebProviderLocator.getWebProvider().isLogin();
            userId = newUserId;
            return true;
        }
        return false;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void setWebListeners() {
        // Both clients are inner classes, so page progress, title, errors and finish update this
        // activity's header, progress bar and state views.
        webView.setWebChromeClient(new PageWebChromeClient());
        webView.setWebViewClient(new PageWebViewClient());
        // Downloads are handed to another app through an ACTION_VIEW intent. If no app can handle
        // it, the exception is only logged.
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
        // onWebLongClick returns true for every press, which marks the event as consumed, so the
        // WebView's default long-press handling never runs.
        webView.setOnLongClickListener(v -> onWebLongClick(v));
    }

    /**
     * After a successful load, back is delegated to the page's own WX_GO_BACK JavaScript function.
     * Otherwise the activity simply closes.
     */
    public void back() {
        if (htmlLoadSuccess) {
            webView.loadUrl("javascript:WX_GO_BACK()");
        } else {
            finish();
        }
    }

    public static boolean onWebLongClick(View v) {
        return true;
    }

    @Override
    public void finish() {
        activityFinishCallBack();
        super.finish();
    }

    public void activityFinishCallBack() {
    }

    public void hideWebProgress() {
        if (webProgress != null) {
            webProgress.hide();
        }
    }

    /**
     * Needs findViews and readIntentExtras to have run first, because it uses webView and
     * titleFromIntent.
     */
    public void initViews() {
        if (headerTitle != null) {
            headerTitle.setText(titleFromIntent);
        }
        webView.addJavascriptInterface(new JsEventHandler() {
            @JavascriptInterface
            @Override
            public void handle(Object msg) {
                if (!TextUtils.isEmpty((CharSequence) msg)) {
                    //可以在这里处理 msg
                }
            }
        }, "jsBridgeOperator");
        // WebView.setWebContentsDebuggingEnabled is static, so debugging is switched on for every
        // WebView in the process, and only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        initStateView(webView);
    }


    /**
     * Web history is used only when finishFast is false and the WebView has an earlier entry.
     */
    public boolean needGoBack() {
        if (finishFast) {
            return false;
        } else {
            return webView.canGoBack();
        }
    }

    @Override public void onBackPressed() {
        if (needGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.header_left_btn) { //返回
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        needFinishActivity = true;
        super.onCreate(savedInstanceState);
        // The order matters. Views must exist before extras are applied to them, clients and
        // bridges must be registered before the first load, and the cookie must be written before
        // reloadHtml requests originUrl.
        setContentView(R.layout.activity_h5);
        findViews();
        readIntentExtras();
        initViews();
        setWebListeners();
        addJavascriptInterface();
        // The login state and user id captured here are the baseline for hasLoginChanged in
        // onResume. If reading user info fails, userId stays empty.
        isLogin = WebProviderLocator.getWebProvider().isLogin();
        try {
            userId = WebProviderLocator.getWebProvider().getUserInfo().optString("user_id");
        } catch (Exception e) {
            LOG.E(TAG, "userInfo exception: " + e);
        }
        LOG.D(TAG, "isLogin: " + WebProviderLocator.getWebProvider().getUserInfo());
        setCook();
        reloadHtml();
        showHeader(showHeader);
    }

    /**
     * Subclass hook, called once from onCreate after the clients are installed and before the page
     * loads.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface() {

    }

    public boolean getUserVisible() {
        return isUserVisible;
    }

    @Override
    public void onDestroy() {
        // The WebView is detached, stopped and stripped before destroy, and only then does the
        // base onDestroy run.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        isUserVisible = false;
        if (listener != null) {
            listener.onVisibleChanged(isUserVisible);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isUserVisible = true;
        if (listener != null) {
            listener.onVisibleChanged(isUserVisible);
        }
        // htmlLoadSuccess is set true before the reload, so onPageFinished shows content unless an
        // error arrives.
        if (hasLoginChanged()) {
            isLogin = WebProviderLocator.getWebProvider().isLogin();
            syncCookie();
            htmlLoadSuccess = true;
            webView.reload();
        }
    }

    public void onURLLoadChangeCallback(String url) {

    }

    /**
     * Reloads the WebView's current URL, which may differ from originUrl after navigation.
     * reloadHtml always starts again from originUrl.
     */
    public void reloadAfterError() {
        htmlLoadSuccess = true;
        isReceivedTitle = false;
        setUILoading();
        webView.reload();
    }

    /**
     * Both branches report the load to WebViewMonitorHelper first. An empty or null postData means
     * GET; otherwise the bytes of postData in the platform default charset are POSTed.
     */
    public void reloadHtml() {
        htmlLoadSuccess = true;
        isReceivedTitle = false;
        setUILoading();
        if (TextUtils.isEmpty(mPostData)) {
            WebViewMonitorHelper.getInstance().onLoadUrl(webView, originUrl);
            webView.loadUrl(originUrl);
        } else {
            WebViewMonitorHelper.getInstance().onLoadUrl(webView, originUrl);
            webView.postUrl(originUrl, mPostData.getBytes());
        }
    }

    /**
     * Builds one cookie named _zypps for originUrl. If appendUrlParams returns a non-empty string
     * that does not contain originUrl, that string is the raw value. Otherwise the map passed to
     * it becomes a sorted parameter string, URL-encoded with the default charset.
     */
    public void setCook() {
        HashMap<String, String> cookMap = new HashMap<>();
        String appendValue = HttpKt.getHttp().appendUrlParams(originUrl, cookMap);
        String p;
        if (!TextUtils.isEmpty(appendValue) && (!appendValue.contains(originUrl))) {
            p = "_zypps" + "=" + appendValue;
        } else {
            String mapValue = HttpKt.getHttp().convertParamsToSortedUrl(cookMap);
            p = "_zypps" + "=" + URLEncoder.encode(mapValue);
        }
        LOG.D(TAG, "p >>>>" + p);
        // An empty originUrl is read again from the intent before the cookie is set. CookieManager
        // failures are logged and swallowed.
        if (TextUtils.isEmpty(originUrl)) {
            originUrl = getIntent().getStringExtra("url");
        }
        try {
            CookieManager.getInstance().setCookie(originUrl, p);
        } catch (Exception e) {
            LOG.D(TAG, "p >>>>" + e);
        }
    }

    public void setOnWebPageVisibleChangedListener(OnWebPageVisibleChangedListener listener) {
        this.listener = listener;
    }


    public void setUILoadFailed() {
        showStateViewRetry();
    }

    public void setUILoadSuccess() {
        showStateViewContent();
    }

    public void setUILoading() {
        showStateViewLoading();
    }

    public void setWebProgress(int progress) {
        if (webProgress != null) {
            webProgress.setProgress(progress);
        }
    }

    public void shouldOverrideUrlLoading(WebView view, String url) {

    }

    /**
     * Does nothing when the layout has no header. A hidden header gives a transparent status bar
     * with dark text. A shown header instead uses web_status_bar_place as the status bar
     * placeholder.
     */
    public void showHeader(boolean show) {
        if (header == null) {
            return;
        }

        header.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show){
            ImmersionBar.with(this)
                    .statusBarColorInt(0)
                    .statusBarDarkFont(true)
                    .navigationBarColorInt(Color.WHITE)
                    .navigationBarDarkIcon(true)
                    .init();
        } else
        {
            ImmersionBar.with(requireActivity()).statusBarDarkFont(true)
                    .navigationBarColorInt(Color.WHITE)
                    .navigationBarDarkIcon(true)
                    .statusBarView(R.id.web_status_bar_place)
                    .init();
        }

    }

    public void showWebProgress() {
        if (webProgress != null) {
            webProgress.show();
        }
        showStateViewLoading();
    }

    /**
     * Clears every cookie, writes _zypps again and flushes. removeAllCookies finishes
     * asynchronously, and its result is only logged.
     */
    public void syncCookie() {
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        cm.removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean aBoolean) {
                LOG.D(TAG, "p >onReceiveValue " + aBoolean);
            }
        });
        setCook();
        LOG.D(TAG, "p >syncCookie ");
        cm.flush();
    }

    @Override public void stateViewOnRetryClick() {
        reloadHtml();
    }

    /**
     * 将页面可见性变化的事件派发到上层
     */
    public interface OnWebPageVisibleChangedListener {
        void onVisibleChanged(boolean visible);
    }

    /**
     * Assumes the layout contains the header, because the back button is looked up inside it and
     * gets this activity as its click listener.
     */
    public final void findViews() {
        webRoot = (LinearLayout) findViewById(R.id.root);
        webContainer = (RelativeLayout) findViewById(R.id.web_container);
        webView = (BaseWebView) findViewById(R.id.web_view);
        header = findViewById(R.id.header);
        headerTitle = (TextView) findViewById(R.id.header_title);
        imgFinish = header.findViewById(R.id.header_left_btn);
        imgFinish.setOnClickListener(this);
        webProgress = (WebProgress) findViewById(R.id.base_web_progress);
        webProgress.setColors("#FFEB90", "#FFEB90");
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            originUrl = intent.getStringExtra("url");
            titleFromIntent = intent.getStringExtra("title");
            showHeader = intent.getBooleanExtra("showHeader", false);
            mPostData = intent.getStringExtra("postData");
        }
    }

    public final void setTitleOnUiThread(final String title) {
        MessageDispatcher.post(() -> setHeaderTitle(title));
    }


    public void goBackIfNeed() {
        runOnUiThread(()-> goBackOrFinish());
    }

    public class PageWebChromeClient extends MonitorWebChromeClient {

        /**
         * Shows a native, non-cancellable dialog with one OK button, but confirms the JavaScript
         * result at once, so the script does not wait for the user. onDialogKey consumes every
         * key, including back, so only the button closes the dialog.
         */
        @Override public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton("确定", null);
            builder.setOnKeyListener((dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event));
            builder.setCancelable(false);
            builder.create().show();
            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            setWebProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            isReceivedTitle = true;
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M && (title.contains("404") || title.contains("500") || title.contains("Error")))) {
                isReceivedTitle = false;
            }

            receivedUrlTitle = title;
            if (TextUtils.isEmpty(title) && view != null) {
                receivedUrlTitle = view.getTitle();
            }
            if (view != null) {
                receivedUrl = view.getUrl();
                // 业务层反应地址的改动
                onURLLoadChangeCallback(receivedUrl);
            }
            setTitleOnUiThread(receivedUrlTitle);
        }

        public static boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return true;
        }
    }

    public class PageWebViewClient extends WebViewMonitorWebViewClient {



        @Override
        public void onPageFinished(WebView view, String url) {
            // The content view is shown only if no four-argument onReceivedError fired since the
            // last load began; otherwise the retry view is shown. The progress bar is hidden in
            // both cases.
            if (htmlLoadSuccess) {
                setUILoadSuccess();
            } else {
                setUILoadFailed();
            }
            hideWebProgress();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showWebProgress();
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            try {
                finish();
            } catch (Exception e) {
                LOG.E(TAG, e.getMessage());
            }
            return true;
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LOG.E(TAG, "shouldOverrideUrlLoading() : " + url);

            // The subclass hook sees every URL first, even ones blocked below. Returning true for
            // "author/login" cancels that navigation.
            BaseWebActivity.this.shouldOverrideUrlLoading(view, url);
            if (!TextUtils.isEmpty(url) && url.contains("author/login")) {
                ToastUtils.showToastString("需要登录");
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Marks the current load as failed, so onPageFinished shows the retry view.
            htmlLoadSuccess = false;
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any SSL certificate error cancels the request instead of proceeding.
            sslErrorHandler.cancel();
        }
    }
}
