/*
 * Gathers device, display and network facts into static fields and turns them into request
 * parameters for the server. initialize fills the fields (build strings, screen metrics, SIM
 * operator, ids, channel, connection type) and then builds queryString. getOrBuildQueryString,
 * getQueryStringSync and refreshParams hand that string out, and buildParamsMap gives most of the
 * same values as a map. The advertising id is fetched on a background thread and appended to
 * queryString as aaid under a lock whenever it arrives. Network state is packed into decimal digit
 * pairs by getNetworkTypeCode and getNetworkCodeFull and unpacked again by getDeviceLevel, while
 * the navigation bar helpers compare the app's display size with the real display size.
 */
package com.torbedor.iReader.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import androidx.core.content.PermissionChecker;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.torbedor.iReader.tools.LOG;

import appcontext.ContextHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import cutout.CutoutUtil;

import app.util2.StringUtil;

public class DeviceInfor {
    public static String androidId;
    public static String buildDisplay;
    /**
     * Channel-derived id cached by getUniqueId; it stays null, and is looked up again on the next
     * call, until a non-empty channel name is found.
     */
    public static String cachedUniqueId;
    public static String appId;
    public static String model;
    public static String packageName;
    /**
     * Request parameters built by buildQueryString; an empty value makes getOrBuildQueryString
     * rebuild it, and the aaid pair may be appended later from another thread.
     */
    public static String queryString;
    /**
     * Diagonal in inches computed by initDisplayMetrics; screenInch holds its truncated integer
     * part.
     */
    public static float screenInches;
    /**
     * After initDisplayMetrics this holds the shorter display side in pixels and screenHeight the
     * longer one, whatever the orientation.
     */
    public static int screenWidth;
    public static String simSerial;
    public static String osVersion;
    public static String brand = null;
    public static int sdkVersion = 0;
    public static int screenInch = 0;
    /**
     * "2" by default, or a code derived from the SIM operator in loadDeviceInfo.
     */
    public static String operatorCode;
    public static String channel = "";
    public static float dpi = 0.0f;
    /**
     * Connection type from getNetworkTypeDetail, cached by initialize; -1 until then.
     */
    public static int netType = -1;
    public static int screenHeight = 0;
    /**
     * Set by initialize even when a step inside it throws; refreshParams clears it.
     */
    public static boolean initialized = false;
    /**
     * Resolution bucket cached by getScreenCode; once set it is not recomputed.
     */
    public static String screenCode = null;
    public static int deviceFlag = 0;
    public static DeviceType deviceType;

    /**
     * Written by the background thread in fetchAdvertisingId; null until that call succeeds.
     */
    public static String advertisingId = null;
    public static final Object aaidLock = new Object();

    public enum ScreenSize {
        THREE,
        FOUR,
        FIVE,
        SIX,
        SEVEN,
        TEN
    }

    public enum DeviceType {
        PHONE,
        PAD,
        TV;

        /**
         * 1 to 6 inches gives PHONE, 7 to 14 gives PAD, and 15 or more gives TV; for example 10
         * fails the first test and both parts of the second, so it returns PAD.
         */
        public static DeviceType fromScreenInch(int screenInch) {
            if (screenInch > 0 && screenInch <= 6) {
                return PHONE;
            }
            if (screenInch <= 6 || screenInch >= 15) {
                return TV;
            }
            return PAD;
        }
    }

    public static final int NET_NONE = -1;
    public static final int NET_DEFAULT = 0;
    public static final int NET_CMWAP = 0;
    public static final int NET_CMNET = 1;
    public static final int NET_UNIWAP = 2;
    public static final int NET_3GWAP = 4;
    public static final int NET_WIFI = 3;
    public static final int NET_WIFI_ALT = 3;
    public static final int NET_UNSET = 100;
    public static final int NET_ERROR = 99;
    public static final int NET_MOBILE_1 = 1;
    public static final int NET_MOBILE_2 = 2;

    public static final String NAV_BAR_CONFIG_KEY = "config_showNavigationBar";
    public static final String NAV_BAR_HEIGHT_KEY = "navigation_bar_height";
    public static final String NAV_BAR_HEIGHT_LANDSCAPE_KEY = "navigation_bar_height_landscape";

    /**
     * Value of the qemu.hw.mainkeys system property, read once in the static block; null when it
     * can't be read or below API 19.
     */
    public static String mainKeysProperty = null;

