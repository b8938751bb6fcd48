/*
 * Holds fixed ad identifiers: the splash ad type codes, the supported platform codes and the
 * splash position id, each also grouped into an array, plus the broadcast action and the interval
 * used for the periodic ad info refresh.
 */
package com.torbedor.iReader.ad;

public class AdConfig {

    // 正式广告配置
    public static final String     APPID                          = "4";

    // 广告位类型
    public static final int     SUPPORT_AD_TYPE_SPLASH         = 6;

    public static final int     SUPPORT_AD_TYPE_GIF_SPLASH     = 29;

    public static final int[]   SUPPORT_AD_TYPE                = new int[]{SUPPORT_AD_TYPE_SPLASH, SUPPORT_AD_TYPE_GIF_SPLASH};

    // 支持广告平台
    public static final int     SUPPORT_AD_PLATFORM_TORBEDOR   = 0;
    // 测试渠道
    public static final int     SUPPORT_AD_PLATFORM_TEST       = 1;
    public static final int[]   SUPPORT_AD_PLATFORM            = {SUPPORT_AD_PLATFORM_TORBEDOR, SUPPORT_AD_PLATFORM_TEST};

    // 广告位id
    public static final String   SUPPORT_AD_POSITION_SPLASH    = "6";

    public static final String[] SUPPORT_AD_PLACEMENT_POSITION = {SUPPORT_AD_POSITION_SPLASH};


    //广告心跳

    public static final String ACTION_AD_SCHEDULE_UPDATE = "com.torbedor.ad.schedule.update"; // 定时更新广告信息

    public static final int    AD_SCHEDULE_UPATE_INTERVAL = 60; // 广告配置拉取间隔
}
