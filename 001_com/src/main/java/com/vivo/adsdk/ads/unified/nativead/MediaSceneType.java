package com.vivo.adsdk.ads.unified.nativead;

/**
 * 媒体大类
 */
public interface MediaSceneType {
    //负一屏feed流
    int NEGATIVE_ONE_SCREEN_FEED_SCENE = 0;
    //负一屏视频流
    int NEGATIVE_ONE_SCREEN_VIDEO_FEED_SCENE = 1;

}
