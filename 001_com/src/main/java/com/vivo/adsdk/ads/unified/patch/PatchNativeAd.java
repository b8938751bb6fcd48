/*
 * Public entry point for a patch ad: the Build builder collects the context, feed params,
 * listener, dismiss action, media type and media-control flag, and the constructor initialises the
 * SDK. loadAd reports the incoming request, validates the inputs in a fixed order, drops the first
 * position id if its config rules it out, then hands off to a PatchInfoAd carrying this object's
 * request id and refreshes the media config. Each validation failure calls onAdFailed with error
 * 30 and a null bean.
 */
package com.vivo.adsdk.ads.unified.patch;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.adsdk.ads.AdError;
import com.vivo.adsdk.ads.api.IActionDismiss;
import com.vivo.adsdk.ads.config.PositionConfig;
import com.vivo.adsdk.ads.group.base.FeedAdParams;
import com.vivo.adsdk.ads.unified.patch.utils.PatchDataReportUtil;
import com.vivo.adsdk.common.VivoADSDK;
import com.vivo.adsdk.common.imp.VivoADSDKImp;
import com.vivo.adsdk.common.util.MD5Util;
import com.vivo.adsdk.common.util.VOpenLog;
import com.vivo.adsdk.common.util.VivoADSdkConfig;

import java.util.List;

public class PatchNativeAd {

    private static final String TAG = PatchNativeAd.class.getSimpleName();
    /**
     * Created once per instance, so repeated loadAd calls on the same instance reuse it for
     * reports and for the PatchInfoAd.
     */
    private String adReqId = MD5Util.getRandowID15();

    private Context context;
    private FeedAdParams feedAdParams;
    private PatchNativeAdListener patchNativeAdListener;
    private int mediaType;
    private IActionDismiss iActionDismiss;
    private boolean isMediaControl;
    private String mediaId;

    public PatchNativeAd(Build build) {
        this.feedAdParams = build.feedAdParams;
        this.context = build.context;
        this.patchNativeAdListener = build.patchNativeAdListener;
        this.iActionDismiss = build.iActionDismiss;
        this.isMediaControl = build.isMediaControl;
        this.mediaType = build.mediaType;

        // mediaId stays null when no feed params were given; loadAd then fails on the missing
        // params before checking it.
        if (build.feedAdParams != null) {
            this.mediaId = build.feedAdParams.getMediaId();
        }

        // Skipped if no context was set; loadAd reports that case.
        if (context != null) {
            // Passes the application context, not the given one, with a mediaId that may still be
            // null.
            VivoADSDK.getInstance().init(context.getApplicationContext(), mediaId);
        }
    }

    /**
     * The first pass only reports problems to the media side; the second pass fails through the
     * listener, which must be non-null because it is called without a check.
     */
    public void loadAd() {
        try {
            List<String> posId = null;
            if (feedAdParams == null) {
                //向媒体上报参数错误
                PatchDataReportUtil.sdk2media(adReqId, "0", "3", "feedAdParams is null");
            } else {
                feedAdParams.getSceneId();
                posId = feedAdParams.getPositionIdList();
                if (posId != null && !posId.isEmpty()) {
                    // A missing context gets one report per position id, but only when the
                    // position list is non-empty.
                    if (context == null) {
                        for (int i = 0; i < posId.size(); i++) {
                            PatchDataReportUtil.sdk2media(adReqId, "0", "3", "context is null");
                        }
                    }
                } else {
                    //向媒体上报参数错误
                    PatchDataReportUtil.sdk2media(adReqId, "0", "3", "posId is null");
                }
            }
            if (feedAdParams != null) {
                // Sent whenever params exist, even if a later check fails.
                PatchDataReportUtil.media2Sdk(feedAdParams.getPositionListAsString(), adReqId);
            }
            // Checks run in the order context, params, positions, mediaId and the first failure
            // wins, e.g. a null context and null params yield only 'context is null'.
            if (context == null) {
                patchNativeAdListener.onAdFailed(new AdError(30, "context is null"), null);
                return;
            }
            if (feedAdParams == null) {
                patchNativeAdListener.onAdFailed(new AdError(30, "feedAdParams is null"), null);
                return;
            }
            if (posId == null || posId.isEmpty()) {
                patchNativeAdListener.onAdFailed(new AdError(30, "posId is null"), null);
                return;
            }
            // TextUtils.isEmpty treats both null and an empty string as missing.
            if (TextUtils.isEmpty(mediaId)) {
                patchNativeAdListener.onAdFailed(new AdError(30, "mediaId is null"), null);
                return;
            }

            //检查首个广告位配置，状态或展示类型不符的直接移除
            String posIdStr = posId.get(0);
            // Only the first position is checked: it is kept when its config is absent and removed
            // when its status is 2 or its display type is not 1.
            PositionConfig mPositionConfig = VivoADSdkConfig.getInstance().getPositionConfigFromID(posIdStr);
            if (mPositionConfig != null &&
                    (mPositionConfig.getStatus() == 2
                            || mPositionConfig.getDisplayType() != 1)) {
                // Removes it from the list in place; if it was the only id, PatchInfoAd receives
                // an empty list and still loads.
                posId.remove(posIdStr);
                feedAdParams.setPositionIdList(posId);
            }

            // The new PatchInfoAd picks its own timeout from the position configs of the possibly
            // trimmed list.
            PatchInfoAd patchInfoAd = new PatchInfoAd(context, feedAdParams, patchNativeAdListener, iActionDismiss
                    , mediaType, isMediaControl);

            //向广告sdk的info广告传reqId
            patchInfoAd.setReqId(adReqId);

            //load广告
            patchInfoAd.loadAd();

            // Runs right after the load is started, while the load itself continues on a worker
            // thread.
            VivoADSDKImp.getInstance().tryToRefreshMediaConfig();

        } catch (Exception e) {
            // Any exception, including one thrown by a listener callback, is only logged; the
            // caller gets no failure callback.
            VOpenLog.w(TAG, "" + e.getMessage());
        }
    }

    /**
     * Fluent builder; fields left unset keep their defaults of null, 0 or false.
     */
    public static class Build {
        private Context context;
        private FeedAdParams feedAdParams;
        private PatchNativeAdListener patchNativeAdListener;
        private String sourceAppend;
        private IActionDismiss iActionDismiss;
        private int mediaType;
        private boolean isMediaControl;

        /**
         * Stores the context and returns this builder for chaining, like the other setters.
         */
        public Build get(Context context) {
            this.context = context;
            return this;
        }

        public Build setFeedAdParams(FeedAdParams feedAdParams) {
            this.feedAdParams = feedAdParams;
            return this;
        }

        public Build setPatchNativeAdListener(PatchNativeAdListener patchNativeAdListener) {
            this.patchNativeAdListener = patchNativeAdListener;
            return this;
        }

        public Build setIActionDismiss(IActionDismiss iActionDismiss) {
            this.iActionDismiss = iActionDismiss;
            return this;
        }

        public Build setMediaType(int mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public Build setMediaControl(boolean mediaControl) {
            isMediaControl = mediaControl;
            return this;
        }

        /**
         * Construction validates nothing, but it initialises the SDK when a context was set.
         */
        public PatchNativeAd build() {
            return new PatchNativeAd(this);
        }
    }
}
