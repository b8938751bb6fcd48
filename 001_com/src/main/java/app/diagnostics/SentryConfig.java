/*
 * Holds Sentry settings as static fields; all but HTTP_ERROR_TAG are non-final and can be
 * reassigned elsewhere, and enabled starts false.
 */
package app.diagnostics;

/**
 * sentry配置常量类
 */
public class SentryConfig {
    public static String SENTRY_DSN = "https://PUBLIC_KEY_PLACEHOLDER@sentry.example/134";
    public static String EVENT_TAG = "android_event_tag";
    public static String ALERT_EVENT_TYPE = "android$$ad$$rule$$alert";
    public static String ALERT_EVENT_NAME = "策略异常警报事件";
    public static String PLATFORM = "android";
    public static boolean enabled = false;


    public static final String HTTP_ERROR_TAG = "http_error";


}
