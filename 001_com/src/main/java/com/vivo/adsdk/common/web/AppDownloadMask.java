/*
 * Intercepts WebView download requests on an ad landing page, checks the page against a download
 * whitelist, and asks the server on a background executor which app the link belongs to. While
 * that query runs, a full-screen dimming popup is shown. Showing it, dismissing it, binding app
 * info and setting the icon all go through DownloadHandler messages 1 to 4, so view work runs on
 * the thread whose looper the handler was built with. Each outcome is posted as a status/reason
 * report, with a toast where one is shown: blocked page, resolved app, empty answer, failure or
 * timeout. Once app info is bound, the download button either starts a DownloadStateService
 * download or opens the app store through H5Manager, depending on the silent-download setting read
 * at construction.
 */
package com.vivo.adsdk.common.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.api.IActionDismiss;
import com.vivo.adsdk.ads.api.IDownloadProgressListener;
import com.vivo.adsdk.common.popup.ToastHelper;
import com.vivo.adsdk.common.imp.VivoADSDKImp;
import com.vivo.adsdk.common.model.ADAppInfo;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.net.ViVoADRequestUrl;
import com.vivo.adsdk.common.net.request.DownloadBlockRequest;
import com.vivo.adsdk.common.net.request.ReportRequest;
import com.vivo.adsdk.common.util.CommonHelper;
import com.vivo.adsdk.common.util.DataReportUtil;
import com.vivo.adsdk.common.util.LoadBitmapCallable;
import com.vivo.adsdk.common.util.Utils;
import com.vivo.adsdk.common.util.thread.ThreadUtils;
import com.vivo.adsdk.common.web.download.DownloadStateService;
import com.vivo.adsdk.common.web.jsbridge.H5Manager;
import com.vivo.adsdk.common.web.whitelist.WhitelistManager;
import com.vivo.adsdk.vivohttp.RequestCallback;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * 应用下载蒙层
 */
public class AppDownloadMask implements DownloadListener {

    /**
     * Holds the mask only weakly, so a pending message does not keep the mask and its context
     * alive; messages that arrive after the mask is collected are dropped.
     */
    public static class DownloadHandler extends Handler {

        private WeakReference<AppDownloadMask> mRef;

        public DownloadHandler(AppDownloadMask maskView) {
            mRef = new WeakReference<>(maskView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppDownloadMask maskView = mRef.get();
            if (maskView == null) {
                return;
            }
            // Codes 3 and 4 expect obj to hold an ADAppInfo and a Bitmap respectively; any other
            // code is ignored.
            switch (msg.what) {
                case 1:
                    // 显示蒙层
                    maskView.showMask();
                    break;
                case 2:
                    // 隐藏蒙层
                    maskView.dismissMask();
                    break;
                case 3:
                    // 显示应用信息
                    ADAppInfo adAppInfo = (ADAppInfo) msg.obj;
                    maskView.bindAppInfo(adAppInfo);
                    break;
                case 4:
                    // Looks the icon up in the current maskView, which showMask replaces each time
                    // it builds a new popup.
                    ImageView imageView = (ImageView) maskView.maskView.findViewById(R.id.landing_apk_icon);
                    Bitmap bitmap = (Bitmap) msg.obj;
                    imageView.setImageBitmap(bitmap);
            }
        }
    }


    private Context mContext;
    private DownloadHandler mHandler;
    private ADModel mADModel;
    private View maskView;
    private WebView webView;
    private H5Manager webCallback;

    private PopupWindow mPopupWindow;
    /**
     * When non-null, receives repeated progress-0 updates while a download query is in flight.
     */
    private AdWebChromeClient progressCallback;
    /**
     * Read once at construction; later changes to the SDK setting do not affect this mask.
     */
    private boolean silentDownloadAllowed;
    private String sourceTag;
    /**
     * Optional; set through setProgressListener and consulted only when a silent download reports
     * progress.
     */
    private IDownloadProgressListener progressListener;

    public AppDownloadMask(Context context, ADModel adModel, WebView webView,
                           H5Manager webCallback, String sourceTag) {
        this.mContext = context;
        this.mADModel = adModel;
        this.webView = webView;
        this.webCallback = webCallback;
        this.silentDownloadAllowed = VivoADSDKImp.getInstance().isAllowAppSilentDownload();
        this.mHandler = new DownloadHandler(this);
        this.sourceTag = sourceTag;
    }

