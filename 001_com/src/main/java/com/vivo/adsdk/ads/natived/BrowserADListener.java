/*
 * Browser ad callbacks: onADLoaded delivers the BrowserADResponse, and onClickJump passes the ad,
 * tactic, strategy id and app details.
 */
package com.vivo.adsdk.ads.natived;

import com.vivo.adsdk.ads.BaseADListener;
import com.vivo.adsdk.common.model.ADAppInfo;
import com.vivo.adsdk.common.model.AdInfo;

public interface BrowserADListener extends BaseADListener{

    void onADLoaded(BrowserADResponse response);

    public void onClickJump(AdInfo adInfo, String tactic, String strategyId, ADAppInfo appInfo);
}
