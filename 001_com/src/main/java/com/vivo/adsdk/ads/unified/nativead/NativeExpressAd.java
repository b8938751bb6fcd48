/*
 * Turns one ad JSON payload into a ready native ad view and hands the results to a
 * NativeExpressAdListener. The constructor stores the context, parameters and listener, then
 * initializes the SDK. loadAd checks the network, parses the JSON, keeps the first ad, and gives
 * it to a material download task on a background executor. When the download succeeds, the ad is
 * saved and a child view is built on the main thread. The child view is wrapped in a
 * NativeExpressView, its click, exposure and close events are routed to the listener, and then
 * onAdReady fires. Network, parse and download failures end in onAdFailed.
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
 * @Description: 自渲染广告类
 **/
@SuppressWarnings("unused")
public class NativeExpressAd {
    private static final String TAG = "NativeExpressAd";
    private Context context;
    private FeedAdParams feedAdParams;
    private NativeExpressAdListener nativeExpressAdListener;
     private IActionDismiss actionDismiss;
    /**
     * A random ID made once per instance; the data report and each click helper get the same
     * value, so every ad loaded by this object shares it.
     */
    private String adReqId = MD5Util.getRandowID15();
    /**
     * 当前页面是否由视频流开始播放
     * false:如果播放视频，则下一个视频自动播放
     */
    private boolean isMediaControl;

    /**
     * Bound to the main looper so view creation and the download callbacks reach the listener on
     * the UI thread; early failures inside loadAd do not go through it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
   /**
    * Media placement value passed unchanged to the child view factory; the media type constants
    * list the defined values.
    */
   private int mediaType;

   /**
     * 不感兴趣反馈弹窗出现位置，默认在信息流位置，信息流视频播放位置：0-信息流，1-负一屏
     */
   private int feedbackLocation;

    /**
     * Read from feedAdParams in the constructor and used only to initialize the SDK.
     */
    private String mediaId;

    /**
     * 初始化类
     *
     * @param context       Context实例
     * @param feedAdParams  信息流实例
     * @param adListener    信息流监听
     * @param actionDismiss 信息流不感兴趣接口
     * @param isMediaControl 当前页面是否由视频流开始播放, false:如果播放视频，则下一个视频自动播放
     * @param mediaType 当前媒体展示位置：VivoMediaType.MEDIA_TYPE_SDK_DEFAULT-信息流和搜索页默认，VivoMediaType.MEDIA_TYPE_NEGATIVE_ONE_SCREEN-负一屏
     */
    public NativeExpressAd(Context context, FeedAdParams feedAdParams, NativeExpressAdListener adListener,
                           IActionDismiss actionDismiss, boolean isMediaControl,int mediaType) {
        // If any required argument is null the object stays unconfigured: fields keep their
        // defaults and fail() does nothing because the listener is null.
        if (context == null || adListener == null || feedAdParams == null) {
            VOpenLog.w(TAG, "context or listener or adParams is null");
            return;
        }
        this.context = context;
        this.feedAdParams = feedAdParams;
        this.mediaId = feedAdParams.getMediaId();
        this.nativeExpressAdListener = adListener;
        this.actionDismiss = actionDismiss;
        this.isMediaControl=isMediaControl;
        this.mediaType=mediaType;

        // Initializes the SDK with the application context rather than the passed context,
        // together with the media ID taken from the parameters.
        VivoADSDK.getInstance().init(context.getApplicationContext(), mediaId);
    }

