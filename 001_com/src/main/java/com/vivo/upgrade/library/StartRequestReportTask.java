/*
 * Executor job for the start-request report: it logs the running thread's id under its own
 * message, then executes the prepared request on that same thread.
 */
package com.vivo.upgrade.library;

import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.url.UpgradeTask;

final class StartRequestReportTask implements Runnable {
	final UpgradeManager manager;
	final UpgradeTask task;

	@Override
	public final void run() {
		Logger.info("VivoUpgradeManager", (new StringBuilder("report reportStartRequestBuried thread: ")).append(Thread.currentThread().getId()).toString());
		task.execute();
	}

	public StartRequestReportTask(UpgradeManager upgradeManager, UpgradeTask urlTask) {
		manager = upgradeManager;
		task = urlTask;
	}
}
