/*
 * Loads a patch ad for the given position ids and delivers a ready view through
 * PatchNativeAdListener. loadAd builds request settings, and loadRealTimeAd runs on a worker:
 * network check, a main-thread timeout timer, request report, blocking wait for the server reply,
 * parsing, validity filtering, per-position fill reports, and a material fetch for the first ad
 * after sorting. On material success the view is built on the main thread, its close, countdown,
 * back, full-screen, click and exposure events go to the listener, and onAdReady fires.
 * mTimerClaimed decides whether the timer or the reply path reports the outcome, and every report
 * reads reqId, so set it before loadAd.
 */
package com.vivo.adsdk.ads.unified.patch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.vivo.adsdk.ads.AdError;
import com.vivo.adsdk.ads.api.IActionDismiss;
import com.vivo.adsdk.ads.config.PositionConfig;
import com.vivo.adsdk.ads.group.base.FeedAdParams;
import com.vivo.adsdk.ads.group.feed.vivo.VFeedAdResponse;
import com.vivo.adsdk.ads.info.InfoAdSettings;
import com.vivo.adsdk.ads.unified.common.DisLikeBean;
import com.vivo.adsdk.ads.unified.common.NativeAdBean;
import com.vivo.adsdk.ads.unified.patch.utils.PatchDataProcessUtil;
import com.vivo.adsdk.ads.unified.patch.utils.PatchDataReportUtil;
import com.vivo.adsdk.ads.unified.patch.utils.UIUtil;
import com.vivo.adsdk.ads.unified.patch.view.BasePatchNativeView;
import com.vivo.adsdk.ads.unified.patch.view.PatchNativeView;
import com.vivo.adsdk.common.imp.VivoADSDKImp;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.net.RequestTaskUtils;
import com.vivo.adsdk.common.net.VivoAdParseError;
import com.vivo.adsdk.common.net.AdErrorCode;
import com.vivo.adsdk.common.net.request.AdStringRequest;
import com.vivo.adsdk.common.parser.InfoAdParser;
import com.vivo.adsdk.common.util.Utils;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.VOpenLog;
import com.vivo.adsdk.common.util.VivoADSdkConfig;
import com.vivo.adsdk.common.util.thread.SafeRunnable;
import com.vivo.adsdk.common.util.thread.ThreadUtils;
import com.vivo.adsdk.common.web.WebViewPreloadHelper;
import com.vivo.adsdk.vivohttp.RequestCallback;
import com.vivo.ic.NetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class PatchInfoAd {

    public static final String TAG = PatchInfoAd.class.getSimpleName();

    /**
     * Value of getSupportNewDislike that makes the ready path fill the DisLikeBean from the model
     * and turn on custom feedback for the view.
     */
    private static final int NEW_DISLIKE = 1;
    /**
     * Created anew on each load that passes the network check; before the first such load it is
     * null, so early fail calls hand a null bean to onAdFailed.
     */
    private NativeAdBean mNativeAdBean;
    /**
     * Request id from setReqId; passed to every report, the bean, the responses and the click
     * helper.
     */
    private String reqId;
    /**
     * Reset to false at the start of each load; whichever of the timeout runnable and the reply
     * path first flips it to true owns the outcome, and the other returns without reporting.
     */
    private final AtomicBoolean mTimerClaimed = new AtomicBoolean(false);
    /**
     * Fires if loading runs past mMaxLoadTime; it reports one timeout per position id and then
     * calls fail, after which the load delivers no further result.
     */
    private final Runnable mADTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // Loses when the worker already claimed the flag after the future returned, so a late
            // timer does nothing.
            if (!mTimerClaimed.compareAndSet(false, true)) {
                return;
            }
            // One report per position id, each with the same reqId and reason, so two ids give two
            // identical timeout reports.
            List<String> mPositionList = mFeedAdParams.getPositionIdList();
            for (int i = 0; i < mPositionList.size(); i++) {
                //向媒体上报媒体所集成的广告方案超时
                PatchDataReportUtil.sdk2media(reqId, "0", "5", "get Ad Timeout");
            }
            // Runs on the main looper because mHandler is bound to it, so this onAdFailed is
            // delivered on the UI thread with error 13.
            fail(new AdError(13, "get Ad Timeout"));
        }
    };
    /**
     * Bound to the main looper: the timer and the view-building tasks run on the UI thread while
     * the load itself runs on a worker thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Overall load timeout in ms for the timer; the constructor may replace it with a position
     * config value, and setmMaxLoadTime can override it before a load.
     */
    private int mMaxLoadTime = 1500;
    /**
     * Upper bound in ms for the blocking wait on the request future; equal to the default
     * mMaxLoadTime, so with defaults either side can win the claim.
     */
    private int mAdQueryTimeout = 1500;
    private FeedAdParams mFeedAdParams;
    private PatchNativeAdListener mPatchNativeAdListener;
    private Context mContext;
    /**
     * Passed unchanged to the view factory together with mIsMediaControl; neither is read anywhere
     * else in this class.
     */
    private int mMediaType;
    /**
     * Handed to the built view through setActionDismiss.
     */
    private IActionDismiss mActionDismiss;
    private boolean mIsMediaControl;

    /**
     * Stores the collaborators and picks the load timeout; feedAdParams and its position list must
     * be non-null, as both are used without a check.
     */
    public PatchInfoAd(Context context, FeedAdParams feedAdParams,
                       PatchNativeAdListener patchNativeAdListener,
                       IActionDismiss dismiss, int mediaType, boolean isMediaControl) {
        mContext = context;
        mFeedAdParams = feedAdParams;
        mPatchNativeAdListener = patchNativeAdListener;
        mActionDismiss = dismiss;
        mMediaType = mediaType;
        mIsMediaControl = isMediaControl;

        // Walks the ids in order and takes the first config with a max load time above zero, e.g.
        // configs [null, 0, 3000, 2000] give 3000; if none qualify the 1500 default stays.
        List<String> positionIdList = feedAdParams.getPositionIdList();
        for (int i = 0; i < positionIdList.size(); i++) {
            PositionConfig mPositionConfig = VivoADSdkConfig.getInstance().getPositionConfigFromID(positionIdList.get(i));
            if (mPositionConfig != null && mPositionConfig.getMaxLoadTime() > 0) {
                setmMaxLoadTime(mPositionConfig.getMaxLoadTime());
                break;
            }
        }
    }

    /**
     * Builds and submits a GET request for the given ad type, carrying the settings' ext, position
     * id and app-store flag plus the feed's dislike support and extra args; the returned future is
     * what loadRealTimeAd blocks on, while the callback's onSuccess only logs.
     */
    private Future<String> requestAdInfo(InfoAdSettings infoAdSettings, int adType, String sourceAppend) {
        return
                AdStringRequest.from()
                        .setExt(infoAdSettings.getExt())
                        .setAdType(adType)
                        .setSourceAppend(sourceAppend)
                        .setPositionId(infoAdSettings.getPositionID())
                        .setNeedAppStoreVersionCode(infoAdSettings.isNeedAppStoreVersionCode())
                        .setSupportNewDislike(mFeedAdParams.getSupportNewDislike())
                        .requestGet()
                        .addParams(mFeedAdParams.getExtraArgs())
                        .setUrl(
                                RequestTaskUtils.getRequestUrl(
                                        adType))
                        .setRequestCallback(
                                new RequestCallback<String>() {
                                    @Override
                                    public void onFailed(int code, long responseContentLength) {
                                        VOpenLog.e(TAG,
                                                "get ReadTimeAd from server fail!! error code = " + code);
                                        // Reports error 14 directly from the request callback,
                                        // independently of mTimerClaimed and the pending timer.
                                        fail(new AdError(14, "request error"));
                                    }

                                    @Override
                                    public void onSuccess(String result) {
                                        VOpenLog.d(TAG, "request ad success");
                                    }
                                })
                        .submit();
    }

    /**
     * Forwards the error and the current bean to the listener if one is set; it is called from the
     * worker, the main-thread timer and the request callback, so the listener may be invoked off
     * the UI thread.
     */
    public void fail(AdError adError) {
        if (mPatchNativeAdListener != null) {
            mPatchNativeAdListener.onAdFailed(adError, mNativeAdBean);
        }
    }

    /**
     * Runs the whole load on the ad-info executor so the blocking future wait stays off the
     * caller's thread; errors are 11 for a poor network, 13 for the timer, 2 for no ad, 14 for a
     * failed request and 31 for parse or other failures.
     */
    private void loadRealTimeAd(final InfoAdSettings infoAdSettings) {
        ThreadUtils.adInfoExecute(new Runnable() {
            @Override
            public void run() {
                // Error code text sent with ssp2Sdk when parsing throws; stays empty if the
                // exception carries no AdErrorCode.
                String reportRet = "";
                // Re-arms the claim for this load before the timer is posted; a true value left
                // from an earlier load would make both the timer and the reply path return
                // silently.
                mTimerClaimed.set(false);
                // True once this worker owns the outcome, so the generic catch still reports an
                // error thrown after the claim instead of trying to claim again.
                boolean claimed = false;
                try {
                    // No connection, 2G or 3G ends the load before any request with error 11 and
                    // one failure report per position id; the timer is never posted on this path.
                    if (NetUtils.isConnectNull(mContext)
                            || Utils.is2G(mContext)
                            || Utils.is3G(mContext)) {
                        VOpenLog.d(TAG, "Not satisfied");
                        List<String> mPositionList = mFeedAdParams.getPositionIdList();
                        for (int i = 0; i < mPositionList.size(); i++) {
                            //向媒体上报媒体所集成的广告方案失败
                            PatchDataReportUtil.sdk2media(reqId, "0", "4", "Not satisfied");
                        }
                        // The bean is not created on this path, so the listener receives whatever
                        // bean an earlier load left, or null.
                        fail(new AdError(11, "Not satisfied"));
                        return;
                    }

                    //创建广告数据bean
                    mNativeAdBean = new NativeAdBean();
                    // The bean carries reqId and the joined position list so each listener
                    // callback can be tied to this load; the material step later adds its ids and
                    // token.
                    mNativeAdBean.setReqId(reqId);
                    mNativeAdBean.setPositionID(mFeedAdParams.getPositionListAsString());

                    // The timer starts before the request; it is cancelled after the future
                    // returns or when an exception is caught, so a parse path never triggers it.
                    mHandler.postDelayed(mADTimerRunnable, mMaxLoadTime);

                    // Reports the outgoing request once, keyed by the joined position list, before
                    // the request is submitted.
                    sdk2Ssp();

                    // The ad type comes from the settings built in loadAd, and the source append
                    // from the feed params.
                    Future<String> stringFuture =
                            requestAdInfo(infoAdSettings, infoAdSettings.getAdType(), mFeedAdParams.getSourceAppend());
                    // Blocks this worker thread for at most mAdQueryTimeout; a timeout throws and
                    // is caught by the last catch, which cancels the timer.
                    String jSon = stringFuture.get(mAdQueryTimeout, TimeUnit.MILLISECONDS);

                    // Cancels the timer if still pending; if it already ran or is running it holds
                    // the claim, and this worker returns without reporting.
                    mHandler.removeCallbacks(mADTimerRunnable);
                    if (!mTimerClaimed.compareAndSet(false, true)) {
                        return;
                    }
                    claimed = true;

                    // Parsing starts only after the claim, so a reply that arrives after the timer
                    // fired is dropped unparsed.
                    InfoAdParser parser =
                            new InfoAdParser(infoAdSettings.getAdType(), infoAdSettings.isCheck());
                    // A malformed body throws JSONException, and doParseData may throw
                    // VivoAdParseError; both are caught below with error 31 but send different
                    // reports.
                    JSONObject jsonObject = new JSONObject(jSon);
                    final List<ADModel> parseInfoAD = parser.doParseData(jsonObject);

                    // A null or empty parse result sends one 'no AD' report per position id, then
                    // error 2.
                    if (parseInfoAD == null || parseInfoAD.size() == 0) {
                        List<String> mPositionList = mFeedAdParams.getPositionIdList();
                        for (int i = 0; i < mPositionList.size(); i++) {
                            PatchDataReportUtil.sdk2media(reqId, "0", "6", "no AD");
                        }
                        fail(new AdError(2, "no AD"));
                        VOpenLog.d(TAG, "return ad list is empty");
                        return;
                    }

                    List<ADModel> adModelList = new ArrayList<>();
                    // Drops an ad only when it has a non-empty interval list and
                    // isWithinValidityPeriod is false; ads without intervals are always kept, e.g.
                    // three ads where one has intervals and is out of period leave two.
                    for (ADModel adModel : parseInfoAD) {
                        if ((adModel.getADIntervalList() != null
                                && !adModel.getADIntervalList().isEmpty())
                                && !adModel.isWithinValidityPeriod()) {
                            VOpenLog.d(TAG, "The ad is valid period");
                            continue;
                        }
                        adModelList.add(adModel);
                    }

                    // Everything filtered out gives error 2; unlike the empty-parse case, no
                    // per-position sdk2media report is sent here.
                    if (adModelList.size() == 0) {
                        fail(new AdError(2, "no AD"));
                        VOpenLog.d(TAG, "fit ad list is empty");
                        return;
                    }

                    // Sorts by ADModel's natural order; only the first element after sorting is
                    // used for materials and the view.
                    Collections.sort(adModelList);

                    List<VFeedAdResponse> adResponses = new ArrayList<>();
                    // Copy of the position ids from which each id that returned an ad is removed,
                    // leaving the ids that got nothing, e.g. ids [A, B, C] with ads for A and C
                    // leave [B].
                    List<String> mPositionListClone = new ArrayList<>(mFeedAdParams.getPositionIdList());
                    for (int i = 0; i < adModelList.size(); i++) {
                        ADModel adModel = adModelList.get(i);
                        //向media报告ssp返回广告
                        PatchDataReportUtil.ssp2Sdk(reqId, adModel.getPositionID(), adModel, "1", "");
                        adResponses.add(
                                new VFeedAdResponse(mContext, adModelList.get(i), mFeedAdParams, reqId, null, null));
                        // remove(Object) drops one occurrence, so a second ad for the same
                        // position changes nothing.
                        mPositionListClone.remove(adModel.getPositionID());
                    }

                    // Every leftover position gets both a no-fill ssp2Sdk report and a zero-fill
                    // sdk2media report.
                    for (int i = 0; i < mPositionListClone.size(); i++) {
                        //向media报告ssp无广告返回
                        PatchDataReportUtil.ssp2Sdk(reqId, mPositionListClone.get(i), null, "0", "6");
                        //向媒体上报媒体所集成的广告方案填充个数为0
                        PatchDataReportUtil.sdk2media(reqId, "0", "6", "ssp无广告返回");
                    }

                    //向media报告sdk返回广告
                    PatchDataReportUtil.sdk2media(reqId, "1", "", "");

                    // Fetches materials for the first sorted ad on the shared executor and returns
                    // without waiting; the timer was already cancelled, so this class puts no time
                    // limit on the download.
                    ThreadUtils.submitOnExecutor(new RequestTaskUtils.ADMaterialsRequest(
                            false,
                            adModelList.get(0),
                            new RequestTaskUtils.ADMaterialsRequestListener() {
                                @Override
                                public void onSuccess(ADModel adModel) {
                                    // A null model on success is ignored, so the listener then
                                    // gets neither onAdReady nor onAdFailed.
                                    if (adModel != null) {
                                        //保存广告数据
                                        VivoADSDKImp.getInstance().saveADToDB(adModel);
                                        if (mNativeAdBean != null) {
                                            // Fills the material uuid, ad uuid and token before
                                            // the view is built, so every later callback that
                                            // passes the bean carries them.
                                            mNativeAdBean.setAdMuuid(PatchDataProcessUtil.getMaterialUUID(adModel));
                                            mNativeAdBean.setAdUUID(adModel.getAdUUID());
                                            mNativeAdBean.setToken(adModel.getToken());
                                        }

                                        // View creation and listener wiring move to the main
                                        // thread, where views may be built.
                                        mHandler.post(new SafeRunnable(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (mPatchNativeAdListener != null) {
                                                            // Orientation is read when the view is built and
                                                            // passed to the factory with the media flags and the
                                                            // feed's view height.
                                                            boolean isPortraitScreen = UIUtil.isPortraitScreen(mContext);
                                                            BasePatchNativeView basePatchNativeView = new PatchNativeViewFactory()
                                                                    .createPatchNativeView(mContext, adModel,
                                                                            mIsMediaControl, mMediaType, mFeedAdParams.getViewHeight(), isPortraitScreen);
                                                            // When the factory returns no view for this model,
                                                            // nothing is reported to the listener.
                                                            if (basePatchNativeView != null) {
                                                                // The wrapper, not the inner view, is what every
                                                                // listener callback receives.
                                                                PatchNativeView patchNativeView = new PatchNativeView(mContext, basePatchNativeView);
                                                                basePatchNativeView.setActionDismiss(mActionDismiss);

                                                                //设置点击关闭按钮监听器
                                                                basePatchNativeView.setCloseListener(new BasePatchNativeView.CloseListener() {
                                                                    @Override
                                                                    public void onCloseClick() {
                                                                        // Unlike the countdown path, a close click leaves
                                                                        // the bean's close code as it was.
                                                                        mPatchNativeAdListener.onAdClose(patchNativeView, mNativeAdBean);
                                                                    }

                                                                    @Override
                                                                    public void onNotInterestedCloseClick() {
                                                                        // This path passes only the wrapper view, without
                                                                        // the bean.
                                                                        mPatchNativeAdListener.onAdNotInterestedClose(patchNativeView);
                                                                    }

                                                                    @Override
                                                                    public void onCustomFeedback(View customView) {
                                                                        // Passes the ad's JSON string with the custom view
                                                                        // so the listener has the model data for feedback.
                                                                        mPatchNativeAdListener.onCustomFeedback(customView, adModel.getJsonStr(), patchNativeView);
                                                                    }

                                                                    @Override
                                                                    public int getFeedbackLocation() {
                                                                        return mPatchNativeAdListener.getFeedbackLocation(patchNativeView);
                                                                    }
                                                                });

                                                                //设置倒计时点击关闭按钮监听器
                                                                basePatchNativeView.setCountdownListener(new BasePatchNativeView.CountdownListener() {
                                                                    @Override
                                                                    public void countdownClose(int closeCode) {
                                                                        // Stores the countdown's close code in the bean
                                                                        // before onAdClose, so the listener can read how the
                                                                        // ad closed.
                                                                        if (mNativeAdBean != null) {
                                                                            mNativeAdBean.setCloseCode(closeCode);
                                                                        }
                                                                        mPatchNativeAdListener.onAdClose(patchNativeView, mNativeAdBean);
                                                                    }
                                                                });

                                                                //设置返回监听器
                                                                basePatchNativeView.setBackListener(new BasePatchNativeView.BackListener() {
                                                                    @Override
                                                                    public void onBack() {
                                                                        // Back and full-screen both map to
                                                                        // onSwitchScreenOrientation with the wrapper view.
                                                                        mPatchNativeAdListener.onSwitchScreenOrientation(patchNativeView);
                                                                    }
                                                                });

                                                                //设置消息通知监听器
                                                                basePatchNativeView.setMessageListener(new BasePatchNativeView.MessageListener() {
                                                                    @Override
                                                                    public void onNotify() {
                                                                        mPatchNativeAdListener.onNotify();
                                                                    }
                                                                });

                                                                basePatchNativeView.setFullScreenListener(new BasePatchNativeView.FullScreenListener() {
                                                                    @Override
                                                                    public void onFullScreen(View view) {
                                                                        mPatchNativeAdListener.onSwitchScreenOrientation(patchNativeView);
                                                                    }
                                                                });

                                                                // The helper takes the inner view and turns its
                                                                // clicks and exposure into onAdClick and onAdShow
                                                                // with the wrapper and the bean.
                                                                PatchNativeClickHelper clickHelper = new PatchNativeClickHelper(mContext, adModel,
                                                                        reqId, mFeedAdParams);

                                                                //设置注册View
                                                                clickHelper.registerView(basePatchNativeView);

                                                                //设置广告View点击监听
                                                                clickHelper.setViewClickListener(new PatchNativeClickHelper.ViewClickListener() {
                                                                    @Override
                                                                    public void onClick(View view) {
                                                                        mPatchNativeAdListener.onAdClick(patchNativeView, mNativeAdBean);
                                                                    }
                                                                });

                                                                //设置曝光监听
                                                                clickHelper.setExposureListener(new PatchNativeClickHelper.ExposureListener() {
                                                                    @Override
                                                                    public void onExposure() {
                                                                        mPatchNativeAdListener.onAdShow(patchNativeView, mNativeAdBean);
                                                                    }
                                                                });
                                                                //开始预加载WebView
                                                                WebViewPreloadHelper.getInstance().startPreloadWebView(mContext, adModel);

                                                                //广告准备好
                                                                DisLikeBean disLikeBean = new DisLikeBean();
                                                                // The DisLikeBean is always passed to onAdReady but
                                                                // stays empty unless new dislike support equals
                                                                // NEW_DISLIKE; WebView preloading has already
                                                                // started by then.
                                                                if (mFeedAdParams.getSupportNewDislike() == NEW_DISLIKE) {
                                                                    disLikeBean.setDislikeInfoJson(adModel.getADDislikeInfosJson());
                                                                    disLikeBean.setDisLikeUrlH5(adModel.getDisLikeUrlH5());
                                                                    disLikeBean.setAdDeclareUrl(adModel.getAdDeclareUrl());
                                                                    disLikeBean.setDislikeUrl(adModel.getDislikeUrl());
                                                                    basePatchNativeView.setCustomFeedback(true);
                                                                }

                                                                mPatchNativeAdListener.onAdReady(patchNativeView, mNativeAdBean, disLikeBean);
                                                            }
                                                        }
                                                    }
                                                }));
                                    }
                                }

                                @Override
                                public void onFail(final int adMaterialsCode, long l) {
                                    // Material failure is reported on the main thread with the
                                    // download's own error code rather than one of the load codes.
                                    mHandler.post(
                                            new SafeRunnable(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            VOpenLog.e(
                                                                    TAG,
                                                                    "get material from server fail!! error code = "
                                                                            + adMaterialsCode);
                                                            if (mPatchNativeAdListener != null) {
                                                                mPatchNativeAdListener.
                                                                        onAdFailed(new AdError(adMaterialsCode, "下载素材失败"), mNativeAdBean);
                                                            }
                                                        }
                                                    }));
                                }
                            },
                            null,
                            true));

                } catch (VivoAdParseError vivoAdParseError) {
                    // Only the parse error's code, if any, is forwarded in the reports; the
                    // listener always gets 31.
                    AdErrorCode adErrorCode = vivoAdParseError.getDataLoadError();
                    if (adErrorCode != null) {
                        reportRet = "" + adErrorCode.getErrorCode();
                    }

                    List<String> mPositionList = mFeedAdParams.getPositionIdList();
                    // A null or empty position list skips the reports, but error 31 is still sent.
                    if (mPositionList != null && mPositionList.size() > 0) {
                        for (String positionId : mPositionList) {
                            PatchDataReportUtil.ssp2Sdk(reqId, positionId, null, "0", reportRet);
                        }
                    }
                    fail(new AdError(31, "parse ad error"));
                } catch (JSONException jSonException) {
                    // Malformed JSON sends one 'ad info error' report per position id, then error
                    // 31.
                    List<String> mPositionList = mFeedAdParams.getPositionIdList();
                    for (int i = 0; i < mPositionList.size(); i++) {
                        //向媒体上报广告数据解析出错
                        PatchDataReportUtil.sdk2media(reqId, "0", "7", "ad info error");
                    }
                    fail(new AdError(31, "ad info error"));

                } catch (Exception e) {
                    // Catches everything else, including the timeout, interrupt or execution
                    // failure of the future wait; e.g. the wait times out first, removeCallbacks
                    // cancels the timer, the claim succeeds and error 31 is sent.
                    VADLog.d(TAG, "get AdQueryTimeout", e);
                    mHandler.removeCallbacks(mADTimerRunnable);
                    // If the timer already claimed the outcome it has reported the timeout, so
                    // this worker returns without a second failure.
                    if (!claimed && !mTimerClaimed.compareAndSet(false, true)) {
                        return;
                    }
                    fail(new AdError(31, "load ad error"));
                }
            }
        });
    }

    /**
     * Reports the request from the SDK to the server side, keyed by the joined position list and
     * reqId.
     */
    private void sdk2Ssp() {
        PatchDataReportUtil.sdk2Ssp(mFeedAdParams.getPositionListAsString(), reqId);
    }

    /**
     * Builds settings from the media id and the joined position list, then starts the asynchronous
     * load; results arrive only through the listener.
     */
    public void loadAd() {
        InfoAdSettings cfg =
                new InfoAdSettings(mFeedAdParams.getMediaId(), mFeedAdParams.getPositionListAsString());
        loadRealTimeAd(cfg);
    }

    /**
     * Read by every report and stored in the bean, so it should be set before loadAd.
     */
    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    /**
     * Overrides the overall timeout in ms; it takes effect on loads started afterwards, since the
     * timer reads it when posted.
     */
    public void setmMaxLoadTime(int mMaxLoadTime) {
        this.mMaxLoadTime = mMaxLoadTime;
    }
}
