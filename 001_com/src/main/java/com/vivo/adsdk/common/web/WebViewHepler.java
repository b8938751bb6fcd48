/*
 * Builds and wires an ad landing-page WebView. The constructor installs the chrome and page
 * clients, registers the JavaScript interface objects, sets up web settings and cookies, watches
 * layout for soft-keyboard changes and may prepare a native bottom download button.
 * getWebViewContainer then wraps the WebView, inside the click-intercepting layout, together with
 * that button into a view tree the caller attaches. Lifecycle calls are relayed to the WebView and
 * its clients. clear tears everything down and nulls mWebview, after which the null-guarded
 * methods do nothing.
 */
package com.vivo.adsdk.common.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.api.IActionDismiss;
import com.vivo.adsdk.ads.api.IActionSwitch;
import com.vivo.adsdk.ads.api.IDownloadCondition;
import com.vivo.adsdk.ads.api.IDownloadProgressListener;
import com.vivo.adsdk.ads.api.IProgressListener;
import com.vivo.adsdk.common.absInterfaces.IStartActivityListener;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.model.AdButtonInfo;
import com.vivo.adsdk.common.util.AndroidBug5497Workaround;
import com.vivo.adsdk.common.util.ClassUtil;
import com.vivo.adsdk.common.util.DensityUtils;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.VOpenLog;
import com.vivo.adsdk.common.web.jsbridge.AdInfoJsInterface;
import com.vivo.adsdk.common.web.jsbridge.H5Manager;
import com.vivo.adsdk.common.web.jsbridge.JsCallback;
import com.vivo.adsdk.common.web.jsbridge.WxShareBridge;
import com.vivo.adsdk.common.web.whitelist.WhitelistManager;
import com.vivo.ic.webview.CommonWebView;

import java.util.List;

public class WebViewHepler {

    private static final String TAG = "WebViewHepler";
    public static final String WEBVIEW_TAG = "vWebView";
    /**
     * Its JS interface object is registered under two names. It also receives download conditions
     * and is released in clear.
     */
    private H5Manager mH5AdvertManager;
    private Context mContext;
    public static final String CONTENT_VIEW_TAG = "contentView";
    public static final String WEBVIEW_ROOT_TAG = "webViewRoot";
    private String reqId;  // 请求的requid
    private IDownloadProgressListener iDownloadProgressListener;//下载或者唤醒的过程中回调数据


    private CommonWebView mWebview;                //网页容器

    /**
     * The same bridge object is exposed under both "AccountInfo" and "H5Interface".
     */
    private AccountJsBridge mAccountJsBridge;

    private ADModel mADModel;

    private IActionDismiss mActionDismiss; //关闭页面

    private IActionSwitch mActionSwitch;//开关

    /**
     * Stays null unless the model's first button has status 0. Its presence decides whether
     * getWebViewContainer adds the button strip and the fade mask.
     */
    private BottomButtonLayout mBottomDownloadLayout;

    private AdHtmlWebViewClient adHtmlWebViewClient;

    /**
     * Records that the last layout pass measured rootView at full height, meaning root height
     * minus the title bar. A later shrink from that state is treated as the keyboard opening.
     */
    private boolean isFullScreen = false;//默认不是全面屏

    private boolean isWebViewPreload; //是否WebView预加载

    /**
     * Holds the WebView inside the container and is also handed to H5Manager. It is created before
     * the try block, so it exists whenever the three required arguments are non-null.
     */
    private SafeClickLayout webInterceptLayout;

    private AdWebChromeClient mAdHtmlWebChromeClient;

    public static void startPreloadWebView(Activity activity, ADModel adModel) {
        WebViewPreloadHelper.getInstance().startPreloadWebView(activity, adModel);
    }

