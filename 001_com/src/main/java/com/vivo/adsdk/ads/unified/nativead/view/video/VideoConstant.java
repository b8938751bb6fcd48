/*
 * Shared constants for the video module: integer playback status codes, and the PlayerType enum
 * that VVideoViewErrorRunnable toggles between ANDROID and EXO.
 */
package com.vivo.adsdk.ads.unified.nativead.view.video;

public class VideoConstant {

    /**
     * The codes are distinct but not contiguous: START is 0x04 and PAUSE is 0x05, and no status
     * uses 0x03.
     */
    public interface Status {
        /**
         * 初始化
         */
        int INIT = 0x01;

        /**
         * 准备播放
         */
        int PREPARE = 0x02;
        /**
         * 开始
         */
        int START = 0x04;

        /**
         * 暂停
         */
        int PAUSE = 0x05;
        /**
         * 重新播放
         */
        int RESUME = 0x06;
        /**
         * 停止
         */
        int STOP = 0x07;
        /**
         * 播放失败
         */
        int ERROR = 0x08;
        /**
         * 加载中
         */
        int LOADING = 0x09;

        /**
         * 完成
         */
        int COMPLETION = 0x0A;
        /**
         * 释放
         */
        int RELEASE = 0x0B;
    }

    public enum PlayerType {
        ANDROID,EXO
    }
}
