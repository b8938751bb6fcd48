package com.torbedor.iReader.online.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;
import com.torbedor.iReader.ui.view.widget.ILibraryTabLinkageItem;

import app.listener.OnlineViewOperationListener;
import app.reader.launch.WeixinHelper;

/**
 * The app's web view. It tells two kinds of listener what its page does:
 * an OnWebViewEventListener (init): 0 page started, 3 page finished, 4 title (a String), 5 load
 * error, 6 page shown without error; an OnlineViewOperationListener (setWebListener): 8 load
 * asked for, 1 page started, 7 progress (an Integer), 3 page finished, 4 title, 6 page shown
 * without error, 0 load error.
 * Pages of the app's own server get the "TorbeDorJS" interface (JavascriptAction). Links: those
 * with "launch=outside" open in the browser, the app's own scheme goes to WeixinHelper, other
 * non-web schemes to the system, the rest to the UrlLoadProcesser, else they load in place.
 */
public class CustomWebView extends AbsDownloadWebView {
    public static final String JS_INTERFACE_NAME = "TorbeDorJS";

    /** Whether the link is taken elsewhere (true) or loads in this view (false). */
    public interface UrlLoadProcesser {
        boolean shouldOverrideUrl(CustomWebView webView, String url);
    }

    /** Whether the screen was opened to sign an Alipay agreement. */
    public boolean aliSign;

    private OnWebViewEventListener mEventListener;
    private OnlineViewOperationListener mWebListener;
    private UrlLoadProcesser mLoadUrlProcesser;
    private JavascriptAction.WebFragmentCallback mFragment;
    private final JavascriptAction mJavascriptAction;
    private boolean mEnableJavascriptInterface;

    /** 0 links load in place, 1 they open in the next page of the screen, 2 in a new screen. */
    private int mUrlLoadType;
    private boolean mLoading;
    private boolean mLoadFinished;
    private boolean mErrorPage;
    private boolean mEmptyLoad = true;
    private boolean mClearHistoryOnFinish;
    private boolean mHideBackIcon;
    private boolean mCanGoBack = true;
    private boolean mKnowledgePage;
    private boolean mNeedShowProgress = true;
    private boolean mDestroyed;
    private boolean mNeedListenGoBack;
    private String mListenUrl;
    private String mJsFuncNameWhenListen;
    private boolean mRegistOnResume;
    private long mCallJSResumeInterval;

    public CustomWebView(Context context) {
        super(context);
        mJavascriptAction = new JavascriptAction(this);
        initWebView();
    }

