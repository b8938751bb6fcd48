// Stand-in for vivo's device id helper (com.vivo.ic.imei.ImeiUtil): the IMEI through
// TelephonyManager where the platform allows it, else null; the vivo-only USFID is not available
// off vivo devices, so it is null.
package com.vivo.ic.imei;

import android.content.Context;
import android.telephony.TelephonyManager;

public class ImeiUtil {

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getImei();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getUsfid(Context context) {
        return null;
    }
}
