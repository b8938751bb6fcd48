/*
 * Callback contract through which a video player reports to its host on preparation, pause and
 * resume, start and completion, progress, buffering, playback and no-network errors, network
 * changes, and the cover. Each method returns nothing, so the player receives no reply from the
 * host.
 */
package com.vivo.adsdk.ads.unified.nativead.view.video;

/**
 * 媒体资源的接口回调
 */
public interface IMediaCallback {
    /**
     * 媒体已经准备完成，可以开始播放
     */
    void onVideoPrepared();

    /**
     * 媒体播放暂停
     */
    void onVideoPause(boolean isClick);

    /**
     * 媒体恢复
     */
    void onVideoResume();

    /**
     * 媒体开始播放
     */
    void onVideoStart();

    /**
     * 媒体播放完成
     */
    void onVideoCompletion();

    /**
     * 视频播放进度回调
     */
    void onProgress(long currentPosition, long duration);

    /**
     * 缓冲变化回调
     */
    void onBufferingUpdate(int progress);

    /**
     * 播放发生错误
     */
    void onVideoError(int depth, int errorType, String errorMsg);

    /**
     * 无网络状态下的播放视频
     */
    void onVideoNoNetError(int depth, int errorType, String errorMsg);

    /**
     * 网络回调
     */
    void netWorkReceiver(int type);

    void removeCover();
}
