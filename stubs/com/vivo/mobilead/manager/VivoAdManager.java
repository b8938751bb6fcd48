// Stand-in for the vivo union ad SDK's VivoAdManager (not served here): it keeps the config,
// and with no ad service behind it the start is reported as failed.
package com.vivo.mobilead.manager;

import android.content.Context;

import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;

public class VivoAdManager {
    public static final int CODE_NO_SERVICE = 402;

    private static final VivoAdManager INSTANCE = new VivoAdManager();

    private VAdConfig config;

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, VAdConfig config, VInitCallback callback) {
        this.config = config;
        if (callback != null) {
            callback.failed(new VivoAdError(CODE_NO_SERVICE, "ad service not available"));
        }
    }

    public VAdConfig getConfig() {
        return config;
    }
}
