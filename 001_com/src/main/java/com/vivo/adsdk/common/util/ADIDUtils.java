/*
 * Holds string keys shared across the SDK: shared-preference keys under the spkey prefix, intent
 * extra keys under the ikey prefix, plain keys for values passed back with an ad, and preference
 * file names. It has only constants and no behavior. Writers and readers must use the same
 * constant, since changing a value makes data stored under the old string unreachable by key.
 */
package com.vivo.adsdk.common.util;

public class ADIDUtils {

    /**
     * The preference keys from here through LOCAL_APP_ID spell out the spkey prefix literally
     * instead of building on PRE_SP_KEY, so they must be kept in step with it by hand.
     */
    public static final String UFSID = "com.vivo.adsdk.spkey.ufsid";

    /**
     * A local ad condition and its date are kept under two separate keys and are meant to be read
     * together.
     */
    public static final String LOCAL_AD_CONDITION = "com.vivo.adsdk.spkey.LOCAL_AD_CONDITION";
    public static final String LOCAL_AD_CONDITION_DATE = "com.vivo.adsdk.spkey.LOCAL_AD_CONDITION_DATE";

    /**
     * Position configs are cached twice: once for all positions and once for splash positions
     * only.
     */
    public static final String LOCAL_ALL_POSITION_CONFIGS = "com.vivo.adsdk.spkey.LOCAL_ALL_POSITION_CONFIGS";
    public static final String LOCAL_SPLASH_POSITION_CONFIGS = "com.vivo.adsdk.spkey.LOCAL_SPLASH_POSITION_CONFIGS";

    public static final String LOCAL_MEDIA_ID = "com.vivo.adsdk.spkey.LOCAL_MEDIA_ID";
    public static final String LOCAL_MAC_ADDRESS = "com.vivo.adsdk.spkey.LOCAL_MAC_ADDRESS";
    public static final String LAST_CLEAR_DATA_TIME = "com.vivo.adsdk.spkey.LAST_CLEAR_DATA_TIME";

    public static final String LOCAL_MEDIA_STATUS = "com.vivo.adsdk.spkey.LOCAL_MEDIA_STATUS";
    public static final String LAST_TEMP_CLEAR_TIME = "com.vivo.adsdk.spkey.LAST_TEMP_CLEAR_TIME";

    public static final String LOCAL_APP_ID = "com.vivo.adsdk.spkey.APP_ID";

    /**
     * Joined in front of intent extra names such as MODULE_ID, REMOVE_HEADER_FOOTER and REQ_ID.
     */
    private static final String PRE_INTENT_KEY = "com.vivo.adsdk.ikey.";

    /**
     * Holds the same text as the literal prefix of the preference keys above.
     */
    private static final String PRE_SP_KEY = "com.vivo.adsdk.spkey.";

    public static final String MODULE_ID = PRE_INTENT_KEY + "MODULE_ID";

    public static final String REMOVE_HEADER_FOOTER = PRE_INTENT_KEY + "REMOVE_HEADER_FOOTER";
    /**
     * 是否显示顶部视频
     */
    public static final String ALLOW_SHOW_TOP_VIDEO = PRE_INTENT_KEY + "ALLOW_SHOW_TOP_VIDEO";
    /**
     * 网页地址
     */
    public static final String WEB_URL = PRE_INTENT_KEY + "WEB_URL";
    /**
     * 单条广告 ID 回传
     */
    public static final String AD_ID = "AD_ID";
    /**
     * 广告 Token 回传
     */
    public static final String AD_TOKEN = "AD_TOKEN";
    /**
     * 广告位ID 回传
     */
    public static final String AD_POSTION_ID = "AD_POSTION_ID";
    /**
     * 素材 ID 回传
     */
    public static final String AD_MATERIAL_ID = "AD_MATERIAL_ID";
    /**
     * 广告下载包 PACKAGE_NAME
     */
    public static final String PACKAGE_NAME = "packageName";

    /**
     * 广告请求ID 回传
     */
    public static final String REQ_ID = PRE_INTENT_KEY + "REQ_ID";

    /**
     * 是否允许静默下载
     */
    public static final String AD_ALLOW_SILENT_DOWNLOAD = "ad_allow_silent_download";

    /**
     * 广告类型
     */
    public static final String AD_MODEL = "ad_model";
    /**
     * 缓存的上一次播放的视频进度
     */
    public static final String LAST_PLAY_VIDEO_PROGRESS = "last_play_video_progress";
    /**
     * 缓存的上一次播放的视频链接
     */
    public static final String LAST_PLAY_VIDEO_URL = "last_play_video_url";

    /**
     * 缓存上一次允许播放视频的时间
     */
    public static final String LAST_ALLOW_PLAY_VIDEO_TIME_KEY = "last_allow_play_video_time";


    /**
     * From here on, the keys and names carry no prefix at all.
     */
    public static final String LINK_SECURITY = "linkSecurity";

    /**
     * These two constants name separate preference files, not entries within a file.
     */
    public static final String ADD_DESK_TOP_PREF_FILENAME = "add_desk_top_pref";

    public static final String PLAY_VIDEO_PREF_FILENAME = "video_pref";
    /**
     * 白名单配置文件更新
     */
    public static final String WHITELIST_SP_ID = "whitelist_sp_id";
    /**
     * Used as an entry key alongside WHITELIST_SP_ID, which names where whitelist data is kept.
     */
    public static final String WHITELIST_FILE_UPDATE = "file_update";

    /**
     * The appwidget list is stored under two keys, a current one and a LAST_ one.
     */
    public static final String GET_DESKTOP_ITEM_TYPE_APPWIDGET_LIST = "GET_DESKTOP_ITEM_TYPE_APPWIDGET_LIST";
    public static final String LAST_GET_DESKTOP_ITEM_TYPE_APPWIDGET_LIST = "LAST_GET_DESKTOP_ITEM_TYPE_APPWIDGET_LIST";

    public static final String IS_VIDEO_BOX = "isVideoBox";

}
