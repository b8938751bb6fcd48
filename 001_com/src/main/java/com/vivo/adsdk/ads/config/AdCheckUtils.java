package com.vivo.adsdk.ads.config;

import android.content.Context;

import com.vivo.ic.NetUtils;

/**
 * Checks before loading ads: the kind of network the device is on (0 none, 1 mobile, 2 Wi-Fi).
 */
public class AdCheckUtils {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_MOBILE = 1;
    public static final int NETWORK_WIFI = 2;

    public static int getNetworkType(Context context) {
        if (context == null || NetUtils.isConnectNull(context)) {
            return NETWORK_NONE;
        }
        return NetUtils.isConnectWifi(context) ? NETWORK_WIFI : NETWORK_MOBILE;
    }
}
