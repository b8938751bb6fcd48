package com.vivo.adsdk.common.net;

import com.torbedor.iReader.app.URL;

/**
 * Endpoints of the ad service, all on the app's server setting (URL.SERVER).
 */
public class ViVoADRequestUrl {
    private static final String AD_BASE = URL.SERVER + "/vivoad";

    public static final String QUERY_CONFIG_URL = AD_BASE + "/config";
    public static final String QUERY_WHITELIST_URL = AD_BASE + "/webview/whitelist";
    public static final String QUERY_SPLASH_AD_URL = AD_BASE + "/splash";
    public static final String QUERY_SPLASH_PRE_REQ_AD_URL = AD_BASE + "/splash/prereq";
    public static final String QUERY_INFO_STREAM_AD_URL = AD_BASE + "/feed";
    public static final String QUERY_LOCKSCREEN_AD_URL = AD_BASE + "/lockscreen";
    public static final String QUERY_DOWNLOAD_URL = AD_BASE + "/download";
    public static final String REPORT_SPLASH_RESULT_URL = AD_BASE + "/report/splash";
    public static final String REPORT_CIPHER_FAILURE_URL = AD_BASE + "/report/cipher";
    public static final String REPORT_EVENT_URL = AD_BASE + "/report/event";
}
