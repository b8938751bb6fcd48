/*
 * Adds device identifiers to a caller's parameter map, taking them from the identifier source held
 * by UpgradeManager, or for the IMEI from SystemUtils2 on overseas devices. Each method changes
 * and returns the same map, so calls can be chained; when the source is missing it logs and leaves
 * the map untouched.
 */
package com.vivo.upgrade.library.install;

import android.content.Context;

import com.vivo.upgrade.library.UpgradeManager;
import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.data.IIdentifierInter;

import java.util.Map;

public final class DeviceIdentifierUtil {

    public static Map putGuid(Map map, String key) {
        if (UpgradeManager.getInstance().identifier != null) {
            String guid = UpgradeManager.getInstance().identifier.getGuid();
            // A null value is stored as "", so the key is present whenever the source exists.
            if (guid == null) {
                guid = "";
            }
            map.put(key, guid);
        } else {
            Logger.info("DeviceIdentifierUtil", "mIdentifierInter is null!");
        }
        return map;
    }

    public static Map putVaid(Map map, String key) {
        if (UpgradeManager.getInstance().identifier != null) {
            String vaid = UpgradeManager.getInstance().identifier.getVaid();
            if (vaid == null) {
                vaid = "";
            }
            map.put(key, vaid);
        } else {
            Logger.info("DeviceIdentifierUtil", "mIdentifierInter is null!");
        }
        return map;
    }

    public static Map putGaid(Map map) {
        if (UpgradeManager.getInstance().identifier != null) {
            String gaid = UpgradeManager.getInstance().identifier.getGaid();
            if (gaid == null) {
                gaid = "";
            }
            map.put("gaid", gaid);
            // The limited flag is written as the text form of its value, next to "gaid".
            map.put("id_limited", String.valueOf(UpgradeManager.getInstance().identifier.getGaidLimited()));
        } else {
            Logger.info("DeviceIdentifierUtil", "mIdentifierInter is null!");
        }
        return map;
    }


    public static Map putImei(Map map, Context context) {

        // On devices whose region is "IN" no "imei" key is added at all.
        if (ApkPathHelper.isIndia()) {
            return map;
        }
        String imei;
        if (ApkPathHelper.isOverseas()) {
            imei = SystemUtils2.getImei(context);
            if (imei != null && imei.length() != 0) {
                // Overseas, the raw value is replaced by its MD5 followed by its own last
                // character, e.g. a value ending in '7' becomes the digest plus "7".
                imei = Md5Util.getStringMd5(imei) + imei.charAt(imei.length() - 1);
            }
        } else {
            IIdentifierInter iIdentifierInter = UpgradeManager.getInstance().identifier;
            imei = iIdentifierInter != null ? iIdentifierInter.getImei() : "";
        }
        // Whatever isValidImei rejects is sent as "", so the key is present outside India.
        if (SystemUtils2.isValidImei(imei)) {
            map.put("imei", imei);
        } else {
            map.put("imei", "");
        }
        return map;
    }
}
