// Stand-in for the part of the vivo push SDK the project lacks: whether the device is charging.
package com.vivo.push.sdk.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.torbedor.iReader.app.APP;

public class BatteryReceiver {
    private static final BatteryReceiver INSTANCE = new BatteryReceiver();

    public static BatteryReceiver getInstance() {
        return INSTANCE;
    }

    public boolean isPowerConnected() {
        Context context = APP.getAppContext();
        Intent battery = context == null ? null : context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }
}
