/*
 * True when either Wi-Fi or mobile data reports a connection, otherwise false.
 */
package com.vivo.adsdk.common.util;

import android.content.Context;

import com.vivo.ic.NetUtils;

public class NetUtil {

    public static boolean hasNet(Context context) {
        return NetUtils.isConnectWifi(context) || NetUtils.isConnectMobile(context);
    }
}
