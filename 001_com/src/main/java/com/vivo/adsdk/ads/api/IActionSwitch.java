package com.vivo.adsdk.ads.api;

/**
 * 落地页功能开关，由接入方传过来
 */
public interface IActionSwitch {

    // 开关是否打开
    boolean isSwitchOpen();

}
