/*
 * Runs the post-upgrade check for the host app's own package on an executor thread; init submits
 * it last.
 */
package com.vivo.upgrade.library;

final class TryReportUpgradeTask implements Runnable {
	final UpgradeManager manager;

	public TryReportUpgradeTask(UpgradeManager upgradeManager) {
		manager = upgradeManager;
	}

	@Override
	public final void run() {
		UpgradeManager.tryReportUpgrade(manager, UpgradeManager.getContextFrom(manager).getPackageName());
	}
}
