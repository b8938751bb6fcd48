/*
 * Constants for a monitoring client: request field names, the auth header name, and lists of HTTPS
 * endpoints for cloud control and log collection. The static block fills each list with one URL
 * built from the host and paths when the class loads.
 */
package monitor.config;

import java.util.ArrayList;
import java.util.List;

public final class MonitorConfig {

    public static String dataKey = "data";
    public static String aidKey = "aid";
    public static String authTokenHeader = "x-auth-token";

    // host config
    public static String httpsScheme = "https://";
    /**
     * Built once when the class loads, so changing httpsScheme later changes neither this host nor
     * the URL lists.
     */
    public static final String apmHost = httpsScheme + "apmplus.volces.com";

    //云控 path
    public static String cloudControlFilePath = "/monitor/collect/c/cloudcontrol/file";
    /**
     * Read only by the static block, so later changes to this path do not reach
     * cloudControlGetUrls.
     */
    public static String cloudControlGetPath = "/monitor/collect/c/cloudcontrol/get";
    public static final List<String> cloudControlGetUrls = new ArrayList<>();
    public static final List<String> cloudControlFileUrls = new ArrayList<>();
    //log
    public static final List<String> logCollectUrls = new ArrayList<>();

    static {
        // The lists are final only as references; their contents can still change after this
        // block.
        cloudControlGetUrls.add(apmHost + cloudControlGetPath);

        cloudControlFileUrls.add(apmHost + cloudControlFilePath);

        logCollectUrls.add(apmHost + "/monitor/collect/c/logcollect");
    }

    /**
     * Key names for device and app fields sent with monitoring requests.
     */
    public static String deviceIdKey = "device_id";
    public static String uidKey = "uid";
    public static String devicePlatformKey = "device_platform";
    public static String osKey  = "os";
    public static String osApiKey = "os_api";
    public static String channelKey = "channel";
    public static String updateVersionCodeKey = "update_version_code";
}
