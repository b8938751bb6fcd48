/*
 * Abstract entry point for feed ad reporting; getInstance returns the single VivoFeedReportImpl,
 * which implements the no-slide report.
 */
package com.vivo.adsdk.ads.group.feed.report;

import com.vivo.adsdk.ads.group.feed.IFeedAdResponse;

import java.util.List;

public abstract class VivoFeedReport {

    public static synchronized VivoFeedReport getInstance() {
        return VivoFeedReportImpl.getInstance();
    }

    /**
     * 上报用户没有滑动
     *
     * @param adDataList 广告数据列表
     */
    public abstract void reportNoSlide(List<IFeedAdResponse> adDataList);
}
