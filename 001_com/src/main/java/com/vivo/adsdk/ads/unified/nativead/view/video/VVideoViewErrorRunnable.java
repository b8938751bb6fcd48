/*
 * Recovers from a player error on a VVideoView by escalating, with flags on the view recording
 * which steps have been used. Offline, it releases the player, registers for network changes and
 * schedules VVideoViewDelayedRetryRunnable. Online, the first error seeks 1500 ms ahead, the
 * second swaps between the ANDROID and EXO player types and prepares again, and any later error
 * ends playback through error2End. Each step appends a record to playerInfo, and exceptions are
 * printed and swallowed.
 */
package com.vivo.adsdk.ads.unified.nativead.view.video;

import com.vivo.ic.NetUtils;
import android.text.TextUtils;

import com.vivo.adsdk.common.util.thread.SafeRunnable;

/**
 * 播放器兼容Runnable
 */
class VVideoViewErrorRunnable implements Runnable {
    final VVideoView videoView;
    final int what;
    final  int extra;

    public VVideoViewErrorRunnable(VVideoView videoView, int what, int extra) {
        this.videoView = videoView;
        this.what = what;
        this.extra = extra;
    }

    @Override
    public void run() {
        try {
            // Only a nonzero reading replaces the saved position, so a 0 read after a release
            // keeps the last known position.
            if (videoView.unionVideoPlayer.getCurrentPosition() != 0) {
                videoView.currentPosition = videoView.unionVideoPlayer.getCurrentPosition();
            }
            // The code treats connection type 0 as no network.
            if (NetUtils.getConnectionType(videoView.getContext()) == 0) {
                videoView.playerInfo.disconnect = videoView.currentPosition + "";
                //无网络
                videoView.releaseNonPos();
                videoView.registerNet();

                // The retry runs 4000 ms later on the view's handler, wrapped in a SafeRunnable.
                videoView.handler.postDelayed(new SafeRunnable(new VVideoViewDelayedRetryRunnable(this)), 4000);
            } else {
                videoView.videoCallback.onLoading();
                //如果是有网络
                //第一次就断帧
                if (!videoView.isSkipFrame) {
                    // For example, a position of 10000 gives skipPos 11500 and the record
                    // "ANDROID:10000:11500:1" on connection type 1; records are joined with ";".
                    // If the duration is 11000, skipPos is past the end and playback ends in error
                    // without seeking.
                    long skipPos = videoView.unionVideoPlayer.getCurrentPosition() + 1500;
                    String frameskip = videoView.playerType.name() + ":" + videoView.unionVideoPlayer.getCurrentPosition() + ":" + skipPos + ":" + NetUtils.getConnectionType(videoView.getContext());
                    if (TextUtils.isEmpty(videoView.playerInfo.frameskip)) {
                        videoView.playerInfo.frameskip = frameskip;
                    } else {
                        videoView.playerInfo.frameskip = videoView.playerInfo.frameskip + ";" + frameskip;
                    }
                    //如果超出播放的时长，直接按出错结束
                    if (skipPos >= videoView.unionVideoPlayer.getDuration()) {
                        //播放出错
                        videoView.error2End(what, extra);
                        return;
                    }
                    // Setting isSkipFrame sends the next error on to the player switch rather than
                    // another skip.
                    videoView.unionVideoPlayer.start(skipPos);
                    videoView.isSkipFrame = true;
                    return;
                }
                //第二次就切换播放器
                if (!videoView.isChangeVideo) {
                    // The switch record is "old:new:position:connection", with the position read
                    // after the type change.
                    String changePlayer = videoView.playerType.name();
                    if (videoView.playerType == VideoConstant.PlayerType.ANDROID) {
                        videoView.setPlayerType(VideoConstant.PlayerType.EXO);
                    } else {
                        videoView.setPlayerType(VideoConstant.PlayerType.ANDROID);
                    }
                    String changeInfo = changePlayer + ":" + videoView.playerType.name() + ":" + videoView.unionVideoPlayer.getCurrentPosition() + ":" + NetUtils.getConnectionType(videoView.getContext());
                    if (TextUtils.isEmpty(videoView.playerInfo.changeplayer)) {
                        videoView.playerInfo.changeplayer = changeInfo;
                    } else {
                        videoView.playerInfo.changeplayer = videoView.playerInfo.changeplayer + ";" + changeInfo;
                    }
                    // The view is released and prepared again so the new player type takes effect;
                    // once isChangeVideo is set, a third error ends playback.
                    videoView.releaseNonPos();
                    videoView.prepare();
                    videoView.isChangeVideo = true;
                    return;
                }

                //播放出错
                videoView.error2End(what, extra);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
