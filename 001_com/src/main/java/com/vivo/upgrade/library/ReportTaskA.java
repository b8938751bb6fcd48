/*
 * Runs one UpgradeTask on whichever thread executes this Runnable, logging that thread's id first;
 * execute is called synchronously and its outcome is not inspected.
 */
package com.vivo.upgrade.library;

import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.url.UpgradeTask;

final class ReportTaskA implements Runnable {
    final UpgradeManager manager;
    final UpgradeTask task;

    public ReportTaskA(UpgradeManager manager, UpgradeTask task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public final void run() {
        Logger.info("VivoUpgradeManager", "report thread: " + Thread.currentThread().getId());
        this.task.execute();
    }
}
