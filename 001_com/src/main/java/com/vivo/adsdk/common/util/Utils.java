/*
 * Static helpers for the ad SDK: an event ID hashed from request parameters and device
 * identifiers, another installed package's version and metadata, the active connection sorted into
 * NETWORK_TYPE_* buckets, launcher shortcut package names, and URL encoding. The mobile
 * classifiers (getNetType, is2G, is3G, isMoible4G) all read the same numeric code from
 * NetworkTypeUtils.getNetworkTypeCode, but each groups the codes in its own switch or condition.
 * No method keeps state between calls. Most failures are logged through VADLog and become a
 * default return value instead of an exception.
 */
package com.vivo.adsdk.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.vivo.adsdk.common.model.HybridPlatformInfo;
import com.vivo.ic.NetUtils;

import java.net.URLEncoder;
import java.util.HashSet;

public class Utils {
    private static final String TAG = "Utils";
    private static final String METADATA_PLATFORM_VERSION = "platformVersion";
    private static final String METADATA_PLATFORM_VERSION_NAME = "platformVersionName";
    private static final String SERVER_PKG = "com.vivo.hybrid";//服务包

    /**
     * MD5(请求参数,当前时间戳,mac地址,imei,androidID,随机数r)
     *
     * @param params      http请求参数列表
     * @return eventID   事件唯一id, 出错时为null
     */
    public static String generateEventID(String params,Context context) {
        // Both inputs are required: a null or empty params string, or a null context, yields null
        // instead of an ID, so callers must handle null.
        if (TextUtils.isEmpty(params) || context == null) {
            VADLog.d(TAG,"generateEventID params is error ");
            return null ;
        }
        String eventID = null;
        try {
            // r falls in 0..9999. Together with the millisecond timestamp, it normally makes
            // repeated calls with the same params hash to different IDs.
            final int max = 10000;
            int r = (int) (Math.random() * max);
            // Params, time in ms, MAC address, IMEI, Android ID and r are joined with no separator
            // and MD5-encoded. Any exception from the device lookups or the hashing leaves eventID
            // null.
            eventID = MD5Util.md5Encode(params + System.currentTimeMillis() + DeviceInfo.getMacAddress(context.getApplicationContext())
                    + DeviceInfo.getImei(context.getApplicationContext()) + DeviceInfo.getsAndroidID() + r);
        } catch (Exception e) {
            VADLog.e(TAG," Exception:(eventID)" +e);
        }
        return eventID;
    }

    /**
     * Returns null only for a null context. Otherwise it returns an entity, which keeps its
     * default fields when PackageManager is null or the package is not installed.
     */
    public static HybridPlatformInfo getHybridPlatformInfo(Context context) {
        if (context == null) {
            return null;
        }
        HybridPlatformInfo entity = new HybridPlatformInfo();
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        if(pm != null) {
            try {
                // GET_META_DATA is needed so that applicationInfo.metaData is filled in. A missing
                // package throws, is logged, and leaves packageInfo null.
                packageInfo = pm.getPackageInfo(SERVER_PKG, PackageManager.GET_META_DATA);
            } catch (Exception e) {
                VADLog.d(TAG,"getHybridPlatformInfo exception: ", e);
            }
        }

        if (packageInfo != null) {
            entity.setPkgVersionCode(packageInfo.versionCode);
            entity.setPkgVersionName(packageInfo.versionName);
            BaseBundle metaData = packageInfo.applicationInfo.metaData;
            if (metaData != null) {
                Object platformVersionCode = null;
                // The meta-data value may be stored as a number or as text, so it is read as
                // Object and converted through toString.
                platformVersionCode = metaData.get(METADATA_PLATFORM_VERSION);
                Object platformVersionName = metaData.get(METADATA_PLATFORM_VERSION_NAME);
                if (null != platformVersionCode) {
                    // A non-numeric value makes Integer.valueOf throw NumberFormatException, and
                    // that exception reaches the caller.
                    entity.setPlatformVersionCode(Integer.valueOf(platformVersionCode.toString()));
                }

                if (null != platformVersionName) {
                    entity.setPlatformVersionName(platformVersionName.toString());
                }
            }
        }
        return entity;
    }

