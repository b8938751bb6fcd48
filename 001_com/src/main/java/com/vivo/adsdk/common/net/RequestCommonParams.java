package com.vivo.adsdk.common.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.adsdk.common.imp.VivoADSDKImp;
import com.vivo.adsdk.common.util.DeviceInfo;
import com.vivo.adsdk.common.util.Utils;
import com.vivo.adsdk.common.util.VAdContext;
import com.vivo.adsdk.common.util.VivoADSdkConfig;

import java.util.Map;

/**
 * The params every ad request carries: device and app (base), the media and module (common, for
 * reports) and the ad position. Device ids are only sent where the app's VcustomCondition allows
 * them (DeviceInfo checks it).
 */
public class RequestCommonParams {
    public static void appendBaseParams(Map<String, String> params) {
        Context context = VAdContext.getGAppContext();
        params.put("model", Build.MODEL);
        params.put("make", Build.MANUFACTURER);
        params.put("androidVer", Build.VERSION.RELEASE);
        params.put("androidApiVer", String.valueOf(Build.VERSION.SDK_INT));
        params.put("screenWidth", String.valueOf(DeviceInfo.getDeviceWidth()));
        params.put("screenHeight", String.valueOf(DeviceInfo.getDeviceHeight()));
        params.put("screenDensity", String.valueOf(DeviceInfo.getDeviceDensity()));
        params.put("appPackage", context == null ? "" : context.getPackageName());
        params.put("appVersion", String.valueOf(DeviceInfo.PackageUtil.getVerCode()));
        params.put("appVersionName", String.valueOf(DeviceInfo.PackageUtil.getVerName()));
        params.put("netType", context == null ? "0" : String.valueOf(Utils.getNetType(context)));
        params.put("imei", context == null ? "" : DeviceInfo.getImei(context));
        params.put("oaid", DeviceInfo.getOaid());
        params.put("vaid", DeviceInfo.getVaid());
        params.put("androidId", DeviceInfo.getsAndroidID());
        params.put("u", DeviceInfo.getUpdateMark());
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        appendCommonParams(params);
    }

    public static void appendCommonParams(Map<String, String> params) {
        params.put("mediaId", VivoADSdkConfig.getInstance().getMediaConfig().getMediaID());
        String moduleId = VivoADSDKImp.getInstance().getModuleId();
        params.put("moduleId", TextUtils.isEmpty(moduleId) ? "" : moduleId);
    }

    public static void appendPositionParams(Map<String, String> params, String positionId) {
        appendPositionParamsWithFlag(false, params, positionId);
    }

    /** With the flag set, also tells the server this is the splash (launch) position. */
    public static void appendPositionParamsWithFlag(boolean splash, Map<String, String> params, String positionId) {
        params.put("positionId", positionId == null ? "" : positionId);
        if (splash) {
            params.put("isSplash", "1");
        }
    }
}
