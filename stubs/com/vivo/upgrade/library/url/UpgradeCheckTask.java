// Stand-in for the part of the vivo upgrade SDK the project lacks: asks the upgrade service whether a
// newer version of the package exists and hands the answer to the callback.
package com.vivo.upgrade.library.url;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.vivo.upgrade.library.parse.UpgradeInfoParser;

import java.util.HashMap;
import java.util.Map;

public class UpgradeCheckTask extends BaseTask implements UpgradeCallback {
    /** Check result code for a failed request. */
    public static final int CODE_NETWORK_ERROR = 3;

    private final Context context;
    private final String packageName;
    private final CheckCallback callback;

    public UpgradeCheckTask(Context context, String packageName, UpgradeUrl url, CheckCallback callback) {
        super(url, new UpgradeInfoParser());
        this.context = context;
        this.packageName = packageName;
        this.callback = callback;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("pkgName", packageName);
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            params.put("versionCode", String.valueOf(info.versionCode));
        } catch (Exception e) {
            params.put("versionCode", "0");
        }
        return params;
    }

    @Override
    public void finish() {
        Object result;
        try {
            result = request();
        } catch (Exception e) {
            callback.onFailure(CODE_NETWORK_ERROR);
            return;
        }
        callback.onSuccess(result);
    }
}
