// Stand-in for the part of the vivo upgrade SDK the project lacks: told the check's result code and
// the newer version, if any.
package com.vivo.upgrade.library.callback;

import com.vivo.upgrade.library.data.AppUpgradeInfo;

public interface OnCheckUpgradeListener {
    void onCheckUpgrade(int code, AppUpgradeInfo upgradeInfo);
}
