// Stand-in for the part of the vivo push SDK the project lacks.
package com.vivo.push.util;

import android.content.Context;
import android.os.PowerManager;

public class DeviceUtils {
    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }
}
