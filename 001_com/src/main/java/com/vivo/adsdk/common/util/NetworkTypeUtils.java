package com.vivo.adsdk.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The mobile network generation code of the active connection (TelephonyManager.NETWORK_TYPE_*),
 * 0 when unknown or not mobile.
 */
public class NetworkTypeUtils {

    public static int getNetworkTypeCode(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return 0;
            }
            return info.getSubtype();
        } catch (Exception e) {
            return 0;
        }
    }
}
