/*
 * Holds application-wide settings in public static fields that other code assigns and reads; only
 * the package-name lookup computes anything, and initialized is volatile so a write on one thread
 * is seen by readers on others.
 */
package app.common;

import android.content.Context;

/**
 * @description 应用全局配置
 */
public class AppInfo {
    // 渠道号
    public static String channel;

    /**
     * 全局配置是否初始化完成
     */
    public static volatile boolean initialized;

    /**
     * App自身包名
     *
     * @return String
     */
    public static String getAppPackageName(Context context) {
        // A null context yields an empty string rather than an exception.
        if (context == null) {
            return "";
        }
        return context.getPackageName();
    }

    // 是否为调试模式
    public static boolean debugMode;

    /**
     * 应用名称
     */
    public static String appName;

    /**
     * 设备型号
     */
    public static String deviceModel;

    /**
     * Android系统版本号
     */
    public static String osVersion;

    /**
     * App版本号
     */
    public static int versionCode;

    /**
     * 屏幕宽度
     */
    public static int screenWidth;

    /**
     * 是否是平板
     */
    public static boolean isTablet;

    /**
     * 屏幕当前的显示密度
     */
    public static double density;

    /**
     * Like the other numeric fields, these stay 0 until some code assigns them.
     */
    public static double xdpi;

    public static double ydpi;

    public static double scaledDensity;

    // 刘海屏偏移距离
    public static double offsetX;
    public static double offsetY;

    // 触摸事件的缩放系数
    public static double touchScale;

    //是否刘海屏
    public static boolean hasNotch;
}