    /**
     * Shared by the page client, H5Manager and the bottom button. invokeCallback runs a script
     * string in the current page. Any exception it throws is swallowed, and the call is skipped
     * once clear has nulled the WebView.
     */
    private JsCallback mH5Callback = new JsCallback() {
        @Override
        public void invokeCallback(String callString) {
            if (mWebview != null) {
                try {
                    mWebview.evaluateJavascript(callString, null);
                } catch (Exception e) {
                }
            }
        }

        // If the host has not set a dismiss handler, the click runnable still runs directly, so
        // the action is not lost.
        @Override
        public void doActionDismiss(Runnable clickRunnable, int tab) {
            try {
                if (mActionDismiss != null) {
                    mActionDismiss.doActionDismiss(clickRunnable, tab);
                } else {
                    if (clickRunnable != null) {
                        clickRunnable.run();
                    }
                }
            } catch (Exception e) {
                VOpenLog.w(TAG, "doActionDismiss" + e.getMessage());
            }
        }
    };

    /**
     * Wraps mActionSwitch so that a missing switch reads as closed. Because the field is read on
     * each call, a switch set after construction still takes effect.
     */
    private IActionSwitch mIActionSwitch = new IActionSwitch() {
        @Override
        public boolean isSwitchOpen() {
            return mActionSwitch != null && mActionSwitch.isSwitchOpen();
        }
    };

    /**
     * Creates a fresh CommonWebView from the activity and passes it to the full constructor.
     */
    public WebViewHepler(Activity context, ADModel adModel, View contextView, View rootView, TextView titleBar, IStartActivityListener callback, long timestamp) {
        this(context, new CommonWebView(context), adModel, contextView, rootView, titleBar, callback, timestamp);
    }

    public WebViewHepler(Activity context, ADModel adModel, View contextView, View rootView, TextView titleBar, IStartActivityListener callback) {
        this(context, new CommonWebView(context), adModel, contextView, rootView, titleBar, callback);
    }

    /**
     * Uses the current time as the click timestamp.
     */
    public WebViewHepler(Activity context, CommonWebView commonWebView, ADModel adModel, View contextView, View rootView, TextView titleBar, IStartActivityListener callback) {
        this(context, commonWebView, adModel, contextView, rootView, titleBar, callback, System.currentTimeMillis());
    }

