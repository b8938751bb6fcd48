/*
 * Executor job used for silent-install reports: it logs the running thread's id, then executes the
 * prepared request on that thread.
 */
package com.vivo.upgrade.library;

import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.url.UpgradeTask;

final class InstallReportTask implements Runnable {
	final UpgradeTask task;

	@Override
	public final void run() {
		Logger.info("VivoUpgradeManager", (new StringBuilder("report thread: ")).append(Thread.currentThread().getId()).toString());
		task.execute();
	}

	public InstallReportTask(UpgradeTask urlTask) {
		task = urlTask;
	}
}
