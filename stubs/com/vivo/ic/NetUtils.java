// Stand-in for vivo's network helper (com.vivo.ic.NetUtils): reads the active network from
// ConnectivityManager. Connection type: 0 none, 1 mobile, 2 Wi-Fi (or other non-mobile);
// getNetType gives 100 for Wi-Fi, 0 for none, else the mobile network code.
package com.vivo.ic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_MOBILE = 1;
    public static final int TYPE_WIFI = 2;
    public static final int NET_TYPE_WIFI = 100;

    private static NetworkInfo active(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() ? info : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static int getConnectionType(Context context) {
        NetworkInfo info = active(context);
        if (info == null) {
            return TYPE_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? TYPE_MOBILE : TYPE_WIFI;
    }

    public static boolean isConnectNull(Context context) {
        return getConnectionType(context) == TYPE_NONE;
    }

    public static boolean isConnectWifi(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isConnectMobile(Context context) {
        return getConnectionType(context) == TYPE_MOBILE;
    }

    public static int getNetType(Context context) {
        NetworkInfo info = active(context);
        if (info == null) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_TYPE_WIFI : info.getSubtype();
    }
}
