/*
 * Implements the no-slide report. For each feed ad response whose data is an ADModel not yet
 * marked as exposed, it sends a no-slide event with that response's request id. VFeedAdResponse
 * sets the exposed mark when its view first becomes visible, so only ads that were never seen get
 * reported.
 */
package com.vivo.adsdk.ads.group.feed.report;

import com.vivo.adsdk.ads.group.feed.IFeedAdResponse;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.model.AdMarkInfo;
import com.vivo.adsdk.common.util.DataReportUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VivoFeedReportImpl extends VivoFeedReport {

    public static synchronized VivoFeedReport getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        public static final VivoFeedReportImpl INSTANCE = new VivoFeedReportImpl();
    }

    @Override
    public void reportNoSlide(List<IFeedAdResponse> adDataList) {
        if (adDataList == null) {
            return;
        }
        // The loop runs over a copy, so changes to the caller's list during the loop do not affect
        // it.
        CopyOnWriteArrayList<IFeedAdResponse> adResponseList = new CopyOnWriteArrayList<>(adDataList);
        for (IFeedAdResponse adResponse : adResponseList) {
            Object object = adResponse.getAdData();
            if (object instanceof ADModel) {
                ADModel adModel = (ADModel) object;
                AdMarkInfo adMarkInfo = adModel.getAdMarkInfo();
                // Ads whose model has no mark info are skipped rather than reported.
                if (adMarkInfo != null && !adMarkInfo.getExposured()) {
                    DataReportUtil.adViewNoSlide(adResponse.getReqId(), adModel);
                }
            }
        }
    }
}