    /**
     * If context, adModel or commonWebView is null, nothing is set up. Any exception inside the
     * try is logged and stops the remaining steps, while fields assigned before the failure keep
     * their values.
     */
    public WebViewHepler(Activity context, CommonWebView commonWebView, ADModel adModel, View contextView, final View rootView, final TextView titleBar, IStartActivityListener callback, long timestamp) {
        if (context != null && adModel != null && commonWebView != null) {
            webInterceptLayout = new SafeClickLayout(context, adModel.getPositionID());
            try {
                adModel.setReferrerClickTimestampSeconds(String.valueOf(timestamp));
                this.mADModel = adModel;
                this.mContext = context;
                this.mWebview = commonWebView;
                //初始化
                mAdHtmlWebChromeClient = new AdWebChromeClient(context, titleBar);
                mWebview.setWebChromeClient(mAdHtmlWebChromeClient);

                //手动添加拉活Activity ID
                if (callback != null) {
                    adModel.setIStartActivityListener(callback);
                }

                String materialID;
                // Top-view ads use the screen material ID, and all other ads use the material
                // UUID. The chosen value is passed to the page client.
                boolean isTopView = ADModel.isTopView(adModel.getFileTag());
                if (isTopView) {
                    materialID = adModel.getMaterialIdOfScreen();
                } else {
                    materialID = adModel.getMaterialUUID();
                }
                adHtmlWebViewClient = new AdHtmlWebViewClient(context, mWebview, mWebview,
                        adModel.getToken(), adModel.getAdUUID(), adModel.getPositionID(),
                        materialID, adModel);
                // The callback and switch wrappers are attached before the client is installed on
                // the WebView.
                adHtmlWebViewClient.setActionHandler(mH5Callback);
                adHtmlWebViewClient.setActionSwitch(mIActionSwitch);
                adHtmlWebViewClient.setTitleView(titleBar);
                mWebview.setWebViewClient(adHtmlWebViewClient);

                mH5AdvertManager = new H5Manager(context, adModel, reqId, mWebview, webInterceptLayout, false);
                mH5AdvertManager.setJsCallback(mH5Callback);
                // The same object is registered under two names so that pages using either name
                // reach it. clear removes all six names registered here.
                mWebview.addJavascriptInterface(mH5AdvertManager.getJsInterface(), "downloadAdScript");
                //同一接口也以“AppWebClient”名称注册
                mWebview.addJavascriptInterface(mH5AdvertManager.getJsInterface(), "AppWebClient");
                //获取广告信息接口
                mWebview.addJavascriptInterface(new AdInfoJsInterface(adModel), "vivoAdvertiseMent");
                //登录
                mAccountJsBridge = new AccountJsBridge(context, mWebview, adModel.getLinkUrl(), false);
                mWebview.addJavascriptInterface(mAccountJsBridge, "AccountInfo");
                //接口 H5Interface
                mWebview.addJavascriptInterface(mAccountJsBridge, "H5Interface");
                //微信分享接口
                if (ClassUtil.isExistClass("com.tencent.mm.opensdk.openapi.IWXAPI")) {
                    // Registered only when the WeChat OpenSDK IWXAPI class is on the classpath.
                    // The share bridge receives mActionDismiss as it stands at this point.
                    WxShareBridge shareBridge = new WxShareBridge(mWebview, adModel, mContext, mActionDismiss, reqId, false);
                    mWebview.addJavascriptInterface(shareBridge, "vivoAdJsInterface");
                }
                //设置View标识
                mWebview.setTag(WEBVIEW_TAG);
                // Other code can find these views by their tags. rootView is tagged only when
                // contextView is non-null.
                if (contextView != null) {
                    contextView.setTag(CONTENT_VIEW_TAG);
                    rootView.setTag(WEBVIEW_ROOT_TAG);
                }
                WebSettings settings = mWebview.getSettings();
                // Lets page media start without a user tap.
                settings.setMediaPlaybackRequiresUserGesture(false);
                settings.setDatabaseEnabled(true);
                settings.setGeolocationEnabled(true);
                settings.setGeolocationDatabasePath(context.getApplicationContext().getDir("v_geo_db", Context.MODE_PRIVATE).getPath());
                // JavaScript must be on, or the interfaces registered above are unreachable.
                settings.setJavaScriptEnabled(true);
                // A wide viewport combined with overview mode fits the page width to the screen.
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                settings.setSupportZoom(true);
                // 不显示缩放控控件
                settings.setBuiltInZoomControls(true);
                // Pinch zoom stays available through the built-in handling, but the on-screen zoom
                // buttons are hidden.
                settings.setDisplayZoomControls(false);
                CookieManager.getInstance().setAcceptCookie(true);
                // Third-party cookies are enabled per WebView, so this call needs this specific
                // instance.
                CookieManager.getInstance().setAcceptThirdPartyCookies(mWebview, true);
                rootView.setFocusable(false);
                rootView.setFocusableInTouchMode(false);
                // 监听虚拟键盘
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Example: with a root height of 2400 px and a 150 px title bar, a rootView of
                    // 2250 px sets the flag. If the keyboard then shrinks rootView to 1400 px,
                    // 1400 is less than 2250 while the flag is set, so the flag clears and
                    // rootView drops focus. The flag must be set again before another clear can
                    // happen.
                    @Override
                    public void onGlobalLayout() {
                        //判断当前是否弹出软键盘了
                        if (rootView.getHeight() == rootView.getRootView().getHeight() - titleBar.getHeight()) {
                            isFullScreen = true;
                        } else {
                            if (isFullScreen && rootView.getHeight() < rootView.getRootView().getHeight() - titleBar.getHeight()) {
                                isFullScreen = false;
                                rootView.clearFocus();
                            }
                        }

                    }
                });
                AndroidBug5497Workaround.assistActivity(context);
                //添加下载监听器
                AppDownloadMask downloadMask = new AppDownloadMask(context, adModel, mWebview, mH5AdvertManager, reqId);
                // Download requests from the page go through this mask, which gets the progress
                // listener held at this point.
                downloadMask.setProgressListener(iDownloadProgressListener);
                mWebview.setDownloadListener(downloadMask);

                //落地页使用SDK层的下载按钮
                List<AdButtonInfo> adBtnList = mADModel.getButtons();
                // Only the first button is considered. An empty list, a null list or any status
                // other than 0 leaves the bottom layout null.
                if (adBtnList != null && !adBtnList.isEmpty()) {
                    AdButtonInfo nativeAdBtn = adBtnList.get(0);
                    if (nativeAdBtn.getStatus() == 0) {
                        mBottomDownloadLayout = new BottomButtonLayout(context);
                        mBottomDownloadLayout.setBackgroundColor(context.getResources().getColor(R.color.Write));
                        mBottomDownloadLayout.setADModel(mADModel);
                        mBottomDownloadLayout.setReqId(reqId);
                        mBottomDownloadLayout.setH5Callback(mH5Callback);
                        if (iDownloadProgressListener != null) {
                            mBottomDownloadLayout.setiDownloadProgressListener(iDownloadProgressListener);
                        }
                        mBottomDownloadLayout.setVisibility(View.VISIBLE);
                        mBottomDownloadLayout.bindButton(nativeAdBtn);
                    }
                }

                //白名单刷新
                if (WhitelistManager.getInstance().isEnabled()) {
                    // The refresh runs asynchronously and only while the whitelist manager reports
                    // itself enabled.
                    WhitelistManager.getInstance().refreshAsync(context);
                }

            } catch (Exception e) {
                VADLog.e(TAG, "init webview error", e);
            }
        } else {
            // None of the fields are set, so every null-guarded method on this instance does
            // nothing.
            VOpenLog.e(TAG, "context is null or webViewBean is null");
        }
    }

    /**
     * Returns null after clear or when construction was skipped.
     */
    public WebView getCommonWebView() {
        return mWebview;
    }

    public boolean canGoBack() {
        if (mWebview != null) {
            return mWebview.canGoBack();
        }
        return false;
    }

    /**
     * Releases the button first, then the WebView, then H5Manager.
     */
    public void clear() {
        if (mBottomDownloadLayout != null) {
            mBottomDownloadLayout.release();
        }

        // All six interface names are removed so the page can no longer reach these objects. The
        // WebView is detached from its parent and emptied of children before destroy, and the
        // field is nulled afterwards.
        if (mWebview != null) {
            mWebview.removeJavascriptInterface("downloadAdScript");
            mWebview.removeJavascriptInterface("AppWebClient");
            mWebview.removeJavascriptInterface("vivoAdvertiseMent");
            mWebview.removeJavascriptInterface("AccountInfo");
            mWebview.removeJavascriptInterface("H5Interface");
            mWebview.removeJavascriptInterface("vivoAdJsInterface");
            if (mWebview.getParent() instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) mWebview.getParent();
                viewGroup.removeView(mWebview);
            }
            mWebview.removeAllViews();
            mWebview.destroy();
            mWebview.onPause();
            mWebview = null;
        }

        if (mH5AdvertManager != null) {
            mH5AdvertManager.release();
        }
    }

    public View getWebViewContainer() {
        return getWebViewContainer(false, null);
    }

    /**
     * Builds a RelativeLayout root holding a vertical LinearLayout, which holds the intercept
     * layout wrapping the WebView. Call this at most once, because a second call would add a
     * WebView that already has a parent. Weight 1 on a match-parent height lets the WebView give
     * up exactly the height of the 66 dp button below it.
     */
    public View getWebViewContainer(boolean insertContainer, LinearLayout layout) {
        RelativeLayout root = new RelativeLayout(mContext);
        root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout webViewLayout = new LinearLayout(mContext);
        webViewLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webViewLayout.setOrientation(LinearLayout.VERTICAL);
        webInterceptLayout.addView(mWebview);
        LinearLayout.LayoutParams paramsWebView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        webViewLayout.addView(webInterceptLayout, paramsWebView);
        // The button is 360 by 66 dp and centred. It goes into the caller's layout when
        // insertContainer is true, in which case that layout must be non-null; otherwise it goes
        // below the WebView.
        if(mBottomDownloadLayout != null){
            LinearLayout.LayoutParams paramsDownLoad = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(DensityUtils.dp2px(mContext, 360), DensityUtils.dp2px(mContext, 66)));
            paramsDownLoad.gravity = Gravity.CENTER;
            if (insertContainer) {
                layout.addView(mBottomDownloadLayout, paramsDownLoad);
            } else {
                webViewLayout.addView(mBottomDownloadLayout, paramsDownLoad);
            }
            root.addView(webViewLayout);

            ImageView maskImg = new ImageView(mContext);
            Drawable drawable1 = mContext.getResources().getDrawable(R.drawable.transparent_mask_img);
            maskImg.setImageDrawable(drawable1);

            // The 50 dp mask is pinned to the bottom with a 66 dp margin, so it covers the last 50
            // dp of web content just above the button strip. The margin is applied in both
            // branches.
            RelativeLayout.LayoutParams paramsMask = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50)));
            paramsMask.bottomMargin = DensityUtils.dp2px(mContext, 66);
            paramsMask.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            root.addView(maskImg, paramsMask);
        }
        else{
            root.addView(webViewLayout);
        }
        return root;
    }

    /***
     返回WebView
     */
    public void goBack() {
        if (mWebview != null) {
            mWebview.goBack();
        }
    }

    /***
     加载URL
     */
    public void loadUrl(String url) {
        // The page client gets the URL before loading starts, so it already knows the landing URL
        // when navigation callbacks arrive.
        if (adHtmlWebViewClient != null) {
            adHtmlWebViewClient.setPageUrl(url);
        }
        if (mWebview != null) {
            mWebview.loadUrl(url);
        }
    }

    /**
     * 将结果转交给WebChromeClient处理
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are relayed only to the chrome client.
        if(mAdHtmlWebChromeClient != null) {
            mAdHtmlWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onPause() {
        if (mWebview != null) {
            mWebview.onPause();
        }
    }

    /**
     * The WebView resumes first, and then the account bridge gets its resume hook together with
     * the page client.
     */
    public void onResume() {
        if (mWebview != null) {
            mWebview.onResume();
        }
        if (mAccountJsBridge != null) {
            mAccountJsBridge.onResume2(mWebview, adHtmlWebViewClient);
        }
    }

    /**
     * 设置下载条件，交给H5Manager处理
     */
    public void setDownloadCondition(IDownloadCondition listener) {
        if (mH5AdvertManager != null) {
            mH5AdvertManager.startDownload(listener);
        }
    }

    /****
     * 以下为支持自身控制拦截的设置属性
     *
     */
    public void setIntercept(boolean locked) {
        // Forwarded to the page client. Nothing happens if construction failed before that client
        // was created.
        if (adHtmlWebViewClient != null) {
            adHtmlWebViewClient.setPageLocked(locked);
        }
    }

    public void setMaxJumps(int maxJumpPageCount) {
        if (adHtmlWebViewClient != null) {
            adHtmlWebViewClient.setLockPageCount(maxJumpPageCount);
        }
    }

    /**
     * Forwarded to the chrome client created in the constructor.
     */
    public void setProgressListener(IProgressListener progressListener){
        if(mAdHtmlWebChromeClient != null){
            mAdHtmlWebChromeClient.setProgressListener(progressListener);
        }
    }

    /**
     * mH5Callback reads this field on each call, so setting it after construction works for
     * dismiss actions.
     */
    public void setActionDismiss(IActionDismiss iActionDismiss) {
        mActionDismiss = iActionDismiss;
    }

    public void setActionSwitch(IActionSwitch actionSwitch) {
        this.mActionSwitch = actionSwitch;
    }

    /**
     * Stored only. The constructor already handed the value held at that time to the download mask
     * and the bottom button.
     */
    public void setDownloadProgressListener(IDownloadProgressListener listener) {
        this.iDownloadProgressListener = listener;
    }

    /**
     * Stored only. H5Manager, the share bridge, the download mask and the bottom button received
     * reqId when the constructor ran.
     */
    public void setReqId(String reqId) {
        this.reqId = reqId;
    }
}