    /**
     * True from the start of queryDownloadUrl until either request callback clears it; it can also
     * be set through setDownloading.
     */
    private boolean downloading = false;

    /**
     * Builds the report parameters, then either blocks the download when the page is not
     * whitelisted or hands the query to a background executor; it returns without doing anything
     * when the ad model or WebView is missing.
     */
    @Override
    public void onDownloadStart(final String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        if (mADModel == null || webView == null) {
            return;
        }

        String pageUrl = "";
        // A failure from getUrl is swallowed and leaves pageUrl as the empty string for the
        // whitelist check and the report.
        try {
            pageUrl = webView.getUrl();
        } catch (Exception e) {
            // do nothing
        }

        // The same map travels into the query callbacks, which add status, reason and packageName
        // before reporting.
        HashMap<String, String> params = new HashMap<>();

        params.put("uuid", mADModel.getAdUUID());
        params.put("token", mADModel.getToken());
        params.put("puuid", mADModel.getPositionID());
        String m_uuid = mADModel.getMaterialIdOfScreen();
        // muuid is included only when the screen material id is non-empty.
        if (!TextUtils.isEmpty(m_uuid)) {
            params.put("muuid", m_uuid);
        }

        // Both URLs are passed through Utils.safeEncode before they go into the report.
        params.put("url", Utils.safeEncode(pageUrl));
        params.put("download_url", Utils.safeEncode(url));

        // A blocked page gets a toast, a report with status 1 and reason 7, and a whitelist-block
        // data report, and the mask is never shown.
        if (!WhitelistManager.getInstance().isDownloadAllowed(pageUrl)) {
            ToastHelper.showToast(mContext,"当前安全设置不允许该页面进行文件下载!", Toast.LENGTH_LONG);
            params.put("status", "1");
            params.put("reason", "7");
            ReportRequest.from().setAppendGeneralInfo(true)
                    .setNeedCiper(true).setUrl("https://adlog.example/h5_SelfDownload").addPostParams(params)
                    .requestPost().submit();
            DataReportUtil.reportWebViewWhiteListBlock(sourceTag, mADModel, 2, pageUrl);
            return;
        }

        // Copied into a final local because pageUrl is reassigned above and so cannot be captured
        // by the anonymous Callable.
        final String finalPageUrl = pageUrl;
        // The query runs on an executor thread; queryDownloadUrl posts mask changes back through
        // mHandler rather than touching views itself.
        ThreadUtils.submitOnExecutor(new Callable<Object>() {
            @Override
            public Object call() {
                queryDownloadUrl(mADModel, url, finalPageUrl, params);
                return null;
            }
        });
    }

