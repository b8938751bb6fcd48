/*
 * Passes the fixed code 15 to the owner's handleLoadResult; AdLoadTask posts it after a null
 * request result.
 */
package com.vivo.adsdk.ads.splash;

class TimeoutReturnRunnable implements Runnable {
    final AdLoadTask task;

    public TimeoutReturnRunnable(AdLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.handleLoadResult(15);
    }
}
