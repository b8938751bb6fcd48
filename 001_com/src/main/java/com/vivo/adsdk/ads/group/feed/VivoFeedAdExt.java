/*
 * Entry point a host uses to request feed ads. The constructor keeps the listener even when other
 * arguments are null and initialises the SDK with the media id. loadAd first reports the request
 * and wraps the listener. It then checks context, params, position ids and media id in that order,
 * stopping with error 30 at the first one missing. Otherwise it starts a FeedAdLoader and asks for
 * a media config refresh. Dismiss and switch actions must be set before loadAd for the loader to
 * receive them.
 */
package com.vivo.adsdk.ads.group.feed;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.adsdk.ads.AdError;
import com.vivo.adsdk.ads.api.IActionDismiss;
import com.vivo.adsdk.ads.api.IActionSwitch;
import com.vivo.adsdk.ads.group.base.FeedAdParams;
import com.vivo.adsdk.ads.group.base.FeedAdWrap;
import com.vivo.adsdk.common.VivoADSDK;
import com.vivo.adsdk.common.imp.VivoADSDKImp;
import com.vivo.adsdk.common.util.DataReportUtil;
import com.vivo.adsdk.common.util.MD5Util;
import com.vivo.adsdk.common.util.VOpenLog;

import java.util.List;

public class VivoFeedAdExt {

    private static final String TAG = "VivoNativeAdExt";

    private Context mContext;
    private FeedAdParams mParams;
    private String mMediaId;
    /**
     * Created once for each instance, so every loadAd call on the same object reuses this request
     * id.
     */
    private String adReqId = MD5Util.getRandowID15();

    private IActionDismiss mActionDismiss;
    private IActionSwitch mActionSwitch;
    private FeedAdListener mListener;
    private FeedAdListener mAdListener;
    private FeedAdWrap mBaseNativeAdWrap;

    public VivoFeedAdExt(Context context, FeedAdParams feedAdParams, FeedAdListener feedAdListener) {
        // Assigned before the null check so that loadAd can still send a failure to the caller
        // when the other arguments were missing.
        mAdListener = feedAdListener;
        if (context == null || feedAdListener == null || feedAdParams == null) {
            VOpenLog.w(TAG, "context or listener or feedAdParams is null");
            return ;
        }
        // Context and params are stored together, so either both are set or neither is.
        mContext = context;
        mParams = feedAdParams;
        mMediaId = feedAdParams.getMediaId();

        // sdk init
        VivoADSDK.getInstance().init(context.getApplicationContext(), mMediaId);
    }

    /**
     * The previous loader is released before a new one is built, so repeated loads do not leave an
     * older loader holding the context.
     */
    private void loadAdForReal() {
        if (mContext != null) {
            if (mBaseNativeAdWrap != null) {
                mBaseNativeAdWrap.release();
            }

            // Receives the current mListener, which loadAd sets before calling this method.
            mBaseNativeAdWrap = new FeedAdLoader(mContext, mParams, mListener, mActionDismiss, mActionSwitch);
            mBaseNativeAdWrap.setReqId(adReqId);
            mBaseNativeAdWrap.load();
        }
    }

    public void loadAd() {
        // report
        String sceneId = "";
        List<String> mediaPositionIdList = null;
        try {
            if (mParams == null) {
                DataReportUtil.sdk2media(null, "", adReqId,
                        "0", "3", "adParams is null");
            } else {
                sceneId = mParams.getSceneId();
                mediaPositionIdList = mParams.getPositionIdList();

                if (mediaPositionIdList == null || mediaPositionIdList.isEmpty()) {
                    DataReportUtil.sdk2media(null, sceneId, adReqId,
                            "0", "3", "posId is null");
                } else {
                    // Sends one report for each position id, so three ids give three reports.
                    if (mContext == null) {
                        for (int i = 0; i < mediaPositionIdList.size(); i++) {
                            DataReportUtil.sdk2media(mediaPositionIdList.get(i), sceneId, adReqId,
                                    "0", "3", "context is null");
                        }
                    }
                }
            }

            if (mParams != null) {
                // Sends the comma-joined id list, for example "a,b".
                DataReportUtil.media2Sdk(sceneId, mParams.getPositionListAsString(), adReqId);
            }

            // Wrapped so callbacks arrive on the main thread and only once; a fresh wrapper for
            // every load.
            if (mAdListener != null) {
                mListener = new MainThreadAdListener(mAdListener);
            }

            // If no listener was given, mListener is null, so this line throws and
            // the catch below logs it instead of calling back.
            if (mContext == null) {
                mListener.onNoAD(new AdError(30, "context is null"));
                return;
            }

            if (mParams == null) {
                mListener.onNoAD(new AdError(30, "feedAdParams is null"));
                return;
            }

            if (mediaPositionIdList == null || mediaPositionIdList.isEmpty()) {
                mListener.onNoAD(new AdError(30, "posId is null"));
                return;
            }

            // Reached only when params is non-null; a null or empty media id taken from it stops
            // the load.
            if (TextUtils.isEmpty(mMediaId)) {
                mListener.onNoAD(new AdError(30, "mediaId is null"));
                return;
            }

            mParams.setPositionIdList(mediaPositionIdList);

            loadAdForReal();

            // refresh media config
            VivoADSDKImp.getInstance().tryToRefreshMediaConfig();
        } catch (Exception e) {
            // Any exception, including one from the listener, is only logged, and the caller gets
            // no callback.
            VOpenLog.w(TAG, "" + e.getMessage());
        }
    }

    public void setActionDismiss(IActionDismiss actionDismiss) {
        // Read when the next loadAd builds its loader, so setting it later affects only later
        // loads.
        this.mActionDismiss = actionDismiss;
    }

    public void setActionSwitch(IActionSwitch actionSwitch) {
        this.mActionSwitch = actionSwitch;
    }
}
