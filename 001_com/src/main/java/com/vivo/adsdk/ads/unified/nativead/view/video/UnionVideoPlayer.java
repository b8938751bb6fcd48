/*
 * Forwards every playback call to a single delegate player behind the BaseVideoPlayer interface,
 * so callers hold one object whatever the backend. The constructor does not use its context or
 * player type arguments; the delegate is always a MediaVideoPlayer. Each method checks the
 * delegate for null before forwarding, and the two getters return 0 when it is missing.
 */
package com.vivo.adsdk.ads.unified.nativead.view.video;

import android.content.Context;
import android.view.Surface;

import com.vivo.adsdk.common.util.VOpenLog;

/**
 * 客户端侧视频播放代理类
 *
 */
public class UnionVideoPlayer extends BaseVideoPlayer {
    public static final String TAG = "UnionVideoPlayer";
    /**
     * The delegate that receives every call; it is assigned once in the constructor and never
     * reassigned in this class.
     */
    private BaseVideoPlayer videoPlayer;

    public UnionVideoPlayer(Context context, VideoConstant.PlayerType type) {
        videoPlayer = new MediaVideoPlayer();
    }

    @Override
    public void prepare() {
        if (videoPlayer != null) {
            videoPlayer.prepare();
        }
    }

    @Override
    public void start() {
        if (videoPlayer != null) {
            videoPlayer.start();
        }
    }

    @Override
    public void start(long time) {
        if (videoPlayer != null) {
            videoPlayer.start(time);
        }
    }

    @Override
    public void pause() {
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (videoPlayer != null) {
            // Only setSurface catches Throwable from the delegate and logs it as a warning, so a
            // surface failure never reaches the caller.
            try {
                videoPlayer.setSurface(surface);
            } catch (Throwable e) {
                VOpenLog.w(TAG, "setSurface " + e.getMessage());
            }
        }
    }

    @Override
    public void setVideoCallback(IVideoCallback videoCallback) {
        if (videoPlayer != null) {
            videoPlayer.setVideoCallback(videoCallback);
        }
    }

    @Override
    public void setVideoPath(String path) {
        if (videoPlayer != null) {
            videoPlayer.setVideoPath(path);
        }
    }

    @Override
    public long getCurrentPosition() {
        if (videoPlayer != null) {
            return videoPlayer.getCurrentPosition();
        }
        // With no delegate, position and duration both read as 0, which VVideoViewErrorRunnable
        // treats as an unknown position.
        return 0L;
    }

    @Override
    public long getDuration() {
        if (videoPlayer != null) {
            return videoPlayer.getDuration();
        }
        return 0L;
    }

    @Override
    public void setVolume(float soundValue) {
        if (videoPlayer != null) {
            videoPlayer.setVolume(soundValue);
        }
    }

    @Override
    public void release() {
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }
}
