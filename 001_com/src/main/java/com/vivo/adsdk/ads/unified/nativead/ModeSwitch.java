package com.vivo.adsdk.ads.unified.nativead;

/**
 * @Description: 模式切换监听
 **/
public interface ModeSwitch {

    /**
     * 无图模式切换
     *
     * @param noImageMode true 无图模式，false非无图模式
     */
    void changeNoImageMode(boolean noImageMode);

    /**
     * 暗黑模式切换
     *
     * @param darkMode true 暗黑模式，false 正常模式
     */
    void changeDarkMode(boolean darkMode);

}
