/*
 * Brings up two vivo ad SDKs and then the TT SDK in one synchronized, one-time init. The gate
 * requires SensorsAnalytics.isNetWarnEnabled() and no teenager mode; if the gate fails, init
 * returns without marking itself done, so a later call can try again. Each SDK gets a privacy
 * controller whose answers are read from SensorsAnalytics and the sp_personal_recommand_status
 * preference. Any Throwable is caught and logged, and it also leaves mHasInit false.
 */
package com.torbedor.iReader.ad;

import androidx.annotation.NonNull;

import com.vivo.adsdk.ads.api.VcustomCondition;
import com.vivo.adsdk.common.VivoADSDK;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.adsdk.common.util.VOpenLog;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.LOG;

import thirdauthor.ThirdAuthorManager;

import app.stat.SensorsAnalytics;

public class VivoAdSDKManager {
    public static final String TAG = "VivoAdManager";
    public static final String SP_KEY_MEDIA_ID = "SP_KEY_MEDIA_ID";

    /**
     * These are public and non-final, so whatever value they hold when init runs is what the SDKs
     * receive: MEDIA_ID goes to VivoADSDK and VIVO_UNION_APP_ID goes to VivoAdManager.
     */
    public static String MEDIA_ID = "YOUR_VIVO_MEDIA_ID";
    public static String VIVO_UNION_APP_ID = "YOUR_VIVO_UNION_APP_ID";
    public static String VIVO_UNION_POS_ID = "YOUR_VIVO_UNION_POS_ID";
    // 开屏
    public static String POSITION_ID_SPLASH = "YOUR_VIVO_SPLASH_POSITION_ID";
    // banner
    public static String POSITION_ID_BANNER = "YOUR_VIVO_BANNER_POSITION_ID";


    /**
     * Set only at the end of a full init, so a Throwable thrown earlier lets a later call repeat
     * every step, including the steps that already ran.
     */
    private static boolean mHasInit = false;

    /**
     * synchronized, so two threads cannot both pass the mHasInit check and initialize the SDKs
     * twice.
     */
    public static synchronized void init() {
        try {
            if (!mHasInit) {

                // Checked before any SDK call or preference write, so nothing is touched while the
                // setting is off or teenager mode is on.
                if (!SensorsAnalytics.isNetWarnEnabled() || Account.getInstance().isTeenagerMode()) {
                    return;
                }
                // The media id is saved to SPHelperTemp under SP_KEY_MEDIA_ID before the SDK is
                // initialized with it.
                SPHelperTemp.getInstance().setString(SP_KEY_MEDIA_ID, MEDIA_ID);
                // The conditions below are evaluated through SensorsAnalytics and SPHelperTemp, so
                // they can change after init. IP, location and MAC are always refused.
                VivoADSDK.getInstance().setVcustomCondition(new VcustomCondition() {
                    @Override
                    public boolean isCanUseAndroidId() {
                        return SensorsAnalytics.isNetWarnEnabled();
                    }
                    @Override
                    public boolean isCanUseIp() {
                        return false;
                    }
                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }
                    @Override
                    public boolean isCanUseMac() {
                        return false;
                    }
                    @Override
                    public boolean isCanUseImei() {
                        return SensorsAnalytics.isNetWarnEnabled();
                    }
                    @Override
                    public boolean isCanUseDeviceId() {
                        return SensorsAnalytics.isNetWarnEnabled();
                    }
                    @Override
                    public boolean isCanUseOaid() {
                        return SensorsAnalytics.isNetWarnEnabled();
                    }
                    @Override
                    public boolean isCanUseVaid() {
                        return SensorsAnalytics.isNetWarnEnabled();
                    }
                    @Override
                    public boolean isCanUseUsfid() {
                        return SensorsAnalytics.isNetWarnEnabled();
                    }
                    @Override
                    public boolean isCanUseMccmnc() {
                        return SensorsAnalytics.isNetWarnEnabled();
                    }
                    @Override
                    public boolean hasOStatusMedia() {
                        return SensorsAnalytics.isNetWarnEnabled();
                    }
                    @Override
                    public boolean isOStatusMediaOpen() {
                        return SPHelperTemp.getInstance().getBoolean(
                                "sp_personal_recommand_status", true);
                    }
                });

                // The IreaderApplication instance serves as the context for this call and the
                // other SDK calls, because init takes no argument.
                VivoADSDK.getInstance().init(IreaderApplication.getInstance(), MEDIA_ID);
                VivoADSDK.getInstance().registerApplicationContext(IreaderApplication.getInstance());
                VivoADSDK.getInstance().setWXAppId(ThirdAuthorManager.getAppId(IreaderApplication.getInstance(), "weixin"));

                // The second SDK is configured with VIVO_UNION_APP_ID rather than MEDIA_ID and has
                // its own controller. getImei and getLocation return null, and personalized
                // recommendation follows the same preference as isOStatusMediaOpen, defaulting to
                // true when unset.
                VAdConfig vivoConfig = new VAdConfig.Builder()
                        .setMediaId(VIVO_UNION_APP_ID)
                        .setDebug(false)
                        .setCustomController(new VCustomController() {
                            @Override
                            public boolean isCanUsePhoneState() {
                                return SensorsAnalytics.isNetWarnEnabled();
                            }
                            @Override
                            public boolean isCanUseWifiState() {
                                return SensorsAnalytics.isNetWarnEnabled();
                            }
                            @Override
                            public boolean isCanUseWriteExternal() {
                                return SensorsAnalytics.isNetWarnEnabled();
                            }
                            @Override
                            public String getImei() {
                                return null;
                            }
                            @Override
                            public boolean isCanUseLocation() {
                                return false;
                            }
                            @Override
                            public VLocation getLocation() {
                                return null;
                            }
                            @Override
                            public boolean isCanUseImsi() {
                                return SensorsAnalytics.isNetWarnEnabled();
                            }

                            // 是否可开启个性化推荐
                            @Override
                            public boolean isCanPersonalRecommend() {
                                return SPHelperTemp.getInstance().getBoolean(
                                        "sp_personal_recommand_status", true);
                            }

                            @Override
                            public boolean isCanUseApplist() {
                                return SensorsAnalytics.isNetWarnEnabled();
                            }
                        })
                        .build();

                // The callback only logs, and mHasInit below does not depend on which callback
                // runs.
                VivoAdManager.getInstance().init(IreaderApplication.getInstance(), vivoConfig, new VInitCallback() {
                    @Override
                    public void suceess() {
                        //sdk初始化成功
                        LOG.I("VivoAdManager-SDKInit", "suceess");
                    }
                    @Override
                    public void failed(@NonNull VivoAdError vivoAdError) {
                        LOG.E("VivoAdManager-SDKInit", "failed: " + vivoAdError.toString());
                    }
                });

                // Turns off the SDK's own logging once both SDK inits have been called.
                VOpenLog.setEnableLog(false);

                // The TT SDK init is chained here, so on this path it passes the same gate and
                // runs after both vivo SDKs.
                TTAdManagerHolder.init(IreaderApplication.getInstance());

                mHasInit = true;
            }
        } catch (Throwable e) {
            // Only the message is logged, not the stack trace.
            LOG.E(TAG, e.getMessage());
        }
    }

    private static void initConfig() {
    }
}
