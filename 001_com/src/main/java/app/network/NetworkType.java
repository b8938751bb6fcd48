/*
 * Classifies the device's current connection as one of the integer codes below and maps that code
 * to a display name. getNetworkType first separates no connection, Wi-Fi and mobile. For mobile it
 * reads the preferred APN's user field to detect the ctwap and ctnet families. Otherwise it uses
 * the connection's extra info to detect the cmwap, cmnet, uninet/3gnet and uniwap/3gwap families.
 * Within each family, is3GNetwork and isLteNetwork pick the speed tier. getNetworkTypeName turns
 * the code into an entry of the diagnose_net_type string array.
 */
package app.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

public class NetworkType {
    public static final String TAG = "the";
    /**
     * Access point keys compared in getNetworkType: the two CT keys are matched against the APN
     * user with startsWith, and the rest against the lowercased extra info with equals.
     */
    public static final String UNIWAP_KEY = "uniwap";
    public static final String NET_3G_KEY = "3gnet";
    public static final String WAP_3G_KEY = "3gwap";
    public static final String CMWAP_KEY = "cmwap";
    public static final String CMNET_KEY = "cmnet";
    public static final String UNINET_KEY = "uninet";
    public static final String CTNET_KEY = "ctnet";
    public static final String CTWAP_KEY = "ctwap";
    /**
     * Content URI of the preferred APN row, queried only for its user column.
     */
    public static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    /**
     * Codes returned by getNetworkType. HIGH means LTE, LOW means another radio type in
     * is3GNetwork's list, and 2G or a bare family code means neither.
     */
    public static final int NO_NETWORK = 0;
    public static final int UNKNOWN_NETWORK = 1;
    public static final int CT_NET_2G = 2;
    public static final int CT_WAP_2G = 3;
    public static final int WIFI = 4;
    public static final int CT_WAP_HIGH = 5;
    public static final int CT_NET_HIGH = 6;
    public static final int CT_WAP_LOW = 7;
    public static final int CT_NET_LOW = 8;
    public static final int CT_WAP = 9;
    public static final int CT_NET = 10;
    public static final int CMWAP_HIGH = 11;
    public static final int CMNET_HIGH = 12;
    public static final int CMWAP_LOW = 13;
    public static final int CMNET_LOW = 14;
    public static final int CMWAP_2G = 15;
    public static final int CMNET_2G = 16;
    public static final int UNIWAP_HIGH = 17;
    public static final int UNINET_HIGH = 18;
    public static final int UNIWAP_LOW = 19;
    public static final int UNINET_LOW = 20;
    public static final int UNIWAP_2G = 21;
    public static final int UNINET_2G = 22;
    public static final int UNKNOWN = 23;

