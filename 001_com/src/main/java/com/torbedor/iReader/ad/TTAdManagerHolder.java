/*
 * Initializes the TT ad SDK once per process, with a config built from the package and a custom
 * privacy controller, and hands out its TTAdManager. doInit sets sInit as soon as TTAdSdk.init
 * returns. get first runs the group_id_ttad_sdk_init group through DelayedRunnableManager, then
 * throws if sInit is still false, so init must have run before get.
 */
package com.torbedor.iReader.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.LOG;

import app.schedule.DelayedRunnableManager;

import app.stat.SensorsAnalytics;

public class TTAdManagerHolder {
    public static final String AD_TT = "ttReward";

    /**
     * A process-wide flag, set by doInit and read by get; nothing here resets it.
     */
    private static boolean sInit;

    private static TTAdConfig buildConfig(Context context) {
        LOG.I("TTAdManagerHolder", "appId = " + "YOUR_TT_APP_ID");
        return new TTAdConfig.Builder().appId("YOUR_TT_APP_ID").useTextureView(true) //使用TextureView控件播放视频
                .appName(getAppName(context)).titleBarTheme(1) //落地页主题
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .debug(false)
                .directDownloadNetworkType(4) //允许直接下载的网络状态
                .supportMultiProcess(false)
                .customController(new TTCustomController() {
                    // The SDK's Wi-Fi state, external write and phone state permissions all follow
                    // SensorsAnalytics.isNetWarnEnabled(). No IMEI and no location are ever supplied.
                    @Override
                    public boolean isCanUseWifiState() {
                        return SensorsAnalytics.isNetWarnEnabled();
                    }

                    @Override
                    public String getDevImei() {
                        return null;
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return SensorsAnalytics.isNetWarnEnabled();
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return SensorsAnalytics.isNetWarnEnabled();
                    }
                })
                .build();
    }

    private static void doInit(Context context) {
        if (!sInit) {
            TTAdSdk.init(context, buildConfig(context), new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                }

                @Override
                public void fail(int code, String msg) {
                }
            });
            // The callbacks are empty, so a reported failure still leaves sInit true, and later
            // doInit calls do nothing.
            sInit = true;
        }
    }

    public static void init(Context context) {
        doInit(context);
    }

    public static TTAdManager get() {
        // The group is run on every get, before the sInit check.
        DelayedRunnableManager.getInstance().runGroup("group_id_ttad_sdk_init");
        if (sInit) {
            return TTAdSdk.getAdManager();
        } else {
            // Callers get an unchecked RuntimeException rather than null.
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
    }

    private static String getAppName(Context context) {
        String appName = null;
        try {
            // Returns the package name, not a display label. Only if the PackageManager lookup
            // throws does it fall back to the app_name string resource.
            appName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Throwable e) {
            appName = context.getResources().getString(R.string.app_name);
        }
        return appName;
    }
}
