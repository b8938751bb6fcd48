package com.torbedor.iReader.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * The device, network and app-build facts the requests carry. Versions are read from the package
 * (init); the network state from ConnectivityManager: -1 none, 3 Wi-Fi, 1 mobile, 2 other.
 */
public class Device {
    public static final int NET_NONE = -1;
    public static final int NET_MOBILE = 1;
    public static final int NET_OTHER = 2;
    public static final int NET_WIFI = 3;

    public static final String APP_PLATFORM = "android";
    public static final String appPlatform = APP_PLATFORM;
    public static final String APP_ID = "10001";
    public static final String CLIENT_SOURCE_PREFIX = "android_";
    public static final String FREE_VERSION_SUFFIX = "_free";
    public static final String SP_KEY_CUSTOMER_ID = "customer_id";
    public static final String KEY_DEV_CHANNEL_ID = "dev_channel_id";
    public static final String channelSuffix = "_free";
    public static final String keyInfix = "_";
    /** Base count of the auto-scroll speed; an int in text. */
    public static final String baseCount = "10";
    public static final String BUILD_TAG = Build.TYPE + "/" + Build.VERSION.RELEASE;
    public static final String deviceName = Build.MODEL;

    /** The default channel; CUSTOMER_ID is the channel in force (a preinstall may set it). */
    public static String CHANNEL_ID = "100001";
    public static String CUSTOMER_ID = CHANNEL_ID;
    public static String channelId = CHANNEL_ID;
    public static String P2 = CHANNEL_ID;
    public static String p2 = CHANNEL_ID;
    public static String deviceP2 = CHANNEL_ID;

    public static String APP_VERSION = "1.0.0";
    public static String MARKET_VERSION = APP_VERSION;
    public static String INNER_VERSION = APP_VERSION;
    public static String version = APP_VERSION;
    public static String versionName = APP_VERSION;
    public static String appVersion = APP_VERSION;
    /** The app version as text; flags saved under one version are new under another. */
    public static String versionText = APP_VERSION;
    public static String VERSION_CODE = "1";
    public static String APP_UPDATE_VERSION = VERSION_CODE;
    public static String VERSION_ID = VERSION_CODE;
    public static String versionId = VERSION_CODE;
    public static String P3 = VERSION_CODE;
    public static String p3 = VERSION_CODE;
    public static String P4 = Build.MODEL;

    public static String deviceId = "";
    public static String deviceKey = "";

    private static boolean sInited;

    /** Reads version name and code from the package and the device id; runs once. */
    public static synchronized void init() {
        if (sInited) {
            return;
        }
        Context c = APP.getAppContext();
        if (c == null) {
            return;
        }
        sInited = true;
        try {
            PackageInfo pi = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            if (pi.versionName != null) {
                APP_VERSION = MARKET_VERSION = INNER_VERSION = version = versionName = appVersion = versionText = pi.versionName;
            }
            VERSION_CODE = APP_UPDATE_VERSION = VERSION_ID = versionId = P3 = p3 = String.valueOf(pi.versionCode);
        } catch (Exception e) {
            // the defaults stay
        }
        deviceId = getDeviceId();
        deviceKey = "dk=" + deviceId;
    }

    public static String getVersionName() { init(); return APP_VERSION; }
    public static String getClientVersion() { init(); return APP_VERSION; }
    public static String getVersionId() { init(); return VERSION_ID; }
    public static String getChannelId() { return CUSTOMER_ID; }
    public static String getChannel() { return CUSTOMER_ID; }
    public static String getP2() { return P2; }
    public static int getP3() {
        init();
        try {
            return Integer.parseInt(P3);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    public static String getModel() { return Build.MODEL; }
    public static int getSdkVersion() { return Build.VERSION.SDK_INT; }

    public static String getPackageName() {
        Context c = APP.getAppContext();
        return c == null ? "" : c.getPackageName();
    }

    /**
     * The Android id of the device; where there is none, a random id kept in the app's
     * preferences so that it stays the same across runs.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        if (deviceId != null && deviceId.length() > 0) {
            return deviceId;
        }
        Context c = APP.getAppContext();
        if (c == null) {
            return "";
        }
        String id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.length() == 0) {
            SharedPreferences sp = c.getSharedPreferences("device", Context.MODE_PRIVATE);
            id = sp.getString("id", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("id", id).apply();
            }
        }
        deviceId = id;
        return id;
    }

    /** The device parameters of a request: "p1=<id>&p2=<channel>&p3=<version code>". */
    public static String getDeviceCode() {
        return "p1=" + getDeviceId() + "&p2=" + P2 + "&p3=" + getP3();
    }

    public static int getNetType(Context context) {
        if (context == null) {
            return NET_NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NET_NONE;
        }
        try {
            NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (nc == null) {
                return NET_NONE;
            }
            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return NET_WIFI;
            }
            return nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? NET_MOBILE : NET_OTHER;
        } catch (SecurityException e) {
            return NET_NONE;
        }
    }

    public static int getNetType() { return getNetType(APP.getAppContext()); }
    public static int getNetworkType(Context context) { return getNetType(context); }
    public static int getNetworkType() { return getNetType(); }
    public static int getNetwork() { return getNetType(); }
    public static int getNetworkState() { return getNetType(); }
    public static int getDeviceType() { return getNetType(); }
    public static int d() { return getNetType(); }
}
