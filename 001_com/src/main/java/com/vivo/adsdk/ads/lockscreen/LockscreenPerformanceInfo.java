/*
 * Text, image paths and release hook for a performance-style lock screen ad.
 */
package com.vivo.adsdk.ads.lockscreen;

public interface LockscreenPerformanceInfo {
    String getTitle();

    String getAdText();

    String getGroundPicPath();

    String getIconPath();

    void releaseAd();
}
