package com.vivo.adsdk.ads.api;

/**
 *  此接口用于接入和控制的DarkMode
 */
public interface DarkModeCondition {

    /**
     *  webview是否进入黑暗模式
     */
    boolean isDarkMode();
}
