/*
 * Feed ad loader that drives a FeedAdLoaderProxy and relays its results to the caller's listener.
 * setReqId stores the id and forwards it to the proxy, and load starts the proxy through
 * release(true). A wrapping listener keeps the loaded responses, sends one sdk2media report per
 * configured position id, then forwards the list. Failures pass straight through to the caller.
 */
package com.vivo.adsdk.ads.group.feed.vivo;

import android.content.Context;

import com.vivo.adsdk.ads.AdError;
import com.vivo.adsdk.ads.api.IActionDismiss;
import com.vivo.adsdk.ads.api.IActionSwitch;
import com.vivo.adsdk.ads.group.base.FeedAdParams;
import com.vivo.adsdk.ads.group.base.FeedAdWrap;
import com.vivo.adsdk.ads.group.feed.FeedAdListener;
import com.vivo.adsdk.ads.group.feed.IFeedAdResponse;
import com.vivo.adsdk.common.util.DataReportUtil;

import java.util.List;

public class VivoFeedAdLoader extends FeedAdWrap {
    private List<IFeedAdResponse> responses;

    private FeedAdListener listener;

    private FeedAdLoaderProxy loader;

    public VivoFeedAdLoader(Context context, FeedAdParams feedAdParams, FeedAdListener listener,
            IActionDismiss actionDismiss, IActionSwitch actionSwitch) {
        super(context, feedAdParams, listener);
        this.listener = listener;
        // The wrapping listener reads the inherited reqId field when results arrive, so it uses
        // the id current at that moment, not the one at construction.
        loader = new FeedAdLoaderProxy(context, feedAdParams, new FeedAdListener() {
            @Override
            public void onADLoaded(List<IFeedAdResponse> adDataList) {
                responses = adDataList;
                List<String> positionIdList = feedAdParams.getPositionIdList();
                for (int i = 0; i < positionIdList.size(); i++) {
                    String positionId = positionIdList.get(i);
                    DataReportUtil.sdk2media(positionId, feedAdParams.getSceneId(),
                        reqId, "1", "", "");
                }
                // The caller's listener may be null; in that case results are only stored and
                // reported.
                if (VivoFeedAdLoader.this.listener != null) {
                    VivoFeedAdLoader.this.listener.onADLoaded(adDataList);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (VivoFeedAdLoader.this.listener != null) {
                    VivoFeedAdLoader.this.listener.onNoAD(adError);
                }
            }
        }, actionDismiss, actionSwitch);
    }

    @Override
    public void setReqId(String reqId) {
        super.setReqId(reqId);
        if (loader != null) {
            loader.loadAd(reqId);
        }
    }

    @Override
    public void load() {
        if (loader != null) {
            loader.release(true);
        }
    }
}
