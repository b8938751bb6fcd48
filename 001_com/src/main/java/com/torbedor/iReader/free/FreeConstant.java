/*
 * Shared constants for the free-traffic feature: string keys, user mode codes, local broadcast
 * action names with their extra keys, and a delay value. FreeControl stores and compares the mode
 * codes and sends the mode broadcast with the IN_FREE_MODE and IN_CHANGE_REASON extras, which
 * FreeModelReceiver listens for.
 */
package com.torbedor.iReader.free;

/**
 * 免流量服务静态参数
 */
public class FreeConstant {

    public static final String SP_EXPIRE_TIME_STAMP = "expire_date_free_mode";
    public static final String SP_EXPIRE_TIME_STAMP_STR = "expire_date_free_mode_str";
    public static final String SP_FREE_MODE = "free_mode";
    public static final String SP_CURRENT_FREE_MODE = "current_free_mode";
    public static final String SP_FREE_AD = "free_ad";
    public static final String SP_FREE_AD_URL = "free_ad_url";
    public static final String SP_FREE_AD_DIALOG_URL = "free_ad_dialog_url";
    /**
     * Package-private, unlike the keys around it, so only classes in this package can refer to it.
     */
    static final String SP_EXIT_DIALOG_TIME = "exit_dialog_time";
    static final String SP_RECOMMEND_DIALOG_TIME = "recommend_dialog_time";
    public static final String SP_FEE_TAB_FOURTH = "fee_tab_fourth";
    public static final String SP_FREE_AD_REWARD_TIME = "free_ad_reward_time";
    public static final String SP_FREE_REWARD_VIDEO_SHOW = "free_ad_reward_video_show_interval";
    /* 免流量相关 */
    /**
     * 非免流量用户
     */
    public static final int FREEABLE_USER = 0;
    /**
     * 已经开通免流量服务用户（旧用户）
     */
    public static final int FREE_USER_OLD = 1;
    /**
     * 充值用户
     */
    public static final int FEE_USER = 2;
    /**
     * 免流量新用户
     */
    public static final int FREE_USER = 5;
    /**
     * 广播相关
     */
    public static final String FREE_MODE_BROADCAST_ACTION = "com.torbedor.iReader.free.FreeModeBroadCast";
    public static final String FREE_AD_BROADCAST_ACTION = "com.torbedor.iReader.free.FreeAdBroadCast";
    /**
     * Sent by FreeControl.changeMode(FreeInfo) when neither the mode pair nor the fourth tab calls
     * for a switch; FreeModelReceiver then only refreshes dialog data.
     */
    public static final String APP_MODE_NOT_CHANGE_BROADCAST = "com.torbedor.iReader.free.appModeNotChange";
    public static final String FREE_AD_BROADCAST_FROM = "com.torbedor.iReader.free.AdBroadCast.from";
    public static final String FREE_AD_BROADCAST_FROM_AD_WORD_LINK = "FROM_AD_WORD_LINK";
    public static final String PARAM_NO_AD_GIFT_TIME = "param_no_ad_gift_time";
    public static final String ACTION_NO_AD_GIFT = "action_no_ad_gift";// 无广告礼包
    public static final String PROGRAM_TASK_SEND_BOOK_ID = "73";// 赠送书籍id
    /**
     * Same string as Android's system connectivity-change action.
     */
    public static final String ACTION_NET_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    public static final String ACTION_PUT_CACHE = "action_put_cache";// 放入缓存
    public static final String PARAM_PUT_CACHE_IN_POS = "action_put_cache_in_pos";// 放入缓存
    public static final String IN_FREE_MODE = "intentFreeMode";
    public static final String IN_CHANGE_REASON = "intentChangeReason";
    /**
     * Values for the IN_CHANGE_REASON extra: 2 for a switch through changeMode, 1 when initMode
     * gets a mode different from the one recorded by initURL, and 0 when they match.
     */
    public static final int IN_MODE_CHANGE = 2;
    public static final int IN_INITURL_CHANGE = 1;
    public static final int IN_INIT_CHANGE = 0;
    /**
     * Evaluates to 5000.
     */
    public static final int DELAY_TIME = 5 * 1000;// 延时时间
}
