/*
 * Activity that shows an ad landing page in a web view, optionally with a video player above or
 * scrolling along with it. onCreate reads the ad's parameters from the Intent extras and either
 * reuses a web view preloaded for the same URL or builds a new one with its own clients and script
 * bridges. It then wraps the web view, places it by the video layout rules and starts or completes
 * the page load. The web view client reports page actions back through jsCallback and
 * switchCallback, which forward to host callbacks held in static weak references set by
 * setDismissAction and setSwitchAction before launch. Lifecycle methods pass pause, resume and
 * destroy on to the video view and the web view, and applyTheme recolours the title bar and the
 * no-network screen for night or day mode.
 */
package com.vivo.adsdk.common.web;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.api.IActionDismiss;
import com.vivo.adsdk.ads.api.IActionSwitch;
import com.vivo.adsdk.ads.api.IProgressListener;
import com.vivo.adsdk.ads.unified.nativead.DataProcessUtil;
import com.vivo.adsdk.common.absInterfaces.IStartActivityListener;
import com.vivo.adsdk.common.adview.VivoVideoView;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.model.AdButtonInfo;
import com.vivo.adsdk.common.util.AndroidBug5497Workaround;
import com.vivo.adsdk.common.util.BitmapUtil;
import com.vivo.adsdk.common.util.ClassUtil;
import com.vivo.adsdk.common.util.CommonHelper;
import com.vivo.adsdk.common.util.DataReportUtil;
import com.vivo.adsdk.common.util.DensityUtils;
import com.vivo.adsdk.common.util.NetUtil;
import com.vivo.adsdk.common.util.ReportUtils;
import com.vivo.adsdk.common.popup.ToastHelper;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.VOpenLog;
import com.vivo.ic.webview.CommonWebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述: 用于在广告sdk内展示落地页的webview
 */
public class VivoADSDKWebView extends Activity {
    private static final String TAG = "VivoADSDKWebView";

    /**
     * Listener handed to the ad model in onCreate and in streamDownloadApp; static, so every
     * instance reads whatever the host last assigned, and it may be null or already collected.
     */
    public static WeakReference<IStartActivityListener> startActivityListenerRef;

    /**
     * Host dismiss callback shared by all instances; weak, so holding it here does not keep the
     * host object alive, and get() may return null.
     */
    private static WeakReference<IActionDismiss> dismissRef;

    private LinearLayout webViewContainer;

    private ImageView noNetworkBack;

    private ImageView emptyIcon;

    private TextView emptyText;

    private TextView emptyRefresh;

    private TextView emptySetting;

    private RelativeLayout noNetworkLayout;

    private LinearLayout pageLayout;

    private LinearLayout titleRoot;

    private TextView titleView;

    private View titleLine;

    private ProgressBar progressBar;

    /**
     * Fake progress animation started by startProgressAnimation and stopped by
     * cancelProgressAnimation, including in onDestroy.
     */
    private ValueAnimator progressAnimator;

    /**
     * Video player shown above the page only when setupVideoLayout picks a layout that adds it; it
     * is created in every case, so lifecycle calls on it always run.
     */
    private VivoVideoView videoView;

    private LinearLayout videoContainer;

    /**
     * URL of the first material flagged as video, found by setupVideoLayout; stays null when no
     * material qualifies.
     */
    private String videoUrl;

    /**
     * Layout selector read from the "isVideoBox" extra: 1 means page only, 2 means video and page
     * inside one scroll view, anything else means video fixed above the page. Defaults to 0 when
     * the extra is missing.
     */
    private int videoBoxType;

    /**
     * Player taken over from a preloaded web view, so bindVideoPlayer can reuse it instead of
     * opening the video URL again.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Whether the taken-over player had already reached its prepared state, passed on with it to
     * the video view.
     */
    private boolean mediaPrepared;

    /**
     * Buffered progress of the taken-over player, also passed on so the video view can show it.
     */
    private int secondaryProgress;

    /**
     * Package name from the extras, checked by DataProcessUtil.isUnLock to decide whether the
     * window may show over the lock screen.
     */
    private String packageName;

    /**
     * Page client for both the preloaded and the new web view; onCreate gives it the page URL and
     * drives its page callbacks by hand in the preloaded case.
     */
    AdHtmlWebViewClient webClient;

    private AdWebChromeClient chromeClient;

    private ADModel adModel;

    /**
     * Either a CacheCommonWebView taken from WebViewPreloadHelper or a new CommonWebView; the
     * casts in onCreate are only done on the preloaded path.
     */
    private CommonWebView webView;

    /**
     * Set by the global layout listener when the container fills the screen below the title, and
     * cleared when it shrinks again.
     */
    private boolean keyboardVisible;

