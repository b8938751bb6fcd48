/*
 * Settings type for hot-start splash ads, with nothing added beyond SplashADSettings2.
 */
package com.vivo.adsdk.ads.splash.hot;

import com.vivo.adsdk.ads.splash.SplashADSettings2;

public class HotSplashADSettings extends SplashADSettings2 {
    public HotSplashADSettings(String appId, String posId) {
        super(appId, posId);
    }
}
