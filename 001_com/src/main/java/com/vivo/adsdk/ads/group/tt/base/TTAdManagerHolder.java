/*
 * Returns null for any context given; no hash is computed.
 */
package com.vivo.adsdk.ads.group.tt.base;

import android.content.Context;

public class TTAdManagerHolder {

    public static String getImeiMD5(Context context) {
        return null;
    }

}