    ImageView arrowView;

    /**
     * Read from DataProcessUtil.isLocked in onCreate; when true, finish plays the exit animation.
     */
    private boolean locked;
    //webview预加载标志
    private boolean preloaded;

    /**
     * Script bridge exposed as "AccountInfo" and "H5Interface"; created only for a new web view,
     * so onResume skips it on the preloaded path.
     */
    private AccountJsBridge h5Bridge;

    /**
     * Ad identifiers from the extras, passed to AdHtmlWebViewClient; each is null when its extra
     * is missing.
     */
    private String adToken;
    private String adId;
    private String positionId;
    private String materialId;

    // 用于上报
    private String requestId = "";

    // 用于判断是否允许在顶部展示视频
    private boolean allowTopVideo = false;

    /**
     * Encoded image data that applyTheme turns into a bitmap with BitmapUtil.stringToBitmap for
     * the back arrow in day mode; darkArrowData on the next line is used the same way in night
     * mode.
     */
    private String lightArrowData = "iVBORw0KGgoAAAANSUhEUgAAAEgAAABICAMAAABiM0N1AAAAY1BMVEUAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAABmaHTeAAAAIHRSTlMAAx4a3Nqs8/DgpTfrO6d/eDIu7YWJBtBjyLiVZUErD4HpKF4AAACMSURBVFjD7c9HDoRADAVRMwGGNImcuf8pwftm0egLmcZ1gCcVaZqmGbtFbQpxwnlOPIizNoGcDuREnnPOw2XnLca5u+o82fHVOcYpAY5tfolwuN4AjckOqCZDf2sp4LVNqSCrziNlLOUA6ee29GLpI0qKLyB9ZUkBSkrFSjVKCgkkVYQobqqBNE2T0wIpTDKjpTwADwAAAABJRU5ErkJggg==";
    private String darkArrowData = "iVBORw0KGgoAAAANSUhEUgAAAEgAAABICAMAAABiM0N1AAAAXVBMVEUAAAD////j4+Pf39/f39/f39/e3t7h4eHh4eHj4+Pf39/f39/f39/h4eHf39/f39/f39/e3t7f39/f39/f39/g4OD////g4ODh4eHf39/e3t7e3t7h4eHu7u7e3t6L3LvwAAAAHnRSTlMAAx6n8N3aNi8a4O2sOvN+eeulhc6JBmM/uJVlKw9ue7KuAAAAiklEQVRYw+3PWRKCMBRE0YeoIAIKhHnY/zIJ/6GY+iMV+i7gVLcwxpixh98mECeapsyDOLoR5HQgJ/ecc15Ix6dzM+fzttGJXXUqgHO0uII4ut4ADdkJqBZD4WEp1dfWpVKuF35tlQpKGwXPRfpR2iX9Hd2U2CilWKlGSZEAarSkBFGgVCOMMXuaAQ5oL3+xgU+xAAAAAElFTkSuQmCC";

    /**
     * Action handler given to the web view client: it runs scripts in the page and forwards
     * dismiss requests to the host.
     */
    private com.vivo.adsdk.common.web.jsbridge.JsCallback jsCallback =
            new com.vivo.adsdk.common.web.jsbridge.JsCallback() {
                @Override
                public void invokeCallback(String script) {
                    // The null check and the swallowed exception keep a late callback after
                    // onDestroy, or a failing script, from crashing the activity.
                    if (webView != null) {
                        try {
                            webView.evaluateJavascript(script, null);
                        } catch (Exception e) {
                            // no-op
                        }
                    }
                }

                // Forwards the close request to the host callback when one is registered and still
                // reachable; otherwise it runs the runnable directly, so the close action still
                // happens with no host listening.
                @Override
                public void doActionDismiss(Runnable runnable, int closeMode) {
                    try {
                        if (getDismissRef() != null) {
                            IActionDismiss callback =
                                    (IActionDismiss) getDismissRef().get();
                            if (callback != null) {
                                callback.doActionDismiss(runnable, closeMode);
                            } else if (runnable != null) {
                                runnable.run();
                            }
                        } else if (runnable != null) {
                            runnable.run();
                        }
                    } catch (Exception exception) {
                        VOpenLog.w(TAG, "doActionDismiss" + exception.getMessage());
                    }
                }
            };

    /**
     * Answers false when no switch callback was set or it has been collected, so the web view
     * client sees the switch as closed by default.
     */
    private IActionSwitch switchCallback = new IActionSwitch() {
        @Override
        public boolean isSwitchOpen() {
            if (getSwitchRef() != null) {
                IActionSwitch callback = (IActionSwitch) getSwitchRef().get();
                if (callback != null) {
                    return callback.isSwitchOpen();
                }
            }

            return false;
        }
    };

