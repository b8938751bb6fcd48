// Stand-in for the part of the vivo upgrade SDK the project lacks: one report to the upgrade service's
// log (the package, its upgrade level, the status reached and the target version).
package com.vivo.upgrade.library.url;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class UpgradeTask extends BaseTask {
    protected final Context context;
    protected final Map<String, String> params = new HashMap<>();

    protected UpgradeTask(Context context, String packageName, UpgradeUrl url, int level, int status, int targetVersion) {
        super(url, null);
        this.context = context;
        params.put("pkgName", packageName);
        params.put("level", String.valueOf(level));
        params.put("status", String.valueOf(status));
        params.put("targetVersion", String.valueOf(targetVersion));
    }

    /** useToken: how the report is marked (0 none, 1 to 3 the install route). */
    public static UpgradeTask create(Context context, String packageName, UpgradeUrl url, int level, int status, int targetVersion, int useToken) {
        UpgradeTask task = new UpgradeTask(context, packageName, url, level, status, targetVersion);
        task.params.put("useToken", String.valueOf(useToken));
        return task;
    }

    public UpgradeTask setFrom(String from) { return put("from", from); }
    public UpgradeTask setExtra(String extra) { return put("extra", extra); }
    public UpgradeTask setFromPackageName(String pkg) { return put("fromPkgName", pkg); }
    public UpgradeTask setAppId(String appId) { return put("appId", appId); }
    public UpgradeTask setInstallFlag(String flag) { return put("installFlag", flag); }

    protected UpgradeTask put(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
        return this;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    /** Sends the report; a failed report is only logged. */
    public void execute() {
        try {
            request();
        } catch (Exception e) {
            Log.i("UpgradeTask", "report failed: " + e.getMessage());
        }
    }
}
