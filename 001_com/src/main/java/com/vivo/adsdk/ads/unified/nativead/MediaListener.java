package com.vivo.adsdk.ads.unified.nativead;

import com.vivo.adsdk.ads.AdError;

/**
 * Video playback callbacks. No-network failures have their own method, onVideoNoNetError, separate
 * from onVideoError, and both receive an AdError for the failure.
 */
public interface MediaListener {

    /**
     * 视频缓存完成
     */
    void onVideoCached();

    /**
     * 视频开始播放
     */
    void onVideoStart();

    /**
     * 视频播放完毕
     */
    void onVideoCompletion();

    /**
     * 视频播放失败
     *
     */
    void onVideoError(AdError adError);

    /**
     * 无网络，视频播放失败
     *
     */
    void onVideoNoNetError(AdError adError);

    /**
     * 视频暂停
     */
    void onVideoPause();

    /**
     * 视频将开始或者继续播放
     */
    void onVideoPlay();
}
