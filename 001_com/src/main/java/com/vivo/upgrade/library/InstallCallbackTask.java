/*
 * Carries one install outcome to a listener. UpgradeManager posts it to its main-thread handler,
 * so onInstall runs on the main thread with the package name and success flag captured at
 * construction.
 */
package com.vivo.upgrade.library;

import com.vivo.upgrade.library.callback.OnInstallListener;

final class InstallCallbackTask implements Runnable {
	final UpgradeManager manager;
	final OnInstallListener listener;
	final String packageName;
	final boolean success;

	public InstallCallbackTask(UpgradeManager upgradeManager, OnInstallListener onInstallListener, String s, boolean b) {
		manager = upgradeManager;
		listener = onInstallListener;
		packageName = s;
		success = b;
	}

	@Override
	public final void run() {
		listener.onInstall(packageName, success);
	}
}
