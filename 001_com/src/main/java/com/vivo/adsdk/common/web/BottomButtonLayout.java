/*
 * Shows one centered progress button on an ad web page and keeps its label, progress bar and click
 * action in step with an app's download state. The owner sets the ad model, and optionally the
 * request id, H5 callback and progress listener, then calls bindButton, which creates the button
 * and a DownloadStateService and registers this layout as its listener. Status callbacks feed
 * updateButton and start or stop a main-thread loop that queries the service every 200 ms;
 * progress callbacks move the bar. Clicks launch the app, open a store or web page, or start a
 * download, routed through the H5 callback when one is set; release ends the loop and frees the
 * service.
 */
package com.vivo.adsdk.common.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vivo.adsdk.ads.api.IActionDismiss;
import com.vivo.adsdk.ads.api.IDownloadProgressListener;
import com.vivo.adsdk.common.adview.ProgressButton;
import com.vivo.adsdk.common.imp.VivoADSDKImp;
import com.vivo.adsdk.common.model.ADAppInfo;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.model.AdButtonInfo;
import com.vivo.adsdk.common.util.ActivationDataUtil;
import com.vivo.adsdk.common.util.CommonHelper;
import com.vivo.adsdk.common.util.DataReportUtil;
import com.vivo.adsdk.common.util.DeepLinkUtil;
import com.vivo.adsdk.common.util.DensityUtils;
import com.vivo.adsdk.common.web.download.DownloadStateService;
import com.vivo.adsdk.common.web.jsbridge.JsCallback;

