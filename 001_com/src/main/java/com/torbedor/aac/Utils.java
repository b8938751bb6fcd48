package com.torbedor.aac;

import android.content.Context;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;

/** Helpers of the AAC player's downloader. */
public class Utils {

    /** Whether the device has a network; without a context the application's is asked. */
    public static boolean isNetConnected(Context context) {
        return Device.getNetType(context != null ? context : APP.getAppContext()) != Device.NET_NONE;
    }
}
