/*
 * Loads one native express ad from a JSON response string, builds its child view through the
 * factory, and forwards the view's click, exposure, close and feedback events to a
 * NativeExpressAdListener. The constructor stores the context, params and listener and calls the
 * SDK init; loadAd then checks the network, parses, reports, announces the ready view and, unless
 * no-image mode is on, downloads materials on a worker thread. Material results come back through
 * mainHandler, so the view switch and the failure callback run on the main thread. onAdFailed can
 * therefore arrive after onAdReady when the material download fails.
 */
package com.vivo.adsdk.ads.unified.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.vivo.adsdk.ads.AdError;
import com.vivo.adsdk.ads.api.IActionDismiss;
import com.vivo.adsdk.ads.group.base.FeedAdParams;
import com.vivo.adsdk.ads.unified.common.BaseNativeChildViewFactory;
import com.vivo.adsdk.ads.unified.common.CommonNativeClickHelper;
import com.vivo.adsdk.ads.unified.common.DisLikeBean;
import com.vivo.adsdk.ads.unified.nativead.view.BaseNativeExpressChildView;
import com.vivo.adsdk.ads.unified.nativead.view.NativeExpressView;
import com.vivo.adsdk.common.VivoADSDK;
import com.vivo.adsdk.common.imp.VivoADSDKImp;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.net.RequestTaskUtils;
import com.vivo.adsdk.common.net.VivoAdParseError;
import com.vivo.adsdk.common.parser.CommonNativeInfoAdParser;
import com.vivo.adsdk.common.util.DataReportUtil;
import com.vivo.adsdk.common.util.MD5Util;
import com.vivo.adsdk.common.util.Utils;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.VOpenLog;
import com.vivo.adsdk.common.util.thread.SafeRunnable;
import com.vivo.adsdk.common.util.thread.ThreadUtils;
import com.vivo.adsdk.common.web.WebViewPreloadHelper;
import com.vivo.ic.NetUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 原生模板广告 图文和视频
 */
public class FeedNativeExpressAd {
    private static final String TAG = "FeedNativeExpressAd";
    private Context context;
    private String mediaId;
    /**
     * Main-looper handler; the material download callbacks post through it before touching the
     * view or the listener.
     */
    private Handler mainHandler;
    /**
     * Request id from MD5Util.getRandowID15, made once per instance and shared by the report call
     * and the click helper.
     */
    private String adReqId;
    private FeedAdParams feedAdParams;
    /**
     * Set by loadAd; it stays null if there is no listener or the factory returns null, which the
     * material success callback checks.
     */
    private BaseNativeExpressChildView mBaseNativeExpressChildView;
    private NativeExpressAdListener nativeExpressAdListener;
    private IActionDismiss actionDismiss;
    private boolean isMediaControl;
    /**
     * Passed to the child view factory; nothing in this class assigns it, so it holds 0.
     */
    private int feedbackLocation;
    private int mediaType;

    /**
     * 构造方法
     *
     * @param context
     * @param feedAdParams
     * @param adListener
     * @param actionDismiss
     * @param isMediaControl
     */
    public FeedNativeExpressAd(Context context, FeedAdParams feedAdParams, NativeExpressAdListener adListener,
                               IActionDismiss actionDismiss, boolean isMediaControl, int mediaType) {
        // The id and handler are set before the null check, so they exist even when the
        // constructor returns early and the other fields stay unset.
        this.adReqId = MD5Util.getRandowID15();
        this.mainHandler = new Handler(Looper.getMainLooper());

        if (context == null || adListener == null || feedAdParams == null) {
            VOpenLog.w(TAG, "context or listener or adParams is null");
            return;
        }

        this.context = context;
        this.feedAdParams = feedAdParams;
        this.mediaId = feedAdParams.getMediaId();
        this.nativeExpressAdListener = adListener;
        this.actionDismiss = actionDismiss;
        this.isMediaControl = isMediaControl;
        this.mediaType = mediaType;

        // Calls the SDK init with the application context on every construction.
        VivoADSDK.getInstance().init(context.getApplicationContext(), mediaId);
    }

    /**
     * 错误统一上报error
     *
     * @param error
     */
    public void fail(AdError error) {
        // Drops the error without any callback when no listener was given.
        if (nativeExpressAdListener != null) {
            nativeExpressAdListener.onAdFailed(error);
        }
    }

