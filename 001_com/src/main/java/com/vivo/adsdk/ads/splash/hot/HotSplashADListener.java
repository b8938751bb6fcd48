/*
 * Outcome callbacks for a hot-start splash: success hands over the ready ad view, and failure
 * carries no detail.
 */
package com.vivo.adsdk.ads.splash.hot;

import com.vivo.adsdk.ads.splash.SplashADListener;
import com.vivo.adsdk.common.adview.BaseAdView;

public interface HotSplashADListener extends SplashADListener {

    /**
     * 加载热启动开屏广告成功时的回调
     */
    void onHotSplashSuccess(BaseAdView view);

    /**
     * 加载热启动开屏广告失败时的回调
     */
    void onHotSplashFail();
}
