/*
 * Executor job for download reports: it logs the running thread's id, then executes the prepared
 * report request on that same thread.
 */
package com.vivo.upgrade.library;

import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.url.UpgradeTask;

final class DownloadReportTask implements Runnable {
	final UpgradeManager manager;
	final UpgradeTask task;

	@Override
	public final void run() {
		Logger.info("VivoUpgradeManager", (new StringBuilder("report thread: ")).append(Thread.currentThread().getId()).toString());
		task.execute();
	}

	public DownloadReportTask(UpgradeManager upgradeManager, UpgradeTask urlTask) {
		manager = upgradeManager;
		task = urlTask;
	}
}