    /**
     * 加载广告数据
     *
     * @param params json数据
     */
    public void loadAd(String params) {
        // No connection, 2G or 3G all fail with code 11 before any parsing.
        if (NetUtils.isConnectNull(this.context) || Utils.is2G(this.context) || Utils.is3G(this.context)) {
            VOpenLog.d(TAG, "Not satisfied");
            fail(new AdError(11, "Not satisfied"));
            return;
        }

        // Reached when the constructor returned early; it also uses code 11.
        if (this.feedAdParams == null) {
            VOpenLog.d(TAG, "FeedAdParams is null");
            fail(new AdError(11, "FeedAdParams is null"));
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(params);
            CommonNativeInfoAdParser parser = new CommonNativeInfoAdParser(1, true);
            List<ADModel> adModels = parser.doParseData(jsonObject);

            // Code 2 covers a null or empty parse result; only the first model is used below.
            if (adModels == null || adModels.size() == 0) {
                fail(new AdError(2, "no AD"));
                VOpenLog.d(TAG, "return ad list is empty");
                return;
            }

            final ADModel model = adModels.get(0);

            // The load is reported with this instance's request id before the view is built.
            DataReportUtil.ssp2Sdk(adReqId, model.getPositionID(), model, "1", "");

            // Without a listener no view is built or announced, yet the material download below
            // still runs.
            if (nativeExpressAdListener != null) {
                mBaseNativeExpressChildView = BaseNativeChildViewFactory.createNativeExpressChildView(context, model, isMediaControl,
                        mediaType, feedbackLocation, feedAdParams.isNoImageMode(), feedAdParams.getMediaSceneType(), feedAdParams.isDarkMode(), feedAdParams != null ? feedAdParams.getMediaScreenWidth() : 0);
                // A null view from the factory skips the wiring and onAdReady without reporting a
                // failure.
                if (mBaseNativeExpressChildView != null) {
                    mBaseNativeExpressChildView.setActionDismiss(actionDismiss);
                    // The click helper gets the same request id and params, and its click and
                    // exposure callbacks both pass the wrapping NativeExpressView to the listener.
                    final CommonNativeClickHelper nativeClickHelper = new CommonNativeClickHelper(this.context, model, adReqId, feedAdParams);
                    nativeClickHelper.registerView(mBaseNativeExpressChildView);
                    final NativeExpressView nativeExpressView = new NativeExpressView(this.context, mBaseNativeExpressChildView, model);
                    nativeClickHelper.setViewClickListener(new CommonNativeClickHelper.ViewClickListener() {
                        @Override
                        public void onClick(View view) {
                            nativeExpressAdListener.onAdClick(nativeExpressView);
                        }
                    });
                    nativeClickHelper.setExposureListener(new CommonNativeClickHelper.ExposureListener() {
                        @Override
                        public void onExposure() {
                            nativeExpressAdListener.onAdShow(nativeExpressView);
                        }
                    });
                    // Close, feedback location, custom feedback and not-interested events from the
                    // child view all go to the listener with the same NativeExpressView.
                    mBaseNativeExpressChildView.setCloseListener(new BaseNativeExpressChildView.CloseListener() {
                        @Override
                        public int getFeedbackLocation() {
                            return nativeExpressAdListener.getFeedbackLocation(nativeExpressView);
                        }

                        @Override
                        public void onCloseClick() {
                            nativeExpressAdListener.onAdClose(nativeExpressView);
                        }

                        @Override
                        public void onCustomFeedback(View view) {
                            nativeExpressAdListener.onCustomFeedback(view, model.getJsonStr(), nativeExpressView);
                        }

                        @Override
                        public void onNotInterestedCloseClick() {
                            nativeExpressAdListener.onAdNotInterestedClose(nativeExpressView);
                        }
                    });

                    // The bean is always passed to onAdReady, but it is filled, and custom
                    // feedback turned on, only when the params report new dislike support 1.
                    DisLikeBean disLikeBean = new DisLikeBean();
                    if (feedAdParams.getSupportNewDislike() == 1) {
                        disLikeBean.setDislikeInfoJson(model.getADDislikeInfosJson());
                        disLikeBean.setDisLikeUrlH5(model.getDisLikeUrlH5());
                        disLikeBean.setAdDeclareUrl(model.getAdDeclareUrl());
                        disLikeBean.setDislikeUrl(model.getDislikeUrl());
                        mBaseNativeExpressChildView.setCustomFeedback(true);
                    }

                    // Called synchronously on the caller's thread, before any materials are
                    // downloaded.
                    nativeExpressAdListener.onAdReady(nativeExpressView, model.getAdUUID(), DataProcessUtil.isVideo(model),
                            DataProcessUtil.getPictureSkipTime(model), disLikeBean, model, WebViewPreloadHelper.getInstance().canPreloadWebView(context, model));
                }
            }

            //非无图模式需要下载素材
            if (!feedAdParams.isNoImageMode()) {
                // Runs on a worker; on success the model is saved to the database, and the view
                // leaves no-image mode on the main thread.
                ThreadUtils.submitOnExecutor(new RequestTaskUtils.ADMaterialsRequest(false, model,
                        new RequestTaskUtils.ADMaterialsRequestListener() {
                            @Override
                            public void onSuccess(ADModel adModel) {
                                if (null != adModel) {
                                    VivoADSDKImp.getInstance().saveADToDB(adModel);
                                    mainHandler.post(new SafeRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mBaseNativeExpressChildView != null) {
                                                mBaseNativeExpressChildView.changeNoImageMode(false);
                                            }
                                        }
                                    }));
                                }
                            }

                            @Override
                            public void onFail(final int error, long cost) {
                                // The failure is posted to the main thread and reported with the
                                // server error code, possibly after onAdReady has already fired.
                                mainHandler.post(new SafeRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        VOpenLog.e(TAG, "get material from server fail!! error code = " + error);
                                        if (nativeExpressAdListener != null) {
                                            nativeExpressAdListener.onAdFailed(new AdError(error, "下载素材失败"));
                                        }
                                    }
                                }));
                            }
                        }, null, true));
            }
        } catch (VivoAdParseError e) {
            // All three catches report code 31 with different messages, and only the general catch
            // also logs the exception.
            fail(new AdError(31, "parse ad error"));
        } catch (JSONException e) {
            fail(new AdError(31, "ad info error"));
        } catch (Exception e) {
            VADLog.d(TAG, "get AdQueryTimeout", e);
            fail(new AdError(31, "load ad error"));
        }

    }
}
