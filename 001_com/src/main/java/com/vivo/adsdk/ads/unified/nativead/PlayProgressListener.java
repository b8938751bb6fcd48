package com.vivo.adsdk.ads.unified.nativead;

/**
 * @Description: 播放进度监听
 **/
public interface PlayProgressListener {
    /**
     * 视频播放进度变化
     */
    void setProgress(int percentage);

    /**
     * 视频缓冲进度变化
     */
    void setSecondaryProgress(int cacheData);

    /**
     * 设置pause按钮状态变化
     */
    void setVisibility(int visibility);
}