    public static int getNetworkType(Context context) {
        // A missing context or connectivity service yields UNKNOWN, while a missing or unavailable
        // active network yields NO_NETWORK.
        if (context == null) {
            return UNKNOWN;
        }
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return UNKNOWN;
        }
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable()) {
            return NO_NETWORK;
        }
        int netType = networkInfo.getType();
        if (netType == ConnectivityManager.TYPE_WIFI) {
            return WIFI;
        } else if (netType == ConnectivityManager.TYPE_MOBILE) {
            // Computed once and shared by every family branch; isLteNetwork is queried only inside
            // branches where is3G is true.
            boolean is3G = is3GNetwork(context);
            Cursor cursor = null;
            try {
                // The APN user is checked first because the CT families are recognised there and
                // not in the extra info.
                cursor = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
                if (cursor != null) {
                    // Any exception from the query or from reading the row is caught below and
                    // logged, and classification then continues with the extra info.
                    cursor.moveToFirst();
                    String user = cursor.getString(cursor.getColumnIndex("user"));
                    if (!TextUtils.isEmpty(user)) {
                        if (user.startsWith(CTWAP_KEY)) {
                            if (is3G) {
                                if (isLteNetwork(context)) {
                                    return CT_WAP_HIGH;
                                } else {
                                    return CT_WAP_LOW;
                                }
                            }
                            return CT_WAP;
                        } else if (user.startsWith(CTNET_KEY)) {
                            if (is3G) {
                                if (isLteNetwork(context)) {
                                    return CT_NET_HIGH;
                                } else {
                                    return CT_NET_LOW;
                                }
                            }
                            return CT_NET;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "query CT fail", e);
            } finally {
                // Runs even when a CT code is returned from inside the try, so the cursor is
                // closed on every path.
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Reached when the APN query failed or its user matched neither CT key.
            String mExtraInfo = networkInfo.getExtraInfo();
            if (mExtraInfo != null) {
                // Lowercasing makes these comparisons case-insensitive, so CMNET and cmnet both
                // match, but unlike the CT check each needs an exact match.
                mExtraInfo = mExtraInfo.toLowerCase();
                if (mExtraInfo.equals(CMWAP_KEY)) {
                    if (is3G) {
                        if (isLteNetwork(context)) {
                            return CMWAP_HIGH;
                        } else {
                            return CMWAP_LOW;
                        }
                    }
                    return CMWAP_2G;
                } else if (mExtraInfo.equals(CMNET_KEY)) {
                    if (is3G) {
                        if (isLteNetwork(context)) {
                            return CMNET_HIGH;
                        } else {
                            return CMNET_LOW;
                        }
                    }
                    return CMNET_2G;
                } else if (mExtraInfo.equals(NET_3G_KEY) || mExtraInfo.equals(UNINET_KEY)) {
                    if (is3G) {
                        if (isLteNetwork(context)) {
                            return UNINET_HIGH;
                        } else {
                            return UNINET_LOW;
                        }
                    } else {
                        return UNINET_2G;
                    }
                } else if (mExtraInfo.equals(WAP_3G_KEY) || mExtraInfo.equals(UNIWAP_KEY)) {
                    if (is3G) {
                        if (isLteNetwork(context)) {
                            return UNIWAP_HIGH;
                        } else {
                            return UNIWAP_LOW;
                        }
                    }
                    return UNIWAP_2G;
                }
            }
            // Mobile connections whose extra info is null or unmatched end as UNKNOWN, as do
            // active types other than Wi-Fi and mobile.
            return UNKNOWN;
        }
        return UNKNOWN;
    }

    @SuppressLint("MissingPermission")
    public static boolean is3GNetwork(Context context) {
        if (context == null) {
            return false;
        }
        TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tMgr == null) {
            return false;
        }
        // 0 is TelephonyManager.NETWORK_TYPE_UNKNOWN, so if getNetworkType throws, the switch
        // falls to false.
        int networkType = 0;
        try {
            networkType = tMgr.getNetworkType();
        } catch (Exception e) {
        }
        // LTE is in this list, so every LTE connection counts as 3G here, and getNetworkType then
        // uses isLteNetwork to split HIGH from LOW.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return true;
            default:
                return false;
        }
    }

    @SuppressLint("MissingPermission")
    public static boolean isLteNetwork(Context context) {
        try {
            if (context == null) {
                return false;
            }
            TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception from the telephony service makes the result false.
            return (tMgr != null) ? (tMgr.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) : false;
        } catch (Exception e) {
        }
        return false;
    }

    public static String getNetworkTypeName(Context context) {
        if (context == null) {
            return null;
        }
        // The indices below assume the array has at least 20 entries. Index 19 serves no network,
        // unknown and any unexpected code. Example: CMNET_2G (16) maps to entry 1, and WIFI (4)
        // maps to entry 0.
        String[] netTypes = APP.getResources().getStringArray(R.array.diagnose_net_type);
        int netType = getNetworkType(context);
        switch (netType) {
            case NO_NETWORK:
                return netTypes[19];
            case UNKNOWN_NETWORK:
                return netTypes[19];
            case CT_WAP:
                return netTypes[10];
            case CT_NET:
                return netTypes[7];
            case CT_WAP_HIGH:
                return netTypes[12];
            case CT_NET_HIGH:
                return netTypes[9];
            case CT_WAP_LOW:
                return netTypes[11];
            case CT_NET_LOW:
                return netTypes[8];
            case WIFI:
                return netTypes[0];
            case CMWAP_HIGH:
                return netTypes[6];
            case CMNET_HIGH:
                return netTypes[3];
            case CMWAP_LOW:
                return netTypes[5];
            case CMNET_LOW:
                return netTypes[2];
            case CMWAP_2G:
                return netTypes[4];
            case CMNET_2G:
                return netTypes[1];
            case UNIWAP_HIGH:
                return netTypes[18];
            case UNINET_HIGH:
                return netTypes[15];
            case UNIWAP_LOW:
                return netTypes[17];
            case UNINET_LOW:
                return netTypes[14];
            case UNIWAP_2G:
                return netTypes[16];
            case UNINET_2G:
                return netTypes[13];
            case UNKNOWN:
                return netTypes[19];
            default:
                return netTypes[19];
        }
    }
}
