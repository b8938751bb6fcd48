/*
 * Hands a stored load result code to the owner's handleLoadResult; AdLoadTask posts it through
 * ThreadUtils.uiExecute.
 */
package com.vivo.adsdk.ads.splash;

class ReturnAdRunnable implements Runnable {
    final AdLoadTask task;
    final Integer result;

    public ReturnAdRunnable(AdLoadTask task, Integer result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        task.owner.handleLoadResult(result);
    }
}
