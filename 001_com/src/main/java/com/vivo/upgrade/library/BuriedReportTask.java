/*
 * Runs a prepared report request on whichever executor thread picks this job up, after logging
 * that thread's id.
 */
package com.vivo.upgrade.library;

import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.url.UpgradeTask;

final class BuriedReportTask implements Runnable {

	final UpgradeTask task;

	@Override
	public final void run() {
		Logger.info("VivoUpgradeManager", "report thread: " + Thread.currentThread().getId());
		task.execute();
	}

	public BuriedReportTask(UpgradeTask urlTask) {
		task = urlTask;
	}
}
