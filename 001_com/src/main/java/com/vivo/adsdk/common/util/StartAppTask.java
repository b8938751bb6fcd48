/*
 * Runnable that calls startApp on the helper of its owning StreamDownloadTask.
 */
package com.vivo.adsdk.common.util;

class StartAppTask implements Runnable {

    final StreamDownloadTask owner;

    public StartAppTask(StreamDownloadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.helper.startApp();
    }
}