    /**
     * Return values of getNetType. Mobile generations use 2 to 4 and non-mobile links use 100 to
     * 102, so the two ranges never overlap.
     */
    public static final int NETWORK_TYPE_2G = 2;
    public static final int NETWORK_TYPE_3G = 3;
    public static final int NETWORK_TYPE_4G = 4;
    public static final int NETWORK_TYPE_WIFI = 100;
    public static final int NETWORK_TYPE_ETHERNET = 101;
    public static final int NETWORK_TYPE_BLUETOOTH = 102;

    /**
     * INVALID means there was no context, no ConnectivityManager or no connected network. UNKNOWN
     * means the network is connected but unclassified, or a Throwable was caught.
     */
    public static final int NETWORK_TYPE_INVALID = 0;
    public static final int NETWORK_TYPE_UNKNOWN = 1;


    public static int getNetType(Context context) {
        try {
            int netType = NETWORK_TYPE_INVALID;
            if (context == null) {
                return netType;
            }

            ConnectivityManager connMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMan == null) {
                return netType;
            }
            NetworkInfo net = connMan.getActiveNetworkInfo();

            // A network that exists but is not connected stays INVALID.
            if (net != null && net.isConnected()) {
                if (net.getType() == ConnectivityManager.TYPE_WIFI) {
                    netType = NETWORK_TYPE_WIFI;
                } else if (net.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    netType = NETWORK_TYPE_ETHERNET;
                } else if (net.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
                    netType = NETWORK_TYPE_BLUETOOTH;
                } else if (net.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // For mobile data the code chooses the generation. For example, code 13 gives
                    // NETWORK_TYPE_4G (4) and code 7 gives NETWORK_TYPE_2G (2).
                    int type = NetworkTypeUtils.getNetworkTypeCode(context);

                    switch (type) {
                        case 1:
                        case 2:
                        case 4:
                        case 7:
                        case 11:
                            netType = NETWORK_TYPE_2G;
                            break;
                        case 3:
                        case 5:
                        case 6:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                        case 14:
                        case 15:
                            netType = NETWORK_TYPE_3G;
                            break;
                        case 13:
                            netType = NETWORK_TYPE_4G;
                            break;
                        default:
                            // 无法识别的制式代码时按子类型名称判断
                            String subTypeName = net.getSubtypeName();
                            // The comparison ignores case. For example, code 17 with subtype name
                            // "wcdma" yields 3G, while a null or unmatched subtype name gives
                            // UNKNOWN.
                            if ("TD-SCDMA".equalsIgnoreCase(subTypeName) || "WCDMA".equalsIgnoreCase(subTypeName)) {
                                netType = NETWORK_TYPE_3G;
                            } else if ("CDMA2000".equalsIgnoreCase(subTypeName)) {
                                netType = NETWORK_TYPE_3G;
                            } else {
                                netType = NETWORK_TYPE_UNKNOWN;
                            }
                            break;
                    }
                } else {
                    // Any other connected transport type is reported as UNKNOWN.
                    netType = NETWORK_TYPE_UNKNOWN;
                }
            }

            return netType;
        } catch (Throwable e) {
        }
        // Reached only when a Throwable was caught, so an error reports UNKNOWN rather than
        // INVALID.
        return NETWORK_TYPE_UNKNOWN;
    }

    /**
     * True only when the package is installed and has FLAG_SYSTEM set. A missing package is logged
     * and gives false.
     */
    public static boolean isSystemApp(Context context, String pkgName) {
        if (context == null) {
            return false;
        }

        boolean isSystemApp = false;

        ApplicationInfo info;
        try {
            info = context.getPackageManager().getApplicationInfo(pkgName, 0);
            isSystemApp = ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
        } catch (PackageManager.NameNotFoundException e) {
            VADLog.e(TAG, "isSystemApp exception happens");
        }
        return isSystemApp;
    }

    /**
     * Returns the second '/'-separated part of each launcher shortcut intent whose first part is
     * not a system app. A null context or a null cursor gives an empty set, and a failure partway
     * through returns whatever was collected before it.
     */
    public static HashSet<String> queryLauncherDB(Context context) {
        Cursor cursor = null;
        HashSet<String> pnNames = new HashSet<String>();
        if (context == null) {
            return pnNames;
        }

        try {
            Uri uri = Uri.parse("content://com.bbk.launcher2.settings/location_jan");
            String intent = "intent";
            String whereItemType = "itemType = ?";
            String itemShortCut = "20";
            cursor = context.getContentResolver().query(uri, new String[]{intent}, whereItemType, new String[]{itemShortCut}, null);
            String spitValueStr = "/";
            if (cursor != null) {
                int columnIndex = -1;
                String shortCutPkgnames = null;
                while (cursor.moveToNext()) {
                    columnIndex = cursor.getColumnIndexOrThrow(intent);
                    shortCutPkgnames = cursor.getString(columnIndex);
                    if (shortCutPkgnames == null) {
                        continue;
                    }
                    // For example, "a.b/a.b.Main" splits into "a.b" and "a.b.Main". "a.b" is
                    // checked with isSystemApp, which does a PackageManager lookup for every row,
                    // and "a.b.Main" is added. Values with no '/' are skipped.
                    String[] pkgnames = shortCutPkgnames.split(spitValueStr);
                    if (pkgnames.length > 1 && !(isSystemApp(context, pkgnames[0]))) {
                        pnNames.add(pkgnames[1]);
                    }
                }
            }
        } catch (Exception e) {
            VADLog.e(TAG, "queryLauncherDB fail, exception happens ", e);
        } finally {
            // Closing in finally releases the cursor even when a row throws mid-loop. A failure to
            // close is only logged.
            if (cursor != null) {
                try {
                    cursor.close();
                    cursor = null;
                } catch (Exception e) {
                    VADLog.e(TAG, "queryLauncherDB cursor close failed: " + e.getMessage());
                }
            }
        }

        return pnNames;
    }

    /**
     * Encodes s as UTF-8 form data, where spaces become '+'. Any exception yields an empty string
     * rather than null.
     */
    public static String safeEncode(String s) {
        String encode = "";
        try {
            encode = URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {

        }

        return encode;
    }

    /**
     * True on mobile data when isFastMobileNetwork rejects the code. For example, code 2 or code 0
     * counts as 2G.
     */
    public static boolean is2G(Context context) {
        if (NetUtils.isConnectMobile(context) && !(isFastMobileNetwork(context))) {
            return true;
        }
        return false;
    }

    /**
     * Code 17 counts as 3G here. In getNetType, code 17 reaches 3G only through the subtype name.
     */
    public static boolean is3G(Context context) {
        if (NetUtils.isConnectMobile(context) && isMoible3G(context)) {
            return true;
        }
        return false;
    }

    /**
     * The slow codes are 0, 1, 2, 4, 7 and 11. Every other code, including any unlisted higher
     * one, counts as fast.
     */
    private static boolean isFastMobileNetwork(Context context) {
        int type = NetworkTypeUtils.getNetworkTypeCode(context);
        return (type != 0 && type != 1 && type != 2
                && type != 11 && type != 4 && type != 7);
    }


    private static boolean isMoible3G(Context context) {
        switch (NetworkTypeUtils.getNetworkTypeCode(context)) {
            case 3:
            case 8:
            case 9:
            case 10:
            case 5:
            case 6:
            case 12:
            case 14:
            case 15:
            case 17:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns true for any unlisted code, so an unrecognised code counts as 4G. Unlike is2G and
     * is3G, it does not check that the connection is mobile.
     */
    public static boolean isMoible4G(Context context) {
        switch (NetworkTypeUtils.getNetworkTypeCode(context)) {
            case 0:
            case 3:
            case 8:
            case 9:
            case 10:
            case 5:
            case 6:
            case 12:
            case 14:
            case 15:
            case 11:
            case 4:
            case 1:
            case 2:
            case 7:
            case 17:
                return false;
            default:
                return true;
        }
    }
}
