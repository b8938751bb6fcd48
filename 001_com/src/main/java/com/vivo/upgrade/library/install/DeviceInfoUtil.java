/*
 * Reads SIM operator and data-slot information from system properties and from SubscriptionManager
 * through reflection, and writes a summary into settings entries through SettingsUtil.
 * reportSimInfo is the entry point: it counts the SIMs present, then uses getSimOperator,
 * getSecondSimOperator and getDefaultDataPhoneId to fill the entries. On "qcom" hardware both
 * operators come from one comma-separated property, elsewhere from two separate properties, and
 * each operator helper repeats that same branch. getSettingLong and getSettingString read values
 * back through the same SettingsUtil.
 */
package com.vivo.upgrade.library.install;

import android.content.ContentResolver;
import android.content.Context;
import android.os.SystemClock;

import com.vivo.upgrade.library.common.log.Logger;

import java.lang.reflect.Method;

public final class DeviceInfoUtil {

    private static String getSimOperator() {
        String prop = null;
        // Hardware is compared exactly with "qcom"; any other value, including a missing property,
        // uses the standalone property.
        String hardWare = getSystemProperty("ro.boot.hardware");
        if (hardWare != null && hardWare.equals("qcom")) {
            String[] operators = getSimOperatorArray();
            if (operators != null && operators.length > 0) {
                // Takes the first comma-separated entry; an empty entry becomes null so callers
                // test only for null.
                prop = operators[0];
                if (prop != null && prop.length() == 0) {
                    prop = null;
                }
            }
        } else {
            prop = getSystemProperty("gsm.sim.operator.numeric");
        }
        return prop;
    }

    private static String getSecondSimOperator() {
        String prop = null;
        String hardWare = getSystemProperty("ro.boot.hardware");
        if (hardWare != null && hardWare.equals("qcom")) {
            String[] operators = getSimOperatorArray();
            if (operators != null && operators.length > 0) {
                // With one entry that entry is returned, with two the second; three or more leave
                // it null. Example: "a,b" gives "b", "a" gives "a".
                if (operators.length == 1) {
                    prop = operators[0];
                } else if (operators.length == 2) {
                    prop = operators[1];
                }
                if (prop != null && prop.length() == 0) {
                    prop = null;
                }
            }
        } else {
            prop = getSystemProperty("gsm.sim.operator.numeric.2");
        }
        return prop;
    }

    private static String[] getSimOperatorArray() {
        String simOperator = getSystemProperty("gsm.sim.operator.numeric");
        if (simOperator != null && simOperator.length() > 0) {
            // String.split drops trailing empty strings, so "a," yields one entry while ",b"
            // yields two with an empty first one.
            return simOperator.split(",");
        }
        return null;
    }

    private static String getDefaultDataPhoneId() {
        // -99 is returned, as text, whenever the reflective lookups fail.
        int re = -99;
        try {
            Class<?> cls = Class.forName("android.telephony.SubscriptionManager");
            Method m_getDefaultDataSubscriptionId = cls
                    .getMethod("getDefaultDataSubId");
            // Maps the default data subscription id to its slot index through two static methods
            // found by reflection; a null result breaks the unboxing cast, and the catch turns
            // that into the -99 result.
            int defaultDataSubId = (Integer) m_getDefaultDataSubscriptionId.invoke(null);

            Method m_getSlotId = cls.getMethod("getSlotId", int.class);
            re = (int) m_getSlotId.invoke(null, defaultDataSubId);
        } catch (Exception e) {
            Logger.error("VivoUpgrade.Device", "getDefaultDataPhoneId , " + e.toString());
        }
        return String.valueOf(re);
    }

    public static long getSettingLong(Context context, String key) {
        return SettingsUtil.getLong(context.getContentResolver(), key);
    }

    private static String getSystemProperty(String key) {
        String ret = null;
        try {
            Class<?> SystemProperties =
                    Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get",
                    String.class);
            ret = (String) get.invoke(null, key);
        } catch (Exception e) {
            Logger.error(e);
        }
        // An empty value is turned into null, so callers test only for null; any reflection
        // failure also gives null.
        return (ret == null || ret.length() == 0) ? null : ret;
    }

    public static String getSettingString(Context context, String key) {
        return SettingsUtil.getString(context.getContentResolver(), key);
    }

    public static void reportSimInfo(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // 0 means no SIM found, 1 one SIM, 2 both.
        int simFlag = 0;
        String hardWare = getSystemProperty("ro.boot.hardware");
        if (hardWare != null && hardWare.equals("qcom")) {
            // On qcom devices both SIM operators are reported comma-separated in one property
            String[] operators = getSimOperatorArray();
            if (operators != null && operators.length > 0) {
                // Any count other than two, including one, counts as a single SIM; with two
                // entries both must be non-empty to count 2, so ",b" gives 1.
                if (operators.length != 2) {
                    simFlag = 1;
                } else {
                    String simOperator1 = operators[0];
                    String simOperator2 = operators[1];
                    if (simOperator1 != null && simOperator1.length() != 0
                            && simOperator2 != null && simOperator2.length() != 0) {
                        simFlag = 2;
                    } else {
                        simFlag = 1;
                    }
                }
            }
        } else {
            String simOperator1 = getSystemProperty("gsm.sim.operator.numeric");
            String simOperator2 = getSystemProperty("gsm.sim.operator.numeric.2");
            // Each property is already null when empty, so presence is a plain null check.
            if (simOperator1 != null || simOperator2 != null) {
                if (simOperator1 != null && simOperator2 != null) {
                    simFlag = 2;
                } else {
                    simFlag = 1;
                }
            }
        }
        // With one SIM, slot one is written if its operator is found, otherwise slot two;
        // sim_state records which: 1 for the first, 2 for the second, 3 for both.
        if (simFlag == 1) {
            String simOpr = getSimOperator();
            if (simOpr != null) {
                // Timestamps use elapsedRealtime, the time since boot, not wall-clock time.
                SettingsUtil.putLong(contentResolver, "st1", SystemClock.elapsedRealtime());
                SettingsUtil.putString(contentResolver, "sn1", simOpr);
                SettingsUtil.putInt(contentResolver, "sf", simFlag);
                SettingsUtil.putInt(contentResolver, "sim_state", 1);
            } else {
                SettingsUtil.putLong(contentResolver, "st2", SystemClock.elapsedRealtime());
                SettingsUtil.putString(contentResolver, "sn2", getSecondSimOperator());
                SettingsUtil.putInt(contentResolver, "sf", simFlag);
                SettingsUtil.putInt(contentResolver, "sim_state", 2);
            }
        } else if (simFlag == 2) {
            SettingsUtil.putLong(contentResolver, "st1", SystemClock.elapsedRealtime());
            SettingsUtil.putString(contentResolver, "sn1", getSimOperator());
            SettingsUtil.putLong(contentResolver, "st2", SystemClock.elapsedRealtime());
            SettingsUtil.putString(contentResolver, "sn2", getSecondSimOperator());
            SettingsUtil.putInt(contentResolver, "sf", simFlag);
            SettingsUtil.putInt(contentResolver, "sim_state", 3);
        }
        // Written on each call, even when no SIM was found (simFlag 0); in that case none of the
        // other entries are touched.
        SettingsUtil.putString(contentResolver, "ms", getDefaultDataPhoneId());
    }
}
