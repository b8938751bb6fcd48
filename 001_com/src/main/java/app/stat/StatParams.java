/*
 * Keeps the app key, channel and version in static fields that setParams replaces together; all
 * three are null until first set.
 */
package app.stat;

/**
 * 统计参数管理
 */
public class StatParams {
    public static String appKey;
    public static String appChannel;
    public static String appVersion;

    public static void setParams(String key, String channel, String version) {
        appKey = key;
        appChannel = channel;
        appVersion = version;
    }
}
