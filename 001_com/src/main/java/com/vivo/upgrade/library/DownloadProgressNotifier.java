/*
 * Carries one download progress value so the listener's onProgress can be invoked later as a
 * Runnable; the float is passed through exactly as received.
 */
package com.vivo.upgrade.library;

import com.vivo.upgrade.library.callback.OnDownloadListener;

final class DownloadProgressNotifier implements Runnable {
    final UpgradeManager manager;
    final OnDownloadListener listener;
    final float progress;

    public DownloadProgressNotifier(UpgradeManager manager, OnDownloadListener listener, float progress) {
        this.manager = manager;
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public final void run() {
        this.listener.onProgress(this.progress);
    }
}
