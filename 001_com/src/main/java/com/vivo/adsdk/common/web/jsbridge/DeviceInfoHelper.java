/*
 * Collects device and client details into a JSON string, and classifies the current network for
 * it. buildDeviceInfoJson fills keys one after another inside a single try block, and
 * getNetworkType supplies its netType value.
 */
package com.vivo.adsdk.common.web.jsbridge;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.vivo.adsdk.common.util.CommonHelper;
import com.vivo.adsdk.common.util.DeviceInfo;
import com.vivo.adsdk.common.util.Utils;
import com.vivo.adsdk.common.util.VOpenLog;
import com.vivo.ic.NetUtils;
import com.vivo.ic.SystemUtils;

import org.json.JSONObject;

public class DeviceInfoHelper {

    public static String buildDeviceInfoJson(Context context) {
        JSONObject info = new JSONObject();

        // If any getter throws, the keys put before it stay and the rest are skipped, and the
        // partly filled object is still returned. If the first put fails, the result is "{}".
        try {
            info.put("imei", DeviceInfo.getImei(context));
            info.put("vaid", DeviceInfo.getVaid());
            info.put("oaid", DeviceInfo.getOaid());

            info.put("e", DeviceInfo.getUsfid(context));
            info.put("model", SystemUtils.getSystemProperties("ro.product.model.bbk", "unknown"));
            // Milliseconds since boot, unlike the wall-clock timestamp below.
            info.put("elapsedtime", SystemClock.elapsedRealtime());
            // Only the width in pixels is sent, for the display's current orientation.
            info.put("pixel", context.getResources().getDisplayMetrics().widthPixels);
            info.put("av", String.valueOf(Build.VERSION.SDK_INT));
            info.put("adrVerName", Build.VERSION.RELEASE);
            info.put("timestamp", System.currentTimeMillis());
            info.put("netType", getNetworkType(context));
            info.put("product", DeviceInfo.getExternalModel(context));
            info.put("clientPackageName", context.getPackageName());
            // userId is sent as an empty string.
            info.put("userId", "");
            info.put("clientVersion",String.valueOf(DeviceInfo.PackageUtil.getVerName()));
            info.put("app_version", String.valueOf(CommonHelper.getAppStoreVersionName(context)));
        } catch (Exception e) {
            VOpenLog.w("DeviceInfoHelper", "error in getDeviceInfo" + e.getMessage());
        }
        return info.toString();
    }

    public static String getNetworkType(Context context) {
        // The 4G check runs first, so a device reported as both 4G and Wi-Fi yields "4g". Anything
        // matching neither check yields "other".
        if (Utils.isMoible4G(context)) {
            return "4g";
        } else if (NetUtils.isConnectWifi(context)) {
            return "wifi";
        } else {
            return "other";
        }
    }

}
