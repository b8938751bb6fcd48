/*
 * Called on a non-UI thread by VVideoViewDelayedRetryRunnable, it passes the original error's what
 * and extra codes, plus an empty message, to the view's media callback onVideoNoNetError. It
 * relies on the caller having checked that mediaCallback is non-null.
 */
package com.vivo.adsdk.ads.unified.nativead.view.video;

/**
 * 播放器兼容Runnable
 */
class VVideoViewNoNetErrorRunnable implements Runnable {

    final VVideoViewDelayedRetryRunnable delayedRetryRunnable;
    public VVideoViewNoNetErrorRunnable(VVideoViewDelayedRetryRunnable delayedRetryRunnable) {
        this.delayedRetryRunnable = delayedRetryRunnable;
    }
    @Override
    public void run() {
        //回调播放器断网出错
        delayedRetryRunnable.errorRunnable.videoView.mediaCallback.onVideoNoNetError(
                delayedRetryRunnable.errorRunnable.what,
                delayedRetryRunnable.errorRunnable.extra,""
        );
    }
}