public class BottomButtonLayout extends RelativeLayout implements Handler.Callback,
        DownloadStateService.PkgDownloadListener {

    private ADModel adModel;
    /**
     * Main-looper handler with this view as its callback, so polling ticks and the service calls
     * they make run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);
    private ProgressButton button;
    private DownloadStateService webDialog;
    /**
     * Last status string from the service; only "1" keeps the polling loop alive and lets progress
     * reach the button.
     */
    private String downloadStatus = "";
    private IDownloadProgressListener progressListener;
    private JsCallback h5Callback;
    private String reqId;
    private boolean allowSilentDownload;
    /**
     * Stays -1 until the service reports a silent-download state; the not-installed click handler
     * downloads directly only when this equals 1 and silent download is allowed.
     */
    private int silentDownState = -1;

    public BottomButtonLayout(Context context) {
        super(context);
    }

    public BottomButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 1: refresh download progress while downloading
        if (1 == msg.what) {
            // Each tick queries the service and re-posts itself 200 ms later while downloadStatus
            // is still "1"; a status change away from "1" also removes the queued tick in
            // onPkgDownloadStatus.
            if (null != webDialog) {
                webDialog.queryDownloadProgress();
                if ("1".equals(downloadStatus)) {
                    handler.sendEmptyMessageDelayed(1, 200);
                }
            }
            return false;
        }

        if (2 == msg.what) {
            if (null != webDialog) {
                webDialog.downloadApp();
            }
            return false;
        }
        return false;
    }

    @Override
    public void onPkgDownloadProgress(String pkg, int progress) {
        // Progress is ignored unless the last status was "1", so a progress event arriving after a
        // status change cannot overwrite the button; the listener then receives status 1 with the
        // same progress.
        if ("1".equals(downloadStatus)) {
            updateButton("", true, allowSilentDownload, progress, "1");
            if (null != progressListener) {
                progressListener.onDownloadStatusChanges(Integer.parseInt("1"), progress);
            }
        }
    }

    @Override
    public void onPkgDownloadStatus(String pkg, String status) {
        // The status is stored before the button update so the polling check below and later
        // progress callbacks see it. Statuses "2", "3" and "4" draw a full bar and the rest an
        // empty one; "0" and "3" share a label, as do "8" and "9"; an unlisted status leaves the
        // button as it was but still stops polling.
        downloadStatus = status;
        if ("0".equals(status)) {
            updateButton("立即安装", false, allowSilentDownload, 0, status);
        } else if ("1".equals(status)) {
            updateButton("", true, allowSilentDownload, 0, status);
        } else if ("2".equals(status)) {
            updateButton("正在安装", false, allowSilentDownload, 100, status);
        } else if ("3".equals(status)) {
            updateButton("立即安装", false, allowSilentDownload, 100, status);
        } else if ("4".equals(status)) {
            updateButton("立即打开", false, allowSilentDownload, 100, status);
        } else if ("5".equals(status)) {
            updateButton("重新安装", false, allowSilentDownload, 0, status);
        } else if ("6".equals(status)) {
            updateButton("重新下载", false, allowSilentDownload, 0, status);
        } else if ("7".equals(status)) {
            updateButton("等待下载", false, allowSilentDownload, 0, status);
        } else if ("8".equals(status)) {
            updateButton("继续安装", false, allowSilentDownload, 0, status);
        } else if ("9".equals(status)) {
            updateButton("继续安装", false, allowSilentDownload, 0, status);
        } else if ("10".equals(status)) {
            updateButton("安装中", false, allowSilentDownload, 0, status);
        }
        // Status "1" posts an immediate tick that starts the 200 ms loop; any other status removes
        // a pending tick, which ends it.
        if ("1".equals(status)) {
            handler.sendEmptyMessageDelayed(1, 0);
        } else {
            handler.removeMessages(1);
        }
    }

    @Override
    public void onPkgSilentDownState(int pkgDownState) {
        silentDownState = pkgDownState;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void bindButton(final AdButtonInfo bottomButtonInfo) {
        // The button is 312 x 42 dp, centered both ways in this RelativeLayout.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                DensityUtils.dp2px(getContext(), 312),
                DensityUtils.dp2px(getContext(), 42));
        LayoutParams relativeParams = new LayoutParams(layoutParams);
        relativeParams.addRule(CENTER_HORIZONTAL);
        relativeParams.addRule(CENTER_VERTICAL);

        button = new ProgressButton(getContext(), null, android.R.style.Widget_ProgressBar_Horizontal);
        addView(button, relativeParams);
        int measuredWidth = button.getMeasuredWidth();
        int measuredHeight = button.getMeasuredHeight();

        // adModel must already be set through setADModel: it is passed to the service here and
        // dereferenced by updateButton and applyButtonStyle below.
        webDialog = new DownloadStateService(getContext(), adModel, false);
        // When the service needs a dismiss before acting, the H5 callback gets the runnable and
        // flag if one is set; otherwise the runnable runs at once.
        webDialog.setActionDismiss(new IActionDismiss() {
            @Override
            public void doActionDismiss(Runnable r, int actionFlag) {
                if (null != h5Callback) {
                    h5Callback.doActionDismiss(r, actionFlag);
                } else {
                    r.run();
                }
            }
        });

        webDialog.setListener(this);
        //设置后立即更新一次状态
        allowSilentDownload = VivoADSDKImp.getInstance().isAllowAppSilentDownload();
        // First draw, before any service callback: status "0" with a full bar, which also sets the
        // label and click action from the install state.
        updateButton("", false, allowSilentDownload, 100, "0");

        // Replaces the label just set by updateButton: a fixed label when an activation dialog
        // exists and the app is missing, else the server text when it is non-empty. The click
        // action is kept, and a later status callback carrying a label overwrites this text again.
        if (ActivationDataUtil.hasActivationDialog(adModel)) {
            String pkgName = adModel.getAppInfo() != null ? adModel.getAppInfo().getAppPackage() : "";
            boolean isAppInstalled = CommonHelper.isAppInstalled(getContext(), pkgName);
            if (!isAppInstalled) {
                button.setText("下载并打开");
            } else if (!TextUtils.isEmpty(bottomButtonInfo.getText())) {
                button.setText(bottomButtonInfo.getText());
            }
        } else if (!TextUtils.isEmpty(bottomButtonInfo.getText())) {
            button.setText(bottomButtonInfo.getText());
        }
        button.applyButtonStyle(adModel.getButtonStyle(), this);
    }

    /**
     * Recomputes the button for one status. The bar counts as unfinished when isNotifyDownload is
     * true or the status is "1", "6", "7" or "9". With isNotifyDownload true only the bar changes;
     * otherwise the label and the click listener are replaced, a non-empty text winning over each
     * branch's default label. The allowSilentDownload parameter shadows the field and is what the
     * click handler captures.
     */
    private void updateButton(String text, boolean isNotifyDownload, boolean allowSilentDownload, int progress, String downloadStatus) {
        button.setIsDownloadNotFinish(isNotifyDownload
                || "1".equals(downloadStatus)
                || "6".equals(downloadStatus)
                || "7".equals(downloadStatus)
                || "9".equals(downloadStatus));
        button.setProgress(progress);
        // Only a partial value stops the animation: 45 stops it, while 0 and 100 do not.
        if (progress > 0 && progress < 100) {
            if (null != button) {
                button.stopAnimation();
            }
        }
        if (!isNotifyDownload) {
            final int style = adModel.getAdStyle();
            final ADAppInfo appInfo = adModel.getAppInfo();
            boolean hasDeepLink = adModel.getDeepLink() != null;
            // isAppInstalled is true only when appInfo is non-null, so the installed branches
            // below can read appInfo.getAppPackage() inside their click handlers.
            boolean isAppInstalled = appInfo != null
                    && CommonHelper.isAppInstalled(getContext(), appInfo.getAppPackage());
            // Styles 2 and 5 open or install the app; other styles try the deep link and then a
            // web view, or hide this layout when the app is missing.
            if (style == 2
                    || style == 5) {
                if (isAppInstalled) {
                    if (hasDeepLink) {
                        if (!TextUtils.isEmpty(text)) {
                            button.setText(text);
                        } else {
                            button.setText("查看详情");
                        }
                        // The listener is set on this layout, not on the button, and each
                        // updateButton call replaces the previous one. The click is reported
                        // first; the deep link is tried and the app is launched only when
                        // dealDeeplink returns false.
                        setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (null != button) {
                                    button.stopAnimation();
                                }
                                DataReportUtil.clickLanding(reqId, adModel, "2", button.getText());
                                if (null != h5Callback) {
                                    // With an H5 callback the action is handed over with flag 100
                                    // so the page can dismiss first; without one the same action
                                    // runs directly.
                                    h5Callback.doActionDismiss(new Runnable() {
                                        @Override
                                        public void run() {
                                            boolean dealDeepLink = DeepLinkUtil.dealDeeplink(getContext(), adModel, null);
                                            if (!dealDeepLink) {
                                                CommonHelper.openApp(getContext(), appInfo.getAppPackage());
                                            }
                                        }
                                    }, 100);
                                } else {
                                    boolean dealDeepLink = DeepLinkUtil.dealDeeplink(getContext(), adModel, null);
                                    if (!dealDeepLink) {
                                        CommonHelper.openApp(getContext(), appInfo.getAppPackage());
                                    }
                                }
                            }
                        });
                    } else {
                        if (!TextUtils.isEmpty(text)) {
                            button.setText(text);
                        } else {
                            button.setText("立即打开");
                        }
                        setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (null != button) {
                                    button.stopAnimation();
                                }
                                DataReportUtil.clickLanding(reqId, adModel, "2", button.getText());
                                if (null != h5Callback) {
                                    h5Callback.doActionDismiss(new Runnable() {
                                        @Override
                                        public void run() {
                                            CommonHelper.openApp(getContext(), appInfo.getAppPackage());
                                        }
                                    }, 100);
                                } else {
                                    CommonHelper.openApp(getContext(), appInfo.getAppPackage());
                                }
                            }
                        });
                    }
                } else {
                    if (!TextUtils.isEmpty(text)) {
                        button.setText(text);
                    } else {
                        button.setText("立即安装");
                    }
                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != button) {
                                button.stopAnimation();
                            }
                            DataReportUtil.clickLanding(reqId, adModel, "2", button.getText());
                            // Direct download needs both the flag captured at update time and a
                            // service state of 1; otherwise the store opens, through the H5
                            // callback with flag 101 when one is set.
                            if (allowSilentDownload && silentDownState == 1) {
                                webDialog.downloadApp();
                            } else if (null != h5Callback) {
                                h5Callback.doActionDismiss(new Runnable() {
                                    @Override
                                    public void run() {
                                        CommonHelper.openAppStore(getContext(), adModel, true);
                                    }
                                }, 101);
                            } else {
                                CommonHelper.openAppStore(getContext(), adModel, true);
                            }
                        }
                    });
                }
            } else {
                if (isAppInstalled) {
                    if (!TextUtils.isEmpty(text)) {
                        button.setText(text);
                    } else {
                        button.setText("查看详情");
                    }
                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != button) {
                                button.stopAnimation();
                            }
                            DataReportUtil.clickLanding(reqId, adModel, "2", button.getText());
                            if (null != h5Callback) {
                                // Same deep-link-first order, but the fallback opens the ad in a
                                // web view and the H5 flag is 6.
                                h5Callback.doActionDismiss(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean dealDeeplink = DeepLinkUtil.dealDeeplink(getContext(), adModel, null);
                                        if (!dealDeeplink) {
                                            CommonHelper.openUrlInWebView(getContext(), adModel, "",
                                                    null, false, null, reqId);
                                        }
                                    }
                                }, 6);
                            } else {
                                boolean dealDeeplink = DeepLinkUtil.dealDeeplink(getContext(), adModel, null);
                                if (!dealDeeplink) {
                                    CommonHelper.openUrlInWebView(getContext(), adModel, "",
                                            null, false, null, reqId);
                                }
                            }
                        }
                    });
                } else {
                    // Hides the whole layout; no code in this class sets it visible again, so a
                    // later call that finds the app installed sets a listener on a hidden view.
                    setVisibility(GONE);
                }
            }
        }
    }

    public void setADModel(ADModel adModel) {
        this.adModel = adModel;
    }

    public String getReqId() {
        return reqId;
    }

    public void setiDownloadProgressListener(IDownloadProgressListener listener) {
        progressListener = listener;
    }

    public void setH5Callback(JsCallback h5Callback) {
        this.h5Callback = h5Callback;
    }

    public void release() {
        // Removing all messages ends the polling loop and any pending download message, so no tick
        // reaches the service after it is released.
        handler.removeCallbacksAndMessages(null);
        if (null != webDialog) {
            webDialog.release();
        }
        if (null != button) {
            button.stopAnimation();
        }
    }
}