    /** A hover view floats over another page: its own background stays clear. */
    public CustomWebView(Context context, boolean isHover) {
        this(context);
        if (isHover) {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mJavascriptAction = new JavascriptAction(this);
        initWebView();
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mJavascriptAction = new JavascriptAction(this);
        initWebView();
    }

    private void initWebView() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSavePassword(false);
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return CustomWebView.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mLoading = true;
                mLoadFinished = false;
                mErrorPage = false;
                notifyEvent(0, url);
                notifyOperation(1, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoading = false;
                mLoadFinished = true;
                mEmptyLoad = false;
                if (mClearHistoryOnFinish) {
                    mClearHistoryOnFinish = false;
                    clearHistory();
                }
                notifyEvent(3, url);
                notifyOperation(3, url);
                if (!mErrorPage) {
                    notifyEvent(6, url);
                    notifyOperation(6, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request == null || request.isForMainFrame()) {
                    mErrorPage = true;
                    notifyEvent(5, error == null ? null : error.getDescription());
                    notifyOperation(0, error == null ? null : error.getDescription());
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (mNeedShowProgress) {
                    notifyOperation(7, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                notifyEvent(4, title);
                notifyOperation(4, title);
            }
        });
    }

    private void notifyEvent(int type, Object data) {
        if (mEventListener != null) {
            mEventListener.onWebViewEvent(this, type, data);
        }
    }

    private void notifyOperation(int operation, Object extra) {
        if (mWebListener != null) {
            mWebListener.onWebEvent(this, operation, extra);
        }
    }

    // ---------------------------------------------------------------- listeners and host

    public void init(OnWebViewEventListener listener) {
        mEventListener = listener;
    }

    public void setWebListener(OnlineViewOperationListener listener) {
        mWebListener = listener;
    }

    public void setLoadUrlProcesser(UrlLoadProcesser processer) {
        mLoadUrlProcesser = processer;
    }

    public void setFragment(JavascriptAction.WebFragmentCallback fragment) {
        mFragment = fragment;
    }

    public JavascriptAction.WebFragmentCallback getFragment() {
        return mFragment;
    }

    // ---------------------------------------------------------------- the JS interface

    /** Only pages of the app's own server, and local pages, may call the app. */
    public static boolean needEnableJavascriptInterface(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return URL.isIreaderHost(url) || url.startsWith("file://");
    }

    public JavascriptAction getJavascriptAction() {
        return mEnableJavascriptInterface ? mJavascriptAction : null;
    }

    public boolean ismEnableJavascriptInterface() {
        return mEnableJavascriptInterface;
    }

    public void setJavascriptInterfaceEnable(boolean enable) {
        if (enable == mEnableJavascriptInterface) {
            return;
        }
        mEnableJavascriptInterface = enable;
        if (enable) {
            addJavascriptInterface(mJavascriptAction, JS_INTERFACE_NAME);
        } else {
            removeJavascriptInterface(JS_INTERFACE_NAME);
        }
    }

    /** Download callbacks go only to pages that have the JS interface. */
    public boolean isEnableDownloadBookJS() {
        return mEnableJavascriptInterface;
    }

    /** Whether a JS notice can reach the page now. */
    public boolean canNotify() {
        return !mDestroyed && mEnableJavascriptInterface && isAttachedToWindow();
    }

    // ---------------------------------------------------------------- loading

    @Override
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url) || mDestroyed) {
            return;
        }
        if (!url.startsWith("javascript:")) {
            setJavascriptInterfaceEnable(needEnableJavascriptInterface(url));
            notifyOperation(8, url);
        }
        super.loadUrl(url);
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        if (mDestroyed) {
            return;
        }
        setJavascriptInterfaceEnable(needEnableJavascriptInterface(url));
        notifyOperation(8, url);
        super.postUrl(url, postData);
    }

    /** Loads url unless the view shows it already. */
    public void loadUrlNoFroce(String url) {
        if (!TextUtils.equals(url, getUrl())) {
            loadUrl(url);
        }
    }

    /** Decides where a link goes; true: it was taken elsewhere and must not load here. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            if (url.toLowerCase().contains("launch=outside")) {
                APP.openURLByBrowser(url);
                return true;
            }
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (WeixinHelper.SCHEME.equalsIgnoreCase(scheme) || WeixinHelper.ANDROID_SCHEME.equalsIgnoreCase(scheme)) {
                WeixinHelper.handleIntent(this, new Intent(Intent.ACTION_VIEW, uri), true);
                return true;
            }
            if (scheme != null && !URL.isHttpHttps(url) && !url.startsWith("file://")
                    && !url.startsWith("javascript:") && !url.startsWith("about:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            LOG.e(e);
            return true;
        }
        boolean override = mLoadUrlProcesser != null && mLoadUrlProcesser.shouldOverrideUrl(this, url);
        if (!override && !url.startsWith("javascript:")) {
            setJavascriptInterfaceEnable(needEnableJavascriptInterface(url));
        }
        return override;
    }

    public void setUrlLoadType(int type) {
        mUrlLoadType = type;
    }

    public boolean isInPageMode() {
        return mUrlLoadType == 1;
    }

    public boolean isNewPageMode() {
        return mUrlLoadType == 2;
    }

    /**
     * Links load in this view: in place mode, a page opened from the knowledge screen (a single
     * page that closes with its screen), or while the first page is still coming.
     */
    public boolean shouldLoadInPlace() {
        return mUrlLoadType == 0 || mKnowledgePage || mEmptyLoad;
    }

    /** The next load starts afresh: nothing loaded, nothing failed. */
    public void prepareLoad() {
        resetLoadState();
        mEmptyLoad = true;
    }

    public void resetLoadState() {
        mLoading = false;
        mLoadFinished = false;
        mErrorPage = false;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public boolean isLoadFinished() {
        return mLoadFinished;
    }

    public boolean isErrorPage() {
        return mErrorPage;
    }

    /** A page that failed to load is loaded again when it is shown. */
    public boolean needsReload() {
        return mErrorPage;
    }

    /** True until the first page after resetEmptySkip finishes: its redirects are the page's own. */
    public boolean isEmptyLoad() {
        return mEmptyLoad;
    }

    public void resetEmptySkip() {
        mEmptyLoad = true;
    }

    // ---------------------------------------------------------------- history and back

    /** The history is cleared when the next page finishes. */
    public void enableChlearHistory() {
        mClearHistoryOnFinish = true;
    }

    public boolean hasHistory() {
        return canGoBack();
    }

    public void needHideBackIcon(boolean hide) {
        mHideBackIcon = hide;
    }

    public boolean needHideBackIcon() {
        return mHideBackIcon;
    }

    public boolean isCanGoBack() {
        return mCanGoBack;
    }

    public void setIsCanGoBack(boolean canGoBack) {
        mCanGoBack = canGoBack;
    }

    public boolean isNeedListenGoBack() {
        return mNeedListenGoBack;
    }

    public String getListenUrl() {
        return mListenUrl;
    }

    public String getJsFuncNameWhenListen() {
        return mJsFuncNameWhenListen;
    }

    /** The page of the listened URL takes the back key itself. */
    public boolean isBackIntercepted() {
        return mNeedListenGoBack && !TextUtils.isEmpty(mListenUrl) && mListenUrl.equals(getUrl())
                && !TextUtils.isEmpty(mJsFuncNameWhenListen);
    }

    public boolean isRegistOnResume() {
        return mRegistOnResume;
    }

    public long getCallJSResumeInterval() {
        return mCallJSResumeInterval;
    }

    // ---------------------------------------------------------------- page kind and settings

    /** A page of the user centre. */
    public boolean isAccountPage() {
        String url = getUrl();
        return url != null && url.startsWith(URL.URL_UC_BASE);
    }

    public void setIsKnowledgePage(boolean knowledgePage) {
        mKnowledgePage = knowledgePage;
    }

    /** Whether the web listener hears the load progress (7); a host with its own bar says no. */
    public void setmIsNeedShowProgress(boolean needShowProgress) {
        mNeedShowProgress = needShowProgress;
    }

    public void setShowImage(boolean show) {
        getSettings().setLoadsImagesAutomatically(show);
        getSettings().setBlockNetworkImage(!show);
    }

    public void setCacheMode(int mode) {
        getSettings().setCacheMode(mode);
    }

    /** Gives the page at url the cookie ("name=value; ..."). */
    public void syncCookie(String url, String cookie) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cookie)) {
            return;
        }
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        for (String part : cookie.split(";")) {
            if (!TextUtils.isEmpty(part.trim())) {
                manager.setCookie(url, part.trim());
            }
        }
        manager.flush();
    }

    public void smoothScrollToTop() {
        ValueAnimator animator = ValueAnimator.ofInt(getScrollY(), 0);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(getScrollX(), (Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /** Drops the listener of the tab container that follows this view's scrolling, if it has one. */
    public void clearScrollContainersListener() {
        if (this instanceof ILibraryTabLinkageItem) {
            ((ILibraryTabLinkageItem) this).setOnScrollChangedListener(null);
        }
    }

    @Override
    public void destroy() {
        mDestroyed = true;
        mEventListener = null;
        mWebListener = null;
        mFragment = null;
        super.destroy();
    }
}
