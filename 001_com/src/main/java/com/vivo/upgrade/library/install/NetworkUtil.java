/*
 * Tells whether the device has a connected network, using the active NetworkInfo from
 * ConnectivityManager.
 */
package com.vivo.upgrade.library.install;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vivo.upgrade.library.common.log.Logger;

public final class NetworkUtil {

    public static boolean isNetworkConnected(Context context) {
        int type = -1;
        if (context != null) {
            NetworkInfo info = getActiveNetworkInfo2(context);
            if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                type = info.getType();
            }
        }
        // -1 stands for no connection; any connected network type counts, and a null context or
        // failed lookup means false.
        return type != -1;
    }

    public static NetworkInfo getActiveNetworkInfo2(Context context) {
        if (context == null) {
            return null;
        } else {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Failures, such as a missing service, are logged and reported as null, the same
                // as a device with no active network.
                return cm.getActiveNetworkInfo();
            } catch (Exception e) {
                Logger.error("getConnectionInfo error. " + e.getMessage());
                return null;
            }
        }
    }
}
