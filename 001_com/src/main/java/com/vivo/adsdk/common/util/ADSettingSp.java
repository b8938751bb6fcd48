/*
 * Wraps a named shared-preferences file holding a generated device id and the last report
 * timestamp. getGenerateUUID creates the id on its first call and stores it, so later calls,
 * including after a restart, return the same value.
 */
package com.vivo.adsdk.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.ic.spmanager.BaseSharePreference;

import java.util.UUID;

public class ADSettingSp extends BaseSharePreference {
    private static final String SHARED_PREFS_FILE_NAME = "com.vivo.adsdk_sp_setting";

    public ADSettingSp(Context context) {
        init(context, SHARED_PREFS_FILE_NAME, true);
    }

    public String getGenerateUUID() {
        String uuid = getString("KEY_GNERATEUUID", "");
        if (TextUtils.isEmpty(uuid)) {
            // The random UUID is passed through MD5Util before it is stored.
            uuid = MD5Util.md5Encode(UUID.randomUUID().toString());
            putString("KEY_GNERATEUUID", uuid);
        }
        return uuid;
    }

    public long getLastReportTime() {
        // Returns 0 when no report time has been recorded yet.
        return getLong("KEY_LAST_REPORT_TIME", 0);
    }

    public void updateLastReportTime() {
        putLong("KEY_LAST_REPORT_TIME", System.currentTimeMillis());
    }
}
