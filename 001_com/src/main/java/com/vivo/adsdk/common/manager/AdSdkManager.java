package com.vivo.adsdk.common.manager;

import com.vivo.adsdk.ads.BaseAD;
import com.vivo.adsdk.common.imp.VivoADSDKImp;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.AdDataManager;
import com.vivo.adsdk.common.util.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Work the SDK does when the device reaches Wi-Fi: fetch the missing materials of the cached
 * splash ads, and send the reports that could not be delivered before.
 */
public class AdSdkManager {
    private static final AdSdkManager INSTANCE = new AdSdkManager();

    public static AdSdkManager getInstance() {
        return INSTANCE;
    }

    public void pullMaterials() {
        ThreadUtils.commonExecute(new Runnable() {
            @Override
            public void run() {
                List<ADModel> cached = AdDataManager.getInstance().updateAndGetCacheSplashAd(true, null, false);
                if (!cached.isEmpty()) {
                    BaseAD.prepareADMaterials(true, cached, new ArrayList<ADModel>(), null, cached.get(0).getPositionID(),
                            cached.get(0).getReqId());
                }
            }
        });
    }

    public void reportCachedEvents() {
        VivoADSDKImp.getInstance().beginToRetryReporter();
    }
}
