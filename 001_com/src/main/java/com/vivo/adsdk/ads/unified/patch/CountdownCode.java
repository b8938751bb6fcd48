/*
 * Integer codes that tell an automatic close from a manual close.
 */
package com.vivo.adsdk.ads.unified.patch;

public interface CountdownCode {
    //自动关闭
    int AUTO_CODE = 1000;

    //手动关闭
    int MANUAL_CODE = 1001;
}