    private void showMask() {
        // Inflated only when a popup is built, so later messages act on the view that is shown.
        // A popup is created and displayed only when none is showing; one that was never shown
        // or was dismissed is replaced by a new one.
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            maskView = LayoutInflater.from(mContext).inflate(R.layout.popin_mask, null, false);
            // The last argument makes the popup focusable, so it takes key and touch focus from
            // the page beneath.
            mPopupWindow = new PopupWindow(maskView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
            Drawable drawable = new ColorDrawable(Color.GRAY);
            // Alpha 152 out of 255 leaves the gray background translucent over the page.
            drawable.setAlpha(152);
            mPopupWindow.setBackgroundDrawable(drawable);
            mPopupWindow.setTouchable(true);
            //点击蒙层不让穿透
            mPopupWindow.setFocusable(true);
            // Returning false lets every touch continue to the popup's normal handling.
            mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            // Showing is skipped for a finishing Activity, and any exception from showAsDropDown
            // is swallowed, leaving the popup created but not showing.
            try {
                if (mContext instanceof Activity) {
                    if (!((Activity) mContext).isFinishing()) {
                        mPopupWindow.showAsDropDown(maskView);
                    }
                } else {
                    mPopupWindow.showAsDropDown(maskView);
                }
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    /**
     * Runs on the executor thread: it posts message 1 to show the mask, marks downloading, and
     * submits the block-query request with a 3-second connect timeout. Its callback reports the
     * outcome and posts message 3 or 2; only a non-empty download URL counts as success.
     */
    private void queryDownloadUrl(final ADModel adModel, String url, String pageUrl, final HashMap<String, String> params) {
        // Sent before the request so the mask appears while the server is being consulted.
        mHandler.sendEmptyMessage(1);
        downloading = true;
        DownloadBlockRequest.from(mContext).setAdModel(mADModel).addPostParams(
                pageUrl,
                url)
                .setUrl(ViVoADRequestUrl.QUERY_DOWNLOAD_URL)
                .setConnectTimeout(3 * 1000)
                .requestPost().setRequestCallback(new RequestCallback<ADAppInfo>() {
            @Override
            public void onSuccess(ADAppInfo result) {
                downloading = false;
                // An answer with an empty download URL is treated as a refusal: status 1 and
                // reason 10, the mask is dismissed, and a toast names the ad's link URL.
                if (!TextUtils.isEmpty(result.getDownloadUrl())) {
                    Message message = new Message();
                    message.what = 3;
                    message.obj = result;
                    mHandler.sendMessage(message);
                    // On success the report adds status 0 and the resolved package name.
                    params.put("status", "0");
                    params.put("packageName", result.getAppPackage());
                    ReportRequest.from().setAppendGeneralInfo(true)
                            .setNeedCiper(true).setUrl("https://adlog.example/h5_SelfDownload").addPostParams(params)
                            .requestPost().submit();
                } else {
                    params.put("status", "1");
                    params.put("reason", "10");
                    ReportRequest.from().setAppendGeneralInfo(true)
                            .setNeedCiper(true).setUrl("https://adlog.example/h5_SelfDownload").addPostParams(params)
                            .requestPost().submit();
                    mHandler.sendEmptyMessage(2);
                    ToastHelper.showToast(mContext,"不支持未经许可的文件下载" + adModel.getLinkUrl(), Toast
                            .LENGTH_LONG);
                }
            }

            @Override
            public void onFailed(int errorCode, long cost) {
                downloading = false;
                mHandler.sendEmptyMessage(2);
                // A failure whose cost is 3000 or more, the same figure as the connect timeout, is
                // reported as a timeout with reason 8; quicker failures get reason 10 and a
                // generic error toast.
                if (cost >= 3000) {
                    ToastHelper.showToast(mContext,"处理超时", Toast.LENGTH_LONG);
                    params.put("status", "1");
                    params.put("reason", "8");
                    ReportRequest.from().setAppendGeneralInfo(true)
                            .setNeedCiper(true).setUrl("https://adlog.example/h5_SelfDownload").addPostParams(params)
                            .requestPost().submit();
                } else {
                    params.put("status", "1");
                    params.put("reason", "10");
                    ReportRequest.from().setAppendGeneralInfo(true)
                            .setNeedCiper(true).setUrl("https://adlog.example/h5_SelfDownload").addPostParams(params)
                            .requestPost().submit();
                    ToastHelper.showToast(mContext,"请求出错", Toast.LENGTH_LONG);
                }
            }
        }).submit();
        // With a progress callback set, the executor thread keeps reporting progress 0 until a
        // request callback clears downloading.
        if (progressCallback != null) {
            while (downloading) {
                progressCallback.onProgressChanged(webView, 0);
            }
        }
    }

    /**
     * Nulls the popup after dismissing it so the next showMask builds a fresh one; when nothing is
     * showing, the call does nothing.
     */
    public void dismissMask() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    /**
     * Called through message 3 and relies on maskView from an earlier showMask. It swaps the
     * waiting text for the button row, fills in name and size, loads the icon in the background
     * and wires up the click handlers.
     */
    public void bindAppInfo(final ADAppInfo appInfo) {
        maskView.findViewById(R.id.mask_text_layout).setVisibility(View.INVISIBLE);
        maskView.findViewById(R.id.mask_btn_layout).setVisibility(View.VISIBLE);
        // A tap on the mask itself dismisses it through message 2.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(2);
            }
        });

        TextView apkNameView = (TextView) maskView.findViewById(R.id.landing_apk_name);
        apkNameView.setText(appInfo.getName());

        // The icon arrives later through iconLoadCallback as message 4; a failed load leaves the
        // icon unset.
        ThreadUtils.submitOnExecutor(new LoadBitmapCallable(appInfo.getIconUrl(), iconLoadCallback));

        TextView apkSizeView = (TextView) maskView.findViewById(R.id.landing_apk_size);
        // The size is divided by 1024 and shown with two decimals plus MB. For example, 20480
        // gives 20.00MB, and 512 gives .50MB because the pattern has no required integer digit.
        DecimalFormat df = new DecimalFormat("#.00");
        apkSizeView.setText(df.format(appInfo.getSize() * 1.0 / 1024) + "MB");

        maskView.findViewById(R.id.mask_btn_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mask is dismissed before either download path starts.
                mHandler.sendEmptyMessage(2);
                // With silent download allowed, the resolved app info is stored on the ad model
                // and DownloadStateService downloads the app directly; otherwise the app store is
                // opened.
                if (silentAllowedOf(AppDownloadMask.this)) {
                    adModelOf(AppDownloadMask.this).setAppInfo(appInfo.getJsonStr());
                    DownloadStateService downloadService = new DownloadStateService(contextOf(AppDownloadMask.this), adModelOf(AppDownloadMask.this), true);
                    // Dismiss actions requested by the service are forwarded to H5Manager only
                    // when one was supplied.
                    downloadService.setActionDismiss(new IActionDismiss() {
                        @Override
                        public void doActionDismiss(Runnable r, int delayTime) {
                            if (webCallbackOf(AppDownloadMask.this) != null) {
                                webCallbackOf(AppDownloadMask.this).postActionDismiss(r, delayTime);
                            }
                        }
                    });
                    downloadService.setListener(new DownloadStateService.PkgDownloadListener() {
                        @Override
                        public void onPkgDownloadProgress(String pkg, int progress) {
                            // Progress is forwarded with status 1; the package-status and
                            // silent-state events are ignored.
                            if(progressListenerOf(AppDownloadMask.this) != null){
                                progressListenerOf(AppDownloadMask.this).onDownloadStatusChanges(Integer.parseInt("1"), progress);
                            }
                        }

                        @Override
                        public void onPkgDownloadStatus(String s, String s1) {

                        }

                        @Override
                        public void onPkgSilentDownState(int i) {

                        }
                    });
                    downloadService.downloadApp();
                } else {
                    // Without an H5Manager, the non-silent path does nothing beyond dismissing the
                    // mask; with one, the store is opened through postActionDismiss with delay
                    // 101.
                    if (webCallbackOf(AppDownloadMask.this) != null) {
                        webCallbackOf(AppDownloadMask.this).postActionDismiss(new Runnable() {
                            @Override
                            public void run() {
                                CommonHelper.openAppStore(contextOf(AppDownloadMask.this),
                                        appInfo.getAppPackage(),
                                        appInfo.getEncryptParam(),
                                        appInfo.getThirdStParam(),
                                        appInfo.getApkId() + "", true, null,
                                        adModelOf(AppDownloadMask.this)
                                                .getInstallReferrer());
                            }
                        }, 101);
                    }
                }
            }
        });
    }

    /**
     * Only posts the loaded bitmap as message 4, leaving the ImageView update to the handler.
     */
    private LoadBitmapCallable.LoadBitmapCallback iconLoadCallback = new LoadBitmapCallable.LoadBitmapCallback() {
        @Override
        public void onSuccess(Bitmap bitmap, String url) {
            Message message = new Message();
            message.what = 4;
            message.obj = bitmap;
            mHandler.sendMessage(message);
        }

        @Override
        public void onFail(String url) {
        }
    };

    public void setProgressListener(IDownloadProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * These static accessors expose private state and methods to any caller holding a mask
     * instance; they add no checks of their own.
     */
    public static DownloadHandler handlerOf(AppDownloadMask mask) {
        return mask.mHandler;
    }

    public static View maskViewOf(AppDownloadMask mask){
        return mask.maskView;
    }

    public static Context contextOf(AppDownloadMask mask) {
        return mask.mContext;
    }

    public static boolean silentAllowedOf(AppDownloadMask mask) {
        return mask.silentDownloadAllowed;
    }

    public static ADModel adModelOf(AppDownloadMask mask) {
        return mask.mADModel;
    }

    public static H5Manager webCallbackOf(AppDownloadMask mask) {
        return mask.webCallback;
    }

    public static IDownloadProgressListener progressListenerOf(AppDownloadMask mask) {
        return mask.progressListener;
    }

    public static void showMaskFor(AppDownloadMask mask) {
        mask.showMask();
    }

    /**
     * Returns the value it was given.
     */
    public static boolean setDownloading(AppDownloadMask mask, boolean downloading) {
        mask.downloading = downloading;
        return downloading;
    }

    public static void queryDownloadUrlFor(AppDownloadMask mask, ADModel adModel, String url, String pageUrl, final HashMap<String, String> params){
        mask.queryDownloadUrl(adModel, url, pageUrl, params);
    }
}
