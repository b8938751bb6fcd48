/*
 * Persists hot-start settings in a private SharedPreferences file: three intervals, the last show
 * time and the last SDK request id. Intervals are written as whole minutes and read back as
 * milliseconds, with defaults of 5, 25 and 120 minutes when unset, and every setter writes
 * asynchronously with apply().
 */
package com.vivo.adsdk.ads.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.adsdk.common.util.VAdContext;

public class HotConfigSp {
    private static final String CHECK_MATERIAL_INTERVAL = "check_material_interval";
    private static final String HOT_LAST_SHOW_TIME = "hot_last_show_time";
    private static final String HOT_SPLASH_FILE_NAME = "hot_config_sp_name";
    private static final String LAST_SDK_REQ_ID = "last_sdk_req_id";
    private static final String MEDIA_HANG_INTERVAL = "media_hang_interval";
    private static final String QUICK_START_INTERVAL = "quick_start_interval";
    public static final String TAG = "HotConfigSp";
    private static volatile HotConfigSp sInstance;
    /**
     * Static but assigned only in the constructor, so it is usable once getInstance has created
     * the instance, which every accessor goes through.
     */
    private static SharedPreferences sShared;

    private HotConfigSp() {
        // Opens the file through the global application context, so that context must already be
        // set when getInstance first runs.
        sShared = VAdContext.getGAppContext().getApplicationContext().getSharedPreferences(HOT_SPLASH_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static HotConfigSp getInstance() {
        if (sInstance == null) {
            synchronized (HotConfigSp.class) {
                if (sInstance == null) {
                    sInstance = new HotConfigSp();
                }
            }
        }
        return sInstance;
    }

    // 间隔以分钟保存，读取时换算为毫秒
    public long getCheckMaterialIntervalInMilli() {
        // Example: a stored 5 becomes 5 * 60 * 1000 = 300000 ms, and with no stored value the
        // default 5 gives the same result.
        return sShared.getInt(CHECK_MATERIAL_INTERVAL, 5) * 60 * 1000L;
    }

    public String getLastSDKReqId() {
        return sShared.getString(LAST_SDK_REQ_ID, "");
    }

    public long getLastShowTime() {
        // 0 means no show time has been recorded.
        return sShared.getLong(HOT_LAST_SHOW_TIME, 0L);
    }

    public long getMediaHangIntervalInMilli() {
        return sShared.getInt(MEDIA_HANG_INTERVAL, 25) * 60 * 1000L;
    }

    public long getQuickStartIntervalInMilli() {
        // The default of 120 minutes gives 7200000 ms.
        return sShared.getInt(QUICK_START_INTERVAL, 120) * 60 * 1000L;
    }

    public void setCheckMaterialInterval(int interval) {
        sShared.edit().putInt(CHECK_MATERIAL_INTERVAL, interval).apply();
    }

    public void setLastSDKReqId(String reqId) {
        sShared.edit().putString(LAST_SDK_REQ_ID, reqId).apply();
    }

    public void setLastShowTime(long time) {
        sShared.edit().putLong(HOT_LAST_SHOW_TIME, time).apply();
    }

    public void setMediaHangInterval(int interval) {
        sShared.edit().putInt(MEDIA_HANG_INTERVAL, interval).apply();
    }

    public void setQuickStartInterval(int interval) {
        sShared.edit().putInt(QUICK_START_INTERVAL, interval).apply();
    }
}
