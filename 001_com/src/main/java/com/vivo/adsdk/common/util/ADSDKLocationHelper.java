package com.vivo.adsdk.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.vivo.adsdk.ads.api.VcustomCondition;
import com.vivo.adsdk.common.imp.VivoADSDKImp;

/**
 * Keeps the device's last known location for ad targeting, only when the app allows location use
 * (VivoADSDK.setIsCanUseLocation and its VcustomCondition) and holds the location permission.
 */
public class ADSDKLocationHelper {
    private static final ADSDKLocationHelper INSTANCE = new ADSDKLocationHelper();
    private volatile Location mLocation;

    public static ADSDKLocationHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        VcustomCondition condition = VivoADSDKImp.getInstance().getVcustomCondition();
        if (!VivoADSDKImp.getInstance().isCanUseLocation() || (condition != null && !condition.isCanUseLocation())) {
            return;
        }
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            mLocation = lm == null ? null : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            mLocation = null;
        }
    }

    public Location getLocation() {
        return mLocation;
    }
}
