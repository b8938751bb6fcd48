/*
 * Holds one download result so the listener's onApkDownload can run later as a Runnable; message
 * is the file path when sent from the result handler and null after a start failure.
 */
package com.vivo.upgrade.library;

import com.vivo.upgrade.library.callback.OnDownloadListener;

final class DownloadResultNotifier implements Runnable {
    final UpgradeManager manager;
    final OnDownloadListener listener;
    final int code;
    final String message;

    public DownloadResultNotifier(UpgradeManager manager, OnDownloadListener listener, int code, String message) {
        this.manager = manager;
        this.listener = listener;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        this.listener.onApkDownload(this.code, this.message);
    }
}