    /**
     * Returns the raw weak reference, so callers must cast the result of get() and check it for
     * null, as the code here does.
     */
    public static WeakReference getDismissRef() {
        return dismissRef;
    }

    /**
     * Host switch callback shared by all instances, set through setSwitchAction.
     */
    private static WeakReference<IActionSwitch> switchRef;

    public static WeakReference getSwitchRef() {
        return switchRef;
    }

    /**
     * Error listener given to the web view client; when called it swaps the page for the
     * no-network screen, and the null checks make it do nothing if views were never bound.
     */
    public class NoNetworkListenerImpl implements DismissCallback {
        @Override
        public void onDismiss() {
            if (noNetworkLayout == null || pageLayout == null) {
                return;
            }

            noNetworkLayout.setVisibility(View.VISIBLE);
            pageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The exit animation is applied after super.finish() and only when the activity was opened
     * over a locked screen.
     */
    @Override
    public void finish() {
        super.finish();
        if (locked) {
            overridePendingTransition(0, R.anim.new_activity_exit_anim);
        }
    }

    /**
     * Results from pickers started by the chrome client (for example file choosers) are passed
     * back to it so it can finish the request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (chromeClient != null) {
            chromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Steps back through page history first, so the back arrow and the system back key leave the
     * activity only when there is no history; isFinishing stops a second finish.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            if (!isFinishing()) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Handles configuration changes the activity receives itself, so switching night mode
     * recolours the views without recreating the page.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyTheme(newConfig);
    }

    /**
     * Order matters here: views are bound before setupVideoLayout places the container, the web
     * view is chosen before it is added to the wrapper, and the client gets the page URL before
     * the load or the replayed finish. Any exception while building the web view finishes the
     * activity at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        VADLog.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Resizing the window for the soft keyboard is what lets the global layout listener below
        // see the container height change.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Android requires window features to be requested before setContentView, so this call
        // must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.vivo_ad_webview);
        RelativeLayout contentView = findViewById(R.id.contentView);
        contentView.setTag("contentView");
        titleRoot = findViewById(R.id.title_root);
        arrowView = findViewById(R.id.arrow);
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView = findViewById(R.id.title);
        titleLine = findViewById(R.id.line);
        progressBar = findViewById(R.id.progress);

        // Fixed height of 203 dp converted to pixels for the current density.
        videoView = new VivoVideoView(this);
        LinearLayout.LayoutParams videoLayoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 203.0F));
        videoView.setLayoutParams(videoLayoutParams);
        // The video view gets the host dismiss callback as it is now; a callback set after
        // onCreate does not reach it.
        if (VivoADSDKWebView.getDismissRef() != null) {
            IActionDismiss callback =
                    (IActionDismiss) VivoADSDKWebView.getDismissRef().get();
            videoView.setActionDismiss(callback);
        }
        videoContainer = (LinearLayout) findViewById(R.id.ll_video_webView);
        // Container built in code so setupVideoLayout can put it alone, below the video, or inside
        // a scroll view.
        webViewContainer = new LinearLayout(this);
        LinearLayout.LayoutParams containerParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webViewContainer.setLayoutParams(containerParams);
        webViewContainer.setOrientation(LinearLayout.VERTICAL);
        webViewContainer.setTag("webViewRoot");
        noNetworkLayout = (RelativeLayout) findViewById(R.id.rl_no_network);
        pageLayout = (LinearLayout) findViewById(R.id.ll_view_page);
        noNetworkBack = (ImageView) findViewById(R.id.iv_no_network_back);
        emptyIcon = (ImageView) findViewById(R.id.iv_icon_empty);
        emptyText = (TextView) findViewById(R.id.tv_empty_text);
        emptyRefresh = (TextView) findViewById(R.id.tv_empty_refresh);
        emptySetting = (TextView) findViewById(R.id.tv_empty_setting);
        noNetworkBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Picks the no-network screen or the page from the network state at start;
        // NoNetworkListenerImpl and the refresh button switch between them later.
        noNetworkLayout.setVisibility(NetUtil.hasNet(this) ? View.GONE : View.VISIBLE);
        pageLayout.setVisibility(NetUtil.hasNet(this) ? View.VISIBLE : View.GONE);
        String url = "";
        try {
            final Bundle pramsBundle = getIntent().getExtras();
            if (pramsBundle != null) {
                // Missing keys give null strings and false or 0 for the boolean and int extras,
                // and any exception here is only logged, leaving the defaults.
                requestId = pramsBundle.getString("com.vivo.adsdk.ikey.REQ_ID");
                allowTopVideo = pramsBundle.getBoolean("com.vivo.adsdk.ikey.ALLOW_SHOW_TOP_VIDEO", false);
                pramsBundle.getString("com.vivo.adsdk.ikey.MODULE_ID");
                packageName = pramsBundle.getString("packageName");
                // The page URL comes from the "WEB_URL" extra; an empty or missing value ends the
                // activity further down.
                url = getWebUrl(pramsBundle);
                adToken = pramsBundle.getString("AD_TOKEN");
                positionId = pramsBundle.getString("AD_POSTION_ID");
                adId = pramsBundle.getString("AD_ID");
                materialId = pramsBundle.getString("AD_MATERIAL_ID");
                videoBoxType = pramsBundle.getInt("isVideoBox");
                adModel = (ADModel) pramsBundle.getSerializable("ad_model");
            }
        } catch (Exception e) {
            VADLog.e(TAG, e.getMessage());
        }
        // Copied to a final local so the refresh click listener can reload the same URL.
        final String requestUrl = url;
        // Lets the window wake the screen and show over the lock screen when the package check
        // allows it.
        if (DataProcessUtil.isUnLock(packageName)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        // Stored for finish, which plays the exit animation only in this case.
        locked = DataProcessUtil.isLocked(this);
        // Wrapper layout given the position ID, from the ad model when present and from the extras
        // otherwise; the web view is added to it instead of directly to the container.
        ViewGroup rootWrapper = new SafeClickLayout(this, adModel != null ? adModel.getPositionID() : positionId);
        try {
            // When the ad model is null this call throws, the catch below logs it and the activity
            // finishes.
            List<AdButtonInfo> buttons = adModel.getButtons();
            if (buttons != null && !buttons.isEmpty()) {
                buttons.get(0).getStatus();
            }
            // When a preloaded page exists for this URL, its web view and media player state are
            // taken before setupVideoLayout, so bindVideoPlayer can reuse the running player.
            if (WebViewPreloadHelper.getInstance().isWebViewPreloadSuccess(requestUrl)) {
                CacheCommonWebView preloadWebView = WebViewPreloadHelper.getInstance().getPreloadWebView(requestUrl);
                webView = preloadWebView;
                mediaPlayer = preloadWebView.getMediaPlayer();
                mediaPrepared = ((CacheCommonWebView) webView).isMediaPlayerOnPrepared();
                secondaryProgress = ((CacheCommonWebView) webView).getSecondaryProgress();
            }

            setupVideoLayout();
            NoNetworkListenerImpl noNetworkListener = new NoNetworkListenerImpl();
            // Preloaded path: the existing web view gets new clients bound to this activity, and
            // the page lifecycle is replayed since the page has already loaded.
            if (WebViewPreloadHelper.getInstance().isWebViewPreloadSuccess(requestUrl)) {
                preloaded = true;
                CacheCommonWebView preloadWebView = WebViewPreloadHelper.getInstance().getPreloadWebView(requestUrl);
                webView = preloadWebView;
                // Reports the landing page as served from the preload, with the time the preload
                // took.
                DataReportUtil.preLoadLandingResult(requestId, adModel, preloadWebView.getLoadDuration(), 1, 1, 1, 1);
                chromeClient = new AdWebChromeClient(this, titleView);
                chromeClient.setProgressListener(new IProgressListener() {
                    // Start flag so the fake animation begins only on the first progress value
                    // between 1 and 99; once the value passes 95 the bar is set to 100 and hidden,
                    // and the flag resets for the next page.
                    private boolean started = false;

                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        if (newProgress > 0 && newProgress < 100 && !started) {
                            started = true;
                            startProgressAnimation(newProgress);
                        } else if (newProgress > 95) {
                            cancelProgressAnimation();
                            progressBar.setProgress(100);
                            progressBar.setVisibility(View.GONE);
                            started = false;
                        }
                    }
                });
                webView.setWebChromeClient(chromeClient);
                // The ad model receives the activity listener only when the host set one; a null
                // ad model here throws and ends the activity through the catch.
                if (startActivityListenerRef != null) {
                    adModel.setIStartActivityListener(startActivityListenerRef.get());
                }
                // The client gets the web view twice, the identifiers from the extras and the ad
                // model, then its handlers and the error listener that shows the no-network
                // screen.
                webClient = new AdHtmlWebViewClient(this, webView, webView, adToken, adId, positionId, materialId, adModel);
                webClient.setActionHandler(jsCallback);
                webClient.setActionSwitch(switchCallback);
                webClient.setTitleView(titleView);
                webClient.setErrorListener(noNetworkListener);
                webView.setWebViewClient(webClient);
                // The preload status is removed with the current dismiss callback and request ID,
                // which may be null when nothing is registered.
                IActionDismiss callback = null;
                if (getDismissRef() != null) {
                    callback = (IActionDismiss) getDismissRef().get();
                }
                ((CacheCommonWebView) webView).removePreloadStatus(this, callback, requestId);
                // After tagging, onPageStarted is called by hand with the page's current URL and
                // icon, since the real start event happened before this client was set;
                // realDisplay then shows the cached page.
                webView.setTag("vWebView");
                webClient.onPageStarted(webView, webView.getUrl(), webView.getFavicon());
                ((CacheCommonWebView) webView).realDisplay();
            } else {
                // New path: a fresh web view is built with the same progress handling and client
                // setup as the preloaded path, plus its own script bridges and settings.
                webView = new CommonWebView(this);
                chromeClient = new AdWebChromeClient(this, titleView);
                chromeClient.setProgressListener(new IProgressListener() {
                    private boolean started = false;

                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        if (newProgress > 0 && newProgress < 100 && !started) {
                            started = true;
                            startProgressAnimation(newProgress);
                        } else if (newProgress > 95) {
                            cancelProgressAnimation();
                            progressBar.setProgress(100);
                            progressBar.setVisibility(View.GONE);
                            started = false;
                        }
                    }
                });
                webView.setWebChromeClient(chromeClient);
                if (startActivityListenerRef != null) {
                    adModel.setIStartActivityListener(startActivityListenerRef.get());
                }
                webClient = new AdHtmlWebViewClient(this, webView, webView, adToken, adId, positionId, materialId, adModel);
                webClient.setActionHandler(jsCallback);
                webClient.setActionSwitch(switchCallback);
                webClient.setTitleView(titleView);
                webClient.setErrorListener(noNetworkListener);
                webView.setWebViewClient(webClient);
                // One download bridge object is exposed under two names, so pages calling either
                // name reach the same streamDownloadApp.
                Object downloadInterface = new DownloadJsInterface();
                webView.addJavascriptInterface(downloadInterface, "downloadAdScript");
                webView.addJavascriptInterface(downloadInterface, "AppWebClient");
                webView.addJavascriptInterface(new com.vivo.adsdk.common.web.jsbridge.AdInfoJsInterface(adModel), "vivoAdvertiseMent");
                // The account bridge also gets the request URL; the same object is exposed under
                // two names, and onResume calls back into it.
                h5Bridge = new AccountJsBridge(this, webView, requestUrl, false);
                webView.addJavascriptInterface(h5Bridge, "AccountInfo");
                webView.addJavascriptInterface(h5Bridge, "H5Interface");
                // The share bridge is added only when a particular messaging SDK class is found at
                // run time, so pages see "vivoAdJsInterface" only in that case.
                if (ClassUtil.isExistClass("com.tencent.mm.opensdk.openapi.IWXAPI")) {
                    IActionDismiss callback = null;
                    if (getDismissRef() != null) {
                        callback = (IActionDismiss) getDismissRef().get();
                    }
                    webView.addJavascriptInterface(
                            new com.vivo.adsdk.common.web.jsbridge.WxShareBridge(webView, adModel, getApplicationContext(), callback, requestId, false),
                            "vivoAdJsInterface");
                }
                webView.setTag("vWebView");
                // Settings allow media without a user tap, geolocation with a private database
                // folder, JavaScript, wide viewports fitted to the screen, and pinch zoom without
                // on-screen zoom buttons.
                WebSettings webSettings = webView.getSettings();
                webSettings.setMediaPlaybackRequiresUserGesture(false);
                webSettings.setDatabaseEnabled(true);
                webSettings.setGeolocationEnabled(true);
                String geoDir = getApplicationContext().getDir("v_geo_db", Context.MODE_PRIVATE).getPath();
                webSettings.setGeolocationDatabasePath(geoDir);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDisplayZoomControls(false);
                // Cookies, including third-party ones for this web view, are accepted so landing
                // pages that rely on them keep working.
                CookieManager.getInstance().setAcceptCookie(true);
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            }
        } catch (Exception e) {
            // A failure here leaves the activity without a usable web view, so it is closed and
            // the rest of onCreate is skipped.
            VADLog.e(TAG, "init webview error", e);
            finish();
            return;
        }
        // A view can have only one parent and addView throws if it already has one, which a
        // preloaded web view may; it is detached first.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        // The web view fills the wrapper, and the wrapper takes all remaining container height
        // through weight 1.
        rootWrapper.addView(webView);
        LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        webViewContainer.addView(rootWrapper, webParams);

        // The URL check comes after the views are built, so an empty URL still finishes the
        // activity before any load or report.
        if (TextUtils.isEmpty(requestUrl)) {
            VADLog.e(TAG, "get request url is empty!");
            finish();
            return;
        }
        // Applies the current day or night colours once at start; later changes arrive through
        // onConfigurationChanged.
        Resources resources = getResources();
        if (resources != null) {
            applyTheme(resources.getConfiguration());
        }
        // Retry button: with a network it brings back the page, reloads the original URL and
        // refreshes the video; without one it only shows a toast.
        emptyRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.hasNet(VivoADSDKWebView.this)) {
                    if (null != noNetworkLayout && null != pageLayout) {
                        noNetworkLayout.setVisibility(View.GONE);
                        pageLayout.setVisibility(View.VISIBLE);
                        if (null != webView) {
                            webView.loadUrl(requestUrl);
                        }
                        if (videoView != null) {
                            videoView.refreshVideo();
                        }
                    }
                } else {
                    ToastHelper.showToast(getApplicationContext(), "无网络，请设置网络", Toast.LENGTH_SHORT);
                }
            }
        });
        emptySetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHelper.openWifiSetting(VivoADSDKWebView.this);
            }
        });

        VADLog.d(TAG, "The Url:" + requestUrl);
        // The client must know the page URL before the load starts or the replayed onPageFinished
        // below.
        webClient.setPageUrl(requestUrl);
        // A preloaded page is already loaded, so only the finish callback is replayed; otherwise
        // the URL is loaded now.
        if (preloaded) {
            webClient.onPageFinished(webView, webView.getUrl());
        } else {
            webView.loadUrl(requestUrl);
        }
        // A landing visit is reported in both paths, with the request ID and URL.
        DataReportUtil.visitLanding(requestId, adModel, requestUrl);
        webViewContainer.setFocusable(false);
        webViewContainer.setFocusableInTouchMode(false);
        // Detects the soft keyboard from layout changes: a container height equal to root height
        // minus title height sets the flag; a later smaller height clears it and takes focus away
        // from the container.
        webViewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (webViewContainer.getHeight() == webViewContainer.getRootView().getHeight() - titleView.getHeight()) {
                    keyboardVisible = true;
                } else if (keyboardVisible
                        && (webViewContainer.getHeight() < webViewContainer.getRootView().getHeight() - titleView.getHeight())) {
                    keyboardVisible = false;
                    webViewContainer.clearFocus();
                }
            }
        });
        // Applied after the layout is complete so the helper works on the final view tree.
        AndroidBug5497Workaround.assistActivity(this);
        // Downloads started by the page are handled by this empty listener, so such links start
        // nothing here; app installs go through the download script bridge instead.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            }
        });

        // Refreshes the whitelist in the background only when that feature is enabled.
        if (com.vivo.adsdk.common.web.whitelist.WhitelistManager.getInstance().isEnabled()) {
            com.vivo.adsdk.common.web.whitelist.WhitelistManager.getInstance().refreshAsync(
                    getApplicationContext());
        }
    }

    /**
     * Tears down in order: stop the animation, release the video, remove every script bridge name
     * that onCreate may have added, detach the web view, clear its children and destroy it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelProgressAnimation();
        if (videoView != null) {
            videoView.onDestroy();
        }
        WebView vivoWebView = webView;
        if (vivoWebView != null) {
            // Each name is removed even if this instance never added it, so the preloaded and new
            // paths share one cleanup.
            vivoWebView.removeJavascriptInterface("downloadAdScript");
            vivoWebView.removeJavascriptInterface("AppWebClient");
            vivoWebView.removeJavascriptInterface("vivoAdvertiseMent");
            vivoWebView.removeJavascriptInterface("AccountInfo");
            vivoWebView.removeJavascriptInterface("H5Interface");
            vivoWebView.removeJavascriptInterface("vivoAdJsInterface");
            // Detaching before destroy keeps the destroyed web view out of the view tree that is
            // being torn down.
            if (vivoWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) vivoWebView.getParent()).removeView(vivoWebView);
            }
            vivoWebView.removeAllViews();
            vivoWebView.destroy();
        }
    }

    /**
     * Pauses the video and the web view's scripts and media while the activity is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.onPause();
        }
        WebView vivoWebView = webView;
        if (vivoWebView != null) {
            vivoWebView.onPause();
        }
    }

    /**
     * Resumes the video and web view, then lets the account bridge refresh the page state with the
     * current client; the bridge exists only on the new web view path.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.onResume();
        }
        WebView vivoWebView = webView;
        if (vivoWebView != null) {
            vivoWebView.onResume();
        }
        if (h5Bridge != null) {
            h5Bridge.onResume2(webView, webClient);
        }
    }

    /**
     * Safe to call before any animation exists, as onDestroy does.
     */
    private void cancelProgressAnimation() {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
    }

    /**
     * Shows the bar at the real starting value and animates it linearly to 95 over 2 seconds,
     * leaving the jump to 100 for the next progress callback above 95.
     */
    private void startProgressAnimation(int startProgress) {
        cancelProgressAnimation();
        progressBar.setProgress(startProgress);
        progressBar.setVisibility(View.VISIBLE);
        // The animator counts the remaining distance: starting at 10, it runs 0 to 85, so the bar
        // moves from 10 to 95.
        progressAnimator = ValueAnimator.ofInt(0, 95 - startProgress);
        progressAnimator.setDuration(2000L);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each update adds the animated offset to the start value; a start value of 96 or
                // more makes the range negative, so the bar counts down toward 95.
                Object value = animation.getAnimatedValue();
                if (value != null) {
                    int currentValue = (Integer) value;
                    progressBar.setProgress(startProgress + currentValue);
                }
            }
        });
        progressAnimator.start();
    }

    /**
     * Prefers the player taken over from a preloaded page along with its prepared state and
     * buffering; otherwise it opens the video URL when there is one. The ad model is set on the
     * video view in every case.
     */
    private void bindVideoPlayer() {
        if (mediaPlayer != null) {
            videoView.setMediaPlayer(mediaPlayer, videoUrl, mediaPrepared, secondaryProgress);
        } else if (!TextUtils.isEmpty(videoUrl)) {
            videoView.setMediaSource(videoUrl);
        }
        videoView.setAdModel(adModel);
    }

    /**
     * Decides where the page container goes: page only, video fixed above the page, or both in one
     * scroll view. It reads allowTopVideo and videoBoxType from the extras and runs before the web
     * view is added to its wrapper.
     */
    private void setupVideoLayout() {
        if (allowTopVideo) {
            // A null ad model throws here, which the caller catches and answers by finishing the
            // activity.
            if (adModel.getFileTag() == 5) {
                List<ADMaterial> materials = adModel.getMaterials();
                if (materials != null) {
                    // The first material with the video flag wins, and its picture URL is used as
                    // the video URL.
                    for (ADMaterial material : materials) {
                        if (material.getVideoFlag()) {
                            videoUrl = material.getPicUrl();
                            break;
                        }
                    }
                }
                // Type 1 shows the page alone even when a video material exists, and no player is
                // bound.
                if (videoBoxType == 1) {
                    videoContainer.addView(webViewContainer);
                } else if (videoBoxType == 2) {
                    ScrollView scrollView = new ScrollView(this);
                    LinearLayout scrollLayout = new LinearLayout(this);
                    scrollLayout.setOrientation(LinearLayout.VERTICAL);
                    scrollLayout.addView(videoView);
                    scrollLayout.addView(webViewContainer);
                    scrollView.addView(scrollLayout);
                    LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                    videoContainer.addView(scrollView, scrollParams);
                    bindVideoPlayer();
                } else {
                    // Any other type, including the default 0, keeps the video fixed above the
                    // page container.
                    videoContainer.addView(videoView);
                    videoContainer.addView(webViewContainer);
                    bindVideoPlayer();
                }
            } else {
                // Ads without file tag 5, and all ads when top video is not allowed, get the page
                // container alone.
                videoContainer.addView(webViewContainer);
            }
        } else {
            videoContainer.addView(webViewContainer);
        }
    }

    /**
     * Returns null for a null bundle; otherwise the "WEB_URL" extra, which is also null when
     * absent.
     */
    public String getWebUrl(Bundle prarmBundle) {
        if (null == prarmBundle) {
            return null;
        }
        return prarmBundle.getString("com.vivo.adsdk.ikey.WEB_URL");
    }

    /**
     * Colours and icons are chosen from the night-mode bits of the configuration; an undefined
     * night mode matches neither branch and leaves the views as they are.
     */
    private void applyTheme(Configuration configuration) {
        if (configuration == null) {
            return;
        }
        // Masking keeps only the night bits: for example a night-mode value combined with other
        // uiMode flags still equals UI_MODE_NIGHT_YES after the mask.
        int uiMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Night mode: dark title bar and no-network screen, light text, and the dark arrow and
        // back icons.
        if (uiMode == Configuration.UI_MODE_NIGHT_YES) {
            if (titleRoot != null) {
                titleRoot.setBackgroundColor(Color.parseColor("#FF121212"));
            }
            if (titleView != null) {
                titleView.setTextColor(Color.parseColor("#FFDEDEDE"));
            }
            if (titleLine != null) {
                titleLine.setBackgroundColor(Color.parseColor("#1F1F1F"));
            }
            if (arrowView != null) {
                // The decoded arrow is set only when decoding succeeds, so a failed decode keeps
                // the previous image.
                Bitmap arrow = BitmapUtil.stringToBitmap(darkArrowData);
                if (arrow != null) {
                    arrowView.setImageBitmap(arrow);
                }
            }
            if (emptyIcon != null) {
                emptyIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_ad_no_network));
            }
            if (emptyText != null) {
                emptyText.setTextColor(Color.parseColor("#FFFFFF"));
            }
            if (noNetworkLayout != null) {
                noNetworkLayout.setBackgroundColor(Color.parseColor("#1E1E1E"));
            }
            if (noNetworkBack != null) {
                noNetworkBack.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_ad_back_dark));
            }
        } else if (uiMode == Configuration.UI_MODE_NIGHT_NO) {
            // Day mode: white backgrounds, dark title text, grey empty text, and the light arrow
            // and back icons.
            if (titleRoot != null) {
                titleRoot.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            if (titleView != null) {
                titleView.setTextColor(Color.parseColor("#FF000000"));
            }
            if (titleLine != null) {
                titleLine.setBackgroundColor(Color.parseColor("#FFF2F2F2"));
            }
            if (arrowView != null) {
                Bitmap arrow = BitmapUtil.stringToBitmap(lightArrowData);
                if (arrow != null) {
                    arrowView.setImageBitmap(arrow);
                }
            }
            if (emptyIcon != null) {
                emptyIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_ad_no_network));
            }
            if (emptyText != null) {
                emptyText.setTextColor(Color.parseColor("#B2B2B2"));
            }
            if (noNetworkLayout != null) {
                noNetworkLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            if (noNetworkBack != null) {
                noNetworkBack.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_ad_back));
            }
        }
    }

    /**
     * 设置关闭广告展示的回调实例
     */
    public static void setDismissAction(IActionDismiss actionDismiss) {
        // Stored weakly and statically, so the host must keep its own reference alive; a new call
        // replaces the callback for every instance.
        dismissRef = new WeakReference<IActionDismiss>(actionDismiss);
    }

    /**
     * 设置开关状态的回调实例
     */
    public static void setSwitchAction(IActionSwitch action) {
        // Same storage rule as setDismissAction; switchCallback reads it each time it is asked.
        switchRef = new WeakReference<IActionSwitch>(action);
    }

    /**
     * Reports a click inside the page with the ad's IDs and the click area; nothing is sent
     * without an ad model.
     */
    public void reportH5Click(int clickArea) {
        VADLog.w(TAG, "call report h5 click, clickArea : " + clickArea);
        if (adModel == null) {
            return;
        }
        // Parameters sent with the click report; "muuid" is added only when the ad has at least
        // one material, taken from the first one.
        HashMap<String, String> param = new HashMap<>();
        param.put("cfrom", "231");
        param.put("uuid", adModel.getAdUUID());
        param.put("token", adModel.getToken());
        param.put("puuid", adModel.getPositionID());
        if (adModel.getMaterials() != null && adModel.getMaterials().size() > 0) {
            param.put("muuid", adModel.getMaterials().get(0).getMaterialUUID());
        }
        param.put("clickarea", clickArea + "");
        // The report goes to a fixed click logging address through ReportUtils.
        ReportUtils.sendReporter("https://adlog.example/click", param);
    }

    /**
     * Download bridge exposed to page scripts; it is an inner class so it can reach this
     * activity's ad model and report method.
     */
    public final class DownloadJsInterface {

        /**
         * Private constructor, so only this activity creates the bridge.
         */
        private DownloadJsInterface() {
        }

        /**
         * Called by the page script on the web view's script bridge thread rather than the UI
         * thread.
         */
        @JavascriptInterface
        public void streamDownloadApp() {
            // Without an ad model, app info or package name there is nothing to open, and no click
            // is reported.
            if (adModel == null || adModel.getAppInfo() == null
                    || TextUtils.isEmpty(adModel.getAppInfo().getAppPackage())) {
                return;
            }
            // Refreshes the activity listener on the ad model before it is used to start another
            // activity.
            if (startActivityListenerRef != null) {
                adModel.setIStartActivityListener(startActivityListenerRef.get());
            }
            // Opens the app when it is installed and the app store page otherwise; both cases then
            // report click area 1.
            if (CommonHelper.isAppInstalled(VivoADSDKWebView.this, adModel.getAppInfo().getAppPackage())) {
                CommonHelper.openApp(VivoADSDKWebView.this, adModel.getAppInfo().getAppPackage());
            } else {
                CommonHelper.openAppStore(VivoADSDKWebView.this, adModel, true);
            }
            // h5里开始下载
            reportH5Click(1);
        }
    }
}
