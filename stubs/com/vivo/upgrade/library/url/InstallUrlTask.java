// Stand-in for the part of the vivo upgrade SDK the project lacks: the report of a silent install
// (status 134), carrying whether the server allowed it.
package com.vivo.upgrade.library.url;

import android.content.Context;

public class InstallUrlTask extends UpgradeTask {
    public static final int STATUS_INSTALL = 134;

    public InstallUrlTask(Context context, String packageName, UpgradeUrl url, int level, int targetVersion, int allowSiUpdate) {
        super(context, packageName, url, level, STATUS_INSTALL, targetVersion);
        params.put("allowSiUpdate", String.valueOf(allowSiUpdate));
    }
}