    static {
        // SystemProperties is a hidden class, so it is reached by reflection; any failure leaves
        // mainKeysProperty null, and getNavBarHeight then relies on the system resource alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                java.lang.reflect.Method getMethod = clazz.getDeclaredMethod("get", new Class[] { String.class });
                getMethod.setAccessible(true);
                mainKeysProperty = (String) getMethod.invoke(null, new Object[] { "qemu.hw.mainkeys" });
            } catch (Throwable throwable) {
                mainKeysProperty = null;
            }
        }
    }

    /**
     * The display id is cut to its first 32 characters, and sdkVersion is parsed from the SDK
     * string, which throws if it isn't a number; initialize catches that.
     */
    public static void loadBuildInfo() {
        brand = Build.BRAND;
        model = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        buildDisplay = Build.DISPLAY;
        if (buildDisplay != null && buildDisplay.length() > 32) {
            buildDisplay = buildDisplay.substring(0, 32);
        }
        sdkVersion = Integer.valueOf(Build.VERSION.SDK);
    }

    /**
     * These three read system settings with 0 as the default, so a missing key counts as false.
     */
    public static boolean isNavBarMinimized(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0) != 0;
    }

    public static boolean isGestureNavEnabled(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 0) != 0;
    }

    public static boolean isFsgNavBarForced(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0;
    }

    /**
     * Clears the cached screen size and query string, then rebuilds the query from the fields as
     * they stand now; it does not rerun initialize, and screenCode keeps its cached value. It is
     * synchronized on the class like initialize, so the two never interleave.
     */
    public static synchronized String refreshParams(Context context) {
        initialized = false;
        screenWidth = 0;
        screenHeight = 0;
        queryString = "";
        return getOrBuildQueryString(context);
    }

    /**
     * Density scale factor of the given context (1.0 at 160 dpi), or 0 for a null context.
     */
    public static float displayDensity(Context context) {
        if (context == null) {
            return 0.0f;
        }
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * getNavBarHeightForActivity subtracts the same cutout height in portrait.
     */
    public static int getAndroidPDisplayCutoutHeight() {
        return CutoutUtil.getCutoutHeight();
    }

    /**
     * Returns the value cached by initialize through setNetType without querying the system; the
     * context is only checked for null.
     */
    public static int getCachedNetType(Context context) {
        if (context == null) {
            return -1;
        }
        return netType;
    }

    /**
     * Queries ConnectivityManager on every call, unlike getCachedNetType.
     */
    public static int getNetType(Context context) {
        if (context == null) {
            return -1;
        }
        return getNetworkTypeDetail(context);
    }

    // Network class (from the hidden getNetworkClass) * 100 + telephony network type.
    @SuppressLint("MissingPermission")
    public static int getNetworkTypeCode(Context context) {
        int netType = 0;
        if (context == null) {
            return 0;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        if (telephonyManager == null) {
            return 0;
        }
        try {
            netType = telephonyManager.getNetworkType();
            // Type 0 means the telephony type is unknown, so the result is 0 without the class
            // lookup.
            if (netType == 0) {
                return 0;
            }
        } catch (Exception ignored) {
        }
        try {
            // getNetworkClass is not public API, so it is called by reflection; if it is missing
            // or fails, the result is the bare network type. For example type 13 with class 3
            // gives 313.
            java.lang.reflect.Method method = telephonyManager.getClass().getDeclaredMethod("getNetworkClass", new Class[] { Integer.TYPE });
            try {
                netType += ((Integer) method.invoke(telephonyManager, new Object[] { Integer.valueOf(netType) })).intValue() * 100;
            } catch (Exception ignored) {
            }
        } catch (Exception e2) {
        }
        return netType;
    }

    // Packs network class, telephony network type and connection type as two decimal digits each.
    public static int getNetworkCodeFull(Context context) {
        try {
            // For example class 3 and type 13 give 313, and Wi-Fi (3) then gives 313 * 100 + 3 =
            // 31303; getDeviceLevel splits these pairs again. Any throwable gives 99, which
            // getDeviceLevel reads as type 99.
            return (getNetworkTypeCode(context) * 100) + getNetTypeOrDefault(context);
        } catch (Throwable e) {
            return 99;
        }
    }

    /**
     * Maps no connection (-1) and a null context to 99, so the last two digits of
     * getNetworkCodeFull are never negative.
     */
    public static int getNetTypeOrDefault(Context context) {
        if (context == null) {
            return 99;
        }
        int networkType = getNetworkTypeDetail(context);
        if (networkType == -1) {
            return 99;
        }
        return networkType;
    }

    /**
     * Needs a current activity whose content view stops short of the real display edge; otherwise
     * the result is 0.
     */
    public static int getNavBarHeight() {
        if (ContextHolder.getCurrentActivity() == null || !isNavBarShown()) {
            return 0;
        }
        boolean hasNavBar = false;
        Resources resources = ContextHolder.getCurrentActivity().getResources();
        boolean isPortrait = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // The framework's config_showNavigationBar boolean tells whether a software navigation bar
        // is shown; qemu.hw.mainkeys overrides it, "1" meaning hardware keys and no bar, "0"
        // forcing a bar.
        int id = resources.getIdentifier(NAV_BAR_CONFIG_KEY, "bool", "android");
        if (id != 0) {
            hasNavBar = resources.getBoolean(id);
            if ("1".equals(mainKeysProperty)) {
                hasNavBar = false;
            } else if ("0".equals(mainKeysProperty)) {
                hasNavBar = true;
            }
        } else {
            // Without that resource, a device lacking a permanent menu key is assumed to have a
            // software bar.
            hasNavBar = !ViewConfiguration.get(ContextHolder.getCurrentActivity()).hasPermanentMenuKey();
        }
        if (hasNavBar) {
            // Picks the portrait or landscape dimen; getDimenPixelSize gives 0 when the dimen is
            // absent.
            return getDimenPixelSize(resources, isPortrait ? NAV_BAR_HEIGHT_KEY : NAV_BAR_HEIGHT_LANDSCAPE_KEY);
        }
        return 0;
    }

    /**
     * Compares the content view's far edge with the real display size: in portrait its bottom
     * against the real height, in landscape its right against the real width. Any gap counts as a
     * shown bar, and a missing content view gives false.
     */
    public static boolean isNavBarShown() {
        Activity activity = ContextHolder.getCurrentActivity();
        if (activity == null) {
            return false;
        }
        boolean isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        View contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (contentView != null) {
            Display display = ((WindowManager) activity.getSystemService("window")).getDefaultDisplay();
            Point realSize = new Point();
            display.getRealSize(realSize);
            return isPortrait ? contentView.getBottom() != realSize.y : contentView.getRight() != realSize.x;
        }
        return false;
    }

    /**
     * getHeight and getWidth give the size available to apps while getRealSize gives the full
     * panel, so a difference means system decorations take space. Portrait compares heights only;
     * landscape compares both sides. A reflection failure is treated as having a bar.
     */
    public static boolean hasSoftNavBar(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            WindowManager windowManager = (WindowManager) context.getSystemService("window");
            Display display = windowManager.getDefaultDisplay();
            int originHeight = display.getHeight();
            int originWidth = display.getWidth();
            try {
                java.lang.reflect.Method getRealHeightMethod = Display.class.getMethod("getRealSize", new Class[] { Point.class });
                Point point = new Point();
                getRealHeightMethod.setAccessible(true);
                getRealHeightMethod.invoke(display, new Object[] { point });
                if (originHeight > originWidth) {
                    if (point.y != originHeight) {
                        return true;
                    }
                    return false;
                } else if (point.x != originWidth || point.y != originHeight) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
        return false;
    }

    /**
     * True only in portrait when the real height differs from the app height, or when reflection
     * fails; landscape always gives false.
     */
    public static boolean isCanImmersive(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager windowManager = (WindowManager) context.getSystemService("window");
            Display display = windowManager.getDefaultDisplay();
            int originHeight = display.getHeight();
            int originWidth = display.getWidth();
            try {
                java.lang.reflect.Method getRealHeightMethod = Display.class.getMethod("getRealSize", new Class[] { Point.class });
                Point point = new Point();
                getRealHeightMethod.setAccessible(true);
                getRealHeightMethod.invoke(display, new Object[] { point });
                if (originHeight > originWidth && point.y != originHeight) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
        return false;
    }

    /**
     * In portrait returns real height minus app height minus cutout height, e.g. 2340 - 2200 - 80
     * = 60; in landscape real width minus app width. Below API 17 getRealMetrics is reached by
     * reflection, and any failure gives 0.
     */
    public static int getNavBarHeightForActivity(Activity activity) {
        if (activity == null) {
            return 0;
        }
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int originHeight = display.getHeight();
        int originWidth = display.getWidth();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        int realWidth;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealMetrics(displayMetrics);
            } else {
                display.getClass().getMethod("getRealMetrics", new Class[] { DisplayMetrics.class }).invoke(display, new Object[] { displayMetrics });
            }
            if (originHeight > originWidth) {
                return (displayMetrics.heightPixels - originHeight) - CutoutUtil.getCutoutHeight();
            }
            realWidth = displayMetrics.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return realWidth - originWidth;
    }

    /**
     * Looks up a dimen of the android package by name; an unknown name gives id 0 and thus 0
     * pixels.
     */
    public static int getDimenPixelSize(Resources resources, String key) {
        int id = resources.getIdentifier(key, "dimen", "android");
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        return 0;
    }

    /**
     * Normalizes width to the shorter side and height to the longer, so the values don't depend on
     * orientation; a 2340x1080 landscape screen gives width 1080 and height 2340.
     */
    public static void initDisplayMetrics() {
        DisplayMetrics displayMetrics = ContextHolder.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        int Min = displayMetrics.heightPixels;
        screenWidth = screenWidth < Min ? screenWidth : Min;
        Min = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        screenHeight = Min > screenHeight ? Min : screenHeight;
        float ydpi = displayMetrics.ydpi;
        int densityDpi = displayMetrics.densityDpi;
        // Trust ydpi only when it is within 20% of the reported density.
        if (ydpi > densityDpi * 4 / 5 && ydpi < densityDpi * 6 / 5) {
            // With densityDpi 480 the bounds are 384 and 576 in integer math, so a ydpi of 400 is
            // used while 600 falls back to 480.
            dpi = ydpi;
        } else {
            dpi = displayMetrics.densityDpi;
        }
        // Diagonal pixels over dpi: 1080x2340 at 480 dpi gives about 2577 / 480 = 5.37 inches, so
        // screenInch is 5 and deviceType PHONE.
        screenInches = (float) (Math.sqrt(Math.pow((double) screenWidth, 2.0d) + Math.pow((double) screenHeight, 2.0d)) / ((double) dpi));
        screenInch = (int) screenInches;
        LOG.I("LOG", ("initDisplayMetrics ScreenInch:" + screenInch + "," + screenInches + " mScreenWidth:" + screenWidth) + " mScreenHeight:" + screenHeight);
        deviceType = DeviceType.fromScreenInch(screenInch);
        // getScreenCode only computes while screenCode is null, so the first bucket sticks.
        screenCode = getScreenCode();
    }

    /**
     * Builds only when the cached string is empty; callers needing fresh values go through
     * refreshParams.
     */
    public static String getOrBuildQueryString(Context context) {
        if (TextUtils.isEmpty(queryString)) {
            buildQueryString(context);
        }
        return queryString;
    }

    public static void buildQueryString(Context context) {
        // p5 is the screen bucket, p6 and p7 pass the SIM serial and Android id through
        // shiftDigits, p16 and p22 are URL-encoded, and p21 is the packed network code.
        queryString = "pc=10" + "&version=" + Device.APP_VERSION + "&p2=" + Device.CUSTOMER_ID + "&p3=" + Device.P3 + "&p4=" + 501644 + "&p5=" + (TextUtils.isEmpty(screenCode) ? getScreenCode() : screenCode) + "&p6=" + shiftDigits(simSerial) + "&p7=" + shiftDigits(androidId) + "&p9=" + operatorCode + "&p12=" + channel + "&p16=" + encodeUrl(model) + "&p21=" + getNetworkCodeFull(context) + "&p22=" + encodeUrl(osVersion);
        // Appends aaid right away if the advertising id has already arrived; otherwise
        // fetchAdvertisingId appends it later.
        appendAaidParam();
    }

    /**
     * Checks once without the lock and again inside it, so two threads can't both append; the
     * contains test keeps aaid from appearing twice. Does nothing while queryString or
     * advertisingId is empty.
     */
    public static void appendAaidParam() {
        if (!StringUtil.isEmpty(queryString) && !queryString.contains("aaid=") && !StringUtil.isEmpty(advertisingId)) {
            synchronized (aaidLock) {
                if (!StringUtil.isEmpty(queryString) && !queryString.contains("aaid=") && !StringUtil.isEmpty(advertisingId)) {
                    queryString += "&aaid=" + encodeUrl(advertisingId);
                    LOG.I("appendAAID thread", Thread.currentThread().getName());
                }
            }
        }
    }

    /**
     * Encodes as UTF-8 form data, so spaces become '+'; on failure, including a null value,
     * returns the input unchanged.
     */
    public static String encodeUrl(String value) {
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        } catch (NullPointerException e2) {
            return value;
        }
    }

    /**
     * A fresh map per call with the same p2 to p22 values as buildQueryString, but without pc,
     * version and aaid, and with p21 as a string.
     */
    public static Map<String, String> buildParamsMap(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("p2", Device.CUSTOMER_ID);
        params.put("p3", Device.P3);
        params.put("p4", "501644");
        params.put("p5", TextUtils.isEmpty(screenCode) ? getScreenCode() : screenCode);
        params.put("p6", shiftDigits(simSerial));
        params.put("p7", shiftDigits(androidId));
        params.put("p9", operatorCode);
        params.put("p12", channel);
        params.put("p16", encodeUrl(model));
        params.put("p21", String.valueOf(getNetworkCodeFull(context)));
        params.put("p22", encodeUrl(osVersion));
        return params;
    }

    /**
     * Returns early only when already initialized with a nonzero screen size. Build and device
     * info come first because buildQueryString reads screenCode, the ids, model and osVersion. An
     * exception skips the remaining steps, yet initialized is still set.
     */
    public static synchronized void initialize(Context context) {
        try {
            if (initialized && screenWidth != 0 && screenHeight != 0) {
                return;
            }
            packageName = context.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                packageName = "";
            }
            loadBuildInfo();
            loadDeviceInfo(context);
            getAppId(context);
            loadChannel();
            // Caches the connection type for getCachedNetType.
            setNetType(getNetworkTypeDetail(context));
            getOrBuildQueryString(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initialized = true;
    }

    /**
     * Does nothing for a null context. The raw display size read first is replaced by
     * initDisplayMetrics with the shorter and longer sides.
     */
    @SuppressLint("MissingPermission")
    public static void loadDeviceInfo(Context context) {
        if (context != null) {
            appId = getAppId(context);
            WindowManager windowManager = (WindowManager) context.getSystemService("window");
            Display display = windowManager == null ? null : windowManager.getDefaultDisplay();
            if (display != null) {
                screenWidth = display.getWidth();
                screenHeight = display.getHeight();
            }
            initDisplayMetrics();
            // "2" stays when no SIM is ready or its operator string is empty; some operator codes
            // fold into "0", "1" and "3", and any other is stored as it is.
            operatorCode = "2";
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            if (telephonyManager != null) {
                if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    String IMSI = telephonyManager.getSimOperator();
                    if (IMSI.length() > 0) {
                        if (IMSI.equals("46000") || IMSI.equals("46002") || IMSI.equals("46007")) {
                            operatorCode = "0";
                        } else if (IMSI.equals("46001")) {
                            operatorCode = "1";
                        } else if (IMSI.equals("46003") || IMSI.equals("46005") || IMSI.equals("46011")) {
                            operatorCode = "3";
                        } else {
                            operatorCode = IMSI;
                        }
                    }
                }
                // The Android id, SIM serial and the advertising id thread all depend on a
                // TelephonyManager being present.
                androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), "android_id");
                try {
                    // 0 is PERMISSION_GRANTED; without the permission simSerial keeps any earlier
                    // value, and a failure is only logged.
                    if (PermissionChecker.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == 0) {
                        simSerial = telephonyManager.getSimSerialNumber();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                simSerial = simSerial == null ? simSerial : simSerial.trim();
                // getAdvertisingIdInfo blocks and must not run on the main thread, so it runs on
                // its own thread.
                startAdvertisingIdThread(context);
            }
        }
    }

    public static void startAdvertisingIdThread(final Context context) {
        new Thread("deviceInfor_initTelepone") {
            @Override
            public void run() {
                DeviceInfor.fetchAdvertisingId(context);
            }
        }.start();
    }

    /**
     * Locks DeviceInfor.class, the lock of the synchronized builders, so the aaid isn't appended
     * while initialize or refreshParams rebuilds the string. Failures are only logged.
     */
    public static void fetchAdvertisingId(Context context) {
        try {
            advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            synchronized (DeviceInfor.class) {
                if (!StringUtil.isEmpty(queryString)) {
                    appendAaidParam();
                    return;
                }
            }
            // If the query string was not yet built, it is left empty; buildQueryString appends
            // the aaid when it builds the full one.
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getAaid() {
        return advertisingId;
    }

    /** Ids of the device-identity SDK, which this build has none of: they stay empty. */
    public static String OAID = "";
    public static String VAID = "";

    public static String getOAID() {
        return OAID;
    }

    /** Asks the device-identity SDK for the open ids; this build has no such SDK, so they stay empty. */
    public static void initOpenID(Context context) {
        OAID = "";
        VAID = "";
    }

    /** The IMEI, which apps cannot read on current Android: empty. */
    public static String getOriginIMEI() {
        return "";
    }

    /** The device id sent where the server asks for an imei: the app's own unique id. */
    public static String getIMEI() {
        return getUniqueIdOrPlaceholder(ContextHolder.getBaseContext());
    }

    /**
     * Reads the ro.ireader.channel system property through the hidden SystemProperties class; a
     * reflection failure leaves channel empty.
     */
    public static void loadChannel() {
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            channel = (String) systemPropertiesClass.getDeclaredMethod("get", new Class[] { String.class }).invoke(systemPropertiesClass, new Object[] { "ro.ireader.channel" });
        } catch (Exception e) {
            channel = "";
        }
    }

    /**
     * Returns 3 for Wi-Fi, -1 with no network, and for mobile data a code picked by APN name:
     * cmwap 0, cmnet 1, uniwap 2, 3gwap 4, 3gnet 5, uninet 8, ctwap 9, ctnet or #777 10, and 1 for
     * an empty or unknown name. A failing getActiveNetworkInfo gives 1.
     */
    @SuppressLint("MissingPermission")
    public static int getNetworkTypeDetail(Context context) {
        if (context == null) {
            return -1;
        }
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService("connectivity");
        NetworkInfo activeInfo = null;
        try {
            activeInfo = connMgr.getActiveNetworkInfo();
        } catch (Throwable t) {
            t.printStackTrace();
            return 1;
        }
        if (activeInfo == null) {
            return -1;
        }
        if (activeInfo.getState() == NetworkInfo.State.CONNECTED) {
            // Type 1 is TYPE_WIFI and type 0 TYPE_MOBILE; other connected types count as 1.
            if (activeInfo.getType() == 1) {
                return 3;
            }
            if (activeInfo.getType() != 0) {
                return 1;
            }
            String name = activeInfo.getExtraInfo();
            if (TextUtils.isEmpty(name)) {
                return 1;
            }
            // Lower-cased so APN names match regardless of case.
            name = name.toLowerCase();
            if (name.equals("cmwap")) {
                return 0;
            } else if (name.equals("cmnet")) {
                return 1;
            } else if (name.equals("3gwap")) {
                return 4;
            } else if (name.equals("3gnet")) {
                return 5;
            } else if (name.equals("uniwap")) {
                return 2;
            } else if (name.equals("uninet")) {
                return 8;
            } else if (name.equals("ctwap")) {
                return 9;
            } else {
                if (name.equals("ctnet") || name.equals("#777")) {
                    return 10;
                }
                return 1;
            }
        } else {
            // When the active network isn't connected, the first connected mobile network in the
            // full list decides; non-mobile entries are skipped.
            NetworkInfo[] infos = connMgr.getAllNetworkInfo();
            if (infos == null) {
                return -1;
            }
            for (NetworkInfo info : infos) {
                if (info.getState() == NetworkInfo.State.CONNECTED && info.getType() == 0) {
                    String name2 = info.getExtraInfo();
                    if (TextUtils.isEmpty(name2)) {
                        return 1;
                    }
                    name2 = name2.toLowerCase();
                    if (name2.equals("cmwap")) {
                        return 0;
                    } else if (name2.equals("cmnet")) {
                        return 1;
                    } else if (name2.equals("3gwap")) {
                        return 4;
                    } else if (name2.equals("3gnet")) {
                        return 5;
                    } else if (name2.equals("uniwap")) {
                        return 2;
                    } else if (name2.equals("uninet")) {
                        return 8;
                    } else if (name2.equals("ctwap")) {
                        return 9;
                    } else {
                        if (name2.equals("ctnet") || name2.equals("#777")) {
                            return 10;
                        }
                        return 1;
                    }
                }
            }
            return -1;
        }
    }

    public static void setNetType(int type) {
        netType = type;
    }

    /**
     * With a current activity, returns the live height from the application resources, which
     * follows orientation; otherwise the cached longer side, computed on first use.
     */
    public static int DisplayHeight() {
        if (ContextHolder.hasCurrentActivity()) {
            return ContextHolder.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        }
        if (screenHeight == 0) {
            initDisplayMetrics();
        }
        return screenHeight;
    }

    public static int DisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * With a current activity, returns the live width; otherwise the cached shorter side, computed
     * on first use.
     */
    public static int DisplayWidth() {
        if (ContextHolder.hasCurrentActivity()) {
            return ContextHolder.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        }
        if (screenWidth == 0) {
            initDisplayMetrics();
        }
        return screenWidth;
    }

    public static int DisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Buckets the pixel count: up to 307200 gives "10", up to 518400 "12", up to 1024000 "16",
     * anything larger or zero "19". For 720x1280, 921600 pixels gives "16". Fills screenWidth and
     * screenHeight first if they are not set.
     */
    public static String getScreenCode() {
        if (screenCode == null) {
            if (screenWidth <= 0 || screenHeight <= 0) {
                DisplayMetrics displayMetrics = ContextHolder.getResources().getDisplayMetrics();
                int Min = displayMetrics.widthPixels;
                int Max = displayMetrics.heightPixels;
                screenWidth = Min < Max ? Min : Max;
                Min = displayMetrics.widthPixels;
                Max = displayMetrics.heightPixels;
                screenHeight = Min > Max ? Min : Max;
            }
            int pixelCount = screenWidth * screenHeight;
            if (pixelCount <= 0) {
                screenCode = "19";
            } else if (pixelCount <= 307200) {
                screenCode = "10";
            } else if (pixelCount <= 518400) {
                screenCode = "12";
            } else if (pixelCount <= 1024000) {
                screenCode = "16";
            } else {
                screenCode = "19";
            }
        }
        return screenCode;
    }

    /**
     * Uses the truncated screenInch, so 5.9 inches is FIVE; 8 and above all map to TEN, and 0
     * before initDisplayMetrics gives THREE.
     */
    public static ScreenSize getScreenSize() {
        if (screenInch < 4) {
            return ScreenSize.THREE;
        }
        if (screenInch < 5) {
            return ScreenSize.FOUR;
        }
        if (screenInch < 6) {
            return ScreenSize.FIVE;
        }
        if (screenInch < 7) {
            return ScreenSize.SIX;
        }
        if (screenInch < 8) {
            return ScreenSize.SEVEN;
        }
        return ScreenSize.TEN;
    }

    /** A screen whose side edges curve away (edge panel feature): the reader keeps wider side padding. */
    public static boolean isCurvedSurface() {
        return APP.getAppContext().getPackageManager().hasSystemFeature("com.sec.feature.cocktailpanel");
    }

    public static float getDpi() {
        return dpi;
    }

    public static float getScreenInches() {
        return screenInches;
    }

    public static String getAndroidId() {
        return androidId;
    }

    /**
     * Same digit-to-letter mapping as p7 of the query string.
     */
    public static String getAndroidIdEncoded() {
        return shiftDigits(androidId);
    }

    /**
     * Caches "ireader_" plus the version name on the first call.
     */
    public static String getAppId(Context ctx) {
        if (!TextUtils.isEmpty(appId)) {
            return appId;
        }
        appId = "ireader_" + Device.getVersionName();
        return appId;
    }

    @Deprecated
    public static String getDeviceId() {
        return androidId;
    }

    /** The Wi-Fi MAC address; "" when it can't be read. */
    public static String getLocalMacAddress() {
        try {
            android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) ContextHolder.getBaseContext()
                    .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            android.net.wifi.WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getOperatorCode() {
        return operatorCode;
    }

    public static String getChannel() {
        return channel;
    }

    /** The system build's display id (the ROM version). */
    public static String getRomId() {
        return android.os.Build.DISPLAY;
    }

    /**
     * Only a SIM in the ready state counts; absent, locked or unknown states give false.
     */
    public static boolean hasSimCard(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService("phone");
        if (manager == null || manager.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return false;
        }
        return true;
    }

    /**
     * Same as getOrBuildQueryString but holds the class lock, so it waits for initialize or
     * refreshParams to finish.
     */
    public static synchronized String getQueryStringSync(Context context) {
        return getOrBuildQueryString(context);
    }

    /**
     * Returns the channel name from ContextHolder with one trailing newline removed, or null when
     * the context is null or the name is empty; reads under idLock.
     */
    public static String readChannelId(Context context) {
        String channelId = null;
        if (context != null) {
            synchronized (idLock) {
                String channel = ContextHolder.getChannelName(context);
                if (!StringUtil.isNullOrEmpty(channel)) {
                    channelId = channel;
                    if (channelId.endsWith("\n")) {
                        channelId = channelId.substring(0, channelId.length() - 1);
                    }
                }
            }
        }
        return channelId;
    }

    /**
     * Synchronized on the class, so concurrent first calls read the channel once; a null result
     * isn't cached.
     */
    public static synchronized String getUniqueId(Context context) {
        if (cachedUniqueId != null) {
            return cachedUniqueId;
        }
        if (context != null) {
            cachedUniqueId = readChannelId(context);
        }
        return cachedUniqueId;
    }

    public static final Object idLock = new Object();

    /**
     * Falls back to a fixed string of 24 'f' characters when no id is found, so callers never get
     * null or empty.
     */
    public static String getUniqueIdOrPlaceholder(Context context) {
        String id = getUniqueId(context);
        return StringUtil.isNullOrEmpty(id) ? "ffffffffffffffffffffffff" : id;
    }

    // Maps digits '0'-'9' to letters 'A'-'J'; other characters stay as they are.
    public static String shiftDigits(String value) {
        if (value == null) {
            return "";
        }
        int length = value.length();
        StringBuilder builder = new StringBuilder(length);
        int i = 0;
        while (i < length) {
            char ch = value.charAt(i);
            if (ch < '0' || ch > '9') {
                builder.append(ch);
            } else {
                // Adding 17 moves '0' (48) to 'A' (65), so "a19" becomes "aBJ".
                builder.append((char) (ch + 17));
            }
            i++;
        }
        return builder.toString();
    }

    /**
     * Unpacks getNetworkCodeFull: type is the last two digits, generation the telephony network
     * type and category the network class. For 31301, type is 1, generation 13 and category 3,
     * giving 4. Wi-Fi gives 1, and no connection (99) gives -1.
     */
    public static int getDeviceLevel() {
        int NETWORK_LEVEL_4G = 4;
        int networkCode = getNetworkCodeFull(ContextHolder.getBaseContext());
        int type = networkCode % 100;
        int generation = (networkCode / 100) % 100;
        int category = (networkCode / 10000) % 100;
        if (type == 99) {
            return -1;
        }
        if (type == 3) {
            return 1;
        }
        if (category == 3) {
            return NETWORK_LEVEL_4G;
        }
        if (category == 2) {
            return 3;
        }
        if (category == 1) {
            return 2;
        }
        // Without a known class the telephony network type decides, and if that is unknown too,
        // the connection type taken from the APN name.
        switch (generation) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
                return 2;
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
                return 3;
            case 13:
                return NETWORK_LEVEL_4G;
            default:
                if (type == 0 || type == 1 || type == 2) {
                    return 2;
                }
                if (type == 4 || type == 5) {
                    return 3;
                }
                switch (type) {
                    case 8:
                    case 9:
                    case 10:
                        return 2;
                    default:
                        // A nonzero class and type that fit none of the cases above count as level
                        // 3.
                        if (category != 0 && generation != 0) {
                            return 3;
                        }
                        return -1;
                }
        }
    }

    /** Whether the system is Huawei's EMUI (Huawei and Honor phones). */
    public static boolean isEMUI() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static String getModelName() {
        return TextUtils.isEmpty(Build.MODEL) ? "UNKNOWN" : Build.MODEL.trim();
    }

    /**
     * Compares width * height * 7 * 4 with half the heap limit; for 1080x2340 that is 70761600
     * bytes, so a heap limit under about 141.5 MB gives true.
     */
    public static boolean isScreenTooLargeForMemory(Context context) {
        long maxMemory = Runtime.getRuntime().maxMemory();
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        return windowManager.getDefaultDisplay().getWidth() * windowManager.getDefaultDisplay().getHeight() * 7 * 4 > maxMemory / 2;
    }
}
