/*
 * Holds one check result so the listener call can run later as a Runnable on whichever thread
 * executes it; run passes code and info through unchanged, and info is null after a failed check.
 */
package com.vivo.upgrade.library;

import com.vivo.upgrade.library.callback.OnCheckUpgradeListener;
import com.vivo.upgrade.library.data.AppUpgradeInfo;

final class CheckResultNotifier implements Runnable {
    final UpgradeManager manager;
    final OnCheckUpgradeListener listener;
    final int code;
    final AppUpgradeInfo info;

    public CheckResultNotifier(UpgradeManager manager, OnCheckUpgradeListener listener, int code, AppUpgradeInfo info) {
        this.manager = manager;
        this.listener = listener;
        this.code = code;
        this.info = info;
    }

    @Override
    public final void run() {
        this.listener.onCheckUpgrade(this.code, this.info);
    }
}
