/*
 * Runs 4 seconds after VVideoViewErrorRunnable finds no network. If the view has a media callback,
 * it reports the no-network error on a non-UI thread, then stores the saved position in
 * playerInfo.
 */
package com.vivo.adsdk.ads.unified.nativead.view.video;

import com.vivo.adsdk.common.util.thread.ThreadUtils;

class VVideoViewDelayedRetryRunnable implements Runnable{

    final VVideoViewErrorRunnable errorRunnable;
    public VVideoViewDelayedRetryRunnable(VVideoViewErrorRunnable errorRunnable) {
        this.errorRunnable = errorRunnable;
    }
    @Override
    public void run() {

        if (errorRunnable.videoView.mediaCallback != null) {
            //回调播放器断网出错
            ThreadUtils.commonNonUiExecute(new VVideoViewNoNetErrorRunnable(this));
        }

        //设置当前播放位置
        errorRunnable.videoView.playerInfo.time = errorRunnable.videoView.currentPosition + "";
        errorRunnable.videoView.playerInfo.is_playover = 0;
    }
}