    /**
     * 拉取广告
     * @param adJson 广告数据
     */
    public void loadAd(String adJson) {
        // Network gate: with no connection, or on 2G or 3G, loading stops at once and error 11 is
        // reported synchronously on the caller's thread.
        if (NetUtils.isConnectNull(context) || Utils.is2G(context) || Utils.is3G(context)) {
            VOpenLog.d(TAG, "Not satisfied");
            fail(new AdError(11, "Not satisfied"));
            return;
        }

        try {
            // Malformed JSON throws JSONException and parser failures throw VivoAdParseError; both
            // are mapped to code 31 in the catches below.
            List<ADModel> adList = new CommonNativeInfoAdParser(1, true).doParseData(new JSONObject(adJson));
            // A null or empty list is reported as error 2, and nothing is downloaded.
            if (adList == null || adList.size() == 0) {
                fail(new AdError(2, "no AD"));
                VOpenLog.d(TAG, "return ad list is empty");
                return;
            }

            // Only the first parsed ad is used; any further entries in the list are ignored.
            ADModel adModel = adList.get(0);
            DataReportUtil.ssp2Sdk(adReqId, adModel.getPositionID(), adModel, "1", "");

            // The material download runs on a background executor, so loadAd returns before the ad
            // is ready and later results arrive only through the listener.
            ThreadUtils.submitOnExecutor(
                    new RequestTaskUtils.ADMaterialsRequest(false, adModel, new RequestTaskUtils.ADMaterialsRequestListener() {
                        @Override
                        public void onSuccess(final ADModel adModel) {
                            // A null model on success produces no callback at all, neither ready
                            // nor failed.
                            if (null != adModel) {
                                // Saved to the database on the callback thread, before the UI work
                                // is posted.
                                VivoADSDKImp.getInstance().saveADToDB(adModel);
                                mainHandler.post(new SafeRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Checked again on the main thread because the listener
                                        // stays null if the constructor returned early.
                                        if (nativeExpressAdListener != null) {
                                            // The factory picks the child view from the ad model
                                            // and media settings; the screen width falls back to 0
                                            // when feedAdParams is null. A null result means no
                                            // callback is sent.
                                            BaseNativeExpressChildView baseNativeExpressChildView =
                                                    BaseNativeChildViewFactory.createNativeExpressChildView(context, adModel,
                                                            isMediaControl, mediaType,feedbackLocation,feedAdParams!=null?feedAdParams.getMediaScreenWidth():0);
                                            if (baseNativeExpressChildView != null) {
                                                baseNativeExpressChildView.setActionDismiss(actionDismiss);
                                                // The helper is registered on the child view and is
                                                // given the shared adReqId and feed parameters.
                                                final CommonNativeClickHelper clickHelper = new CommonNativeClickHelper(context, adModel, adReqId, feedAdParams);

                                                clickHelper.registerView(baseNativeExpressChildView);
                                                // The click, show and close callbacks below report
                                                // this wrapper rather than the child view.
                                                final NativeExpressView nativeExpressView = new NativeExpressView(context, baseNativeExpressChildView);
                                                clickHelper.setViewClickListener(new CommonNativeClickHelper.ViewClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        nativeExpressAdListener.onAdClick(nativeExpressView);
                                                    }
                                                });
                                                clickHelper.setExposureListener(new CommonNativeClickHelper.ExposureListener() {
                                                    @Override
                                                    public void onExposure() {
                                                        nativeExpressAdListener.onAdShow(nativeExpressView);
                                                    }
                                                });
                                                baseNativeExpressChildView.setCloseListener(new BaseNativeExpressChildView.CloseListener() {
                                                    @Override
                                                    public void onCloseClick() {
                                                        nativeExpressAdListener.onAdClose(nativeExpressView);
                                                    }

                                                    @Override
                                                    public void onCustomFeedback(View mAdContainer) {
                                                        // Passes the child's container view, the ad's raw
                                                        // JSON string and the wrapper to the host's custom
                                                        // feedback handling.
                                                        nativeExpressAdListener.onCustomFeedback(mAdContainer, adModel.getJsonStr(), nativeExpressView);
                                                    }

                                                    @Override
                                                    public void onNotInterestedCloseClick() {
                                                        nativeExpressAdListener.onAdNotInterestedClose(nativeExpressView);
                                                    }

                                                    @Override
                                                    public int getFeedbackLocation() {
                                                        // The popup position is not stored here; each
                                                        // request asks the listener, passing the current
                                                        // wrapper.
                                                        return nativeExpressAdListener.getFeedbackLocation(nativeExpressView);
                                                    }
                                                });
                                                // Web view preloading starts before the ready
                                                // callback; canPreload is queried afterwards, just
                                                // before onAdReady.
                                                WebViewPreloadHelper.getInstance().startPreloadWebView(context,adModel);
                                                DisLikeBean disLikeBean = new DisLikeBean();
                                                // Only when this value is exactly 1 are the dislike
                                                // fields copied and custom feedback enabled on the
                                                // view; otherwise an empty DisLikeBean is still
                                                // passed to onAdReady.
                                                if (feedAdParams.getSupportNewDislike() == 1) {
                                                    disLikeBean.setDislikeInfoJson(adModel.getADDislikeInfosJson());
                                                    disLikeBean.setDisLikeUrlH5(adModel.getDisLikeUrlH5());
                                                    disLikeBean.setAdDeclareUrl(adModel.getAdDeclareUrl());
                                                    disLikeBean.setDislikeUrl(adModel.getDislikeUrl());
                                                    baseNativeExpressChildView.setCustomFeedback(true);
                                                }
                                                boolean canPreload=WebViewPreloadHelper.getInstance().canPreloadWebView(context,adModel);
                                                // The video flag and skip time come from
                                                // DataProcessUtil. The listener receives the
                                                // wrapper, UUID, dislike data, full model and
                                                // preload flag in one call.
                                                nativeExpressAdListener.onAdReady(nativeExpressView, adModel.getAdUUID(), DataProcessUtil.isVideo(adModel), DataProcessUtil.getPictureSkipTime(adModel), disLikeBean,adModel,canPreload);
                                            }
                                        }
                                    }
                                }));
                            }
                        }

                        @Override
                        public void onFail(final int errorCode, long timeUsage) {
                            // Download failures are posted to the main thread and forward the
                            // task's own error code with a fixed message.
                            mainHandler.post(new SafeRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    VOpenLog.e(TAG, "get material from server fail!! error code = " + errorCode);
                                    if (null != nativeExpressAdListener) {
                                        nativeExpressAdListener.onAdFailed(new AdError(errorCode, "下载素材失败"));
                                    }
                                }
                            }));
                        }
                    }, null, true));
        } catch (VivoAdParseError vivoAdParseError) {
            // Parse and JSON errors share code 31 and differ only in their message.
            fail(new AdError(31, "parse ad error"));
        } catch (JSONException e) {
            fail(new AdError(31, "ad info error"));
        } catch (Exception e) {
            // Catch-all for any other failure while parsing or submitting, logged with the
            // exception and reported as code 31; it must stay after the JSONException catch, or
            // that catch would not compile.
            VADLog.d(TAG, "get AdQueryTimeout",e);
            fail(new AdError(31, "load ad error"));
        }
    }

    /**
     * Public so callers can report an error themselves; it runs on the calling thread and does
     * nothing when the listener is null.
     */
    public void fail(AdError adError) {
        if (nativeExpressAdListener != null) {
            nativeExpressAdListener.onAdFailed(adError);
        }
    }
}
