/*
 * Hook through which the host decides whether a package may download for a given media and
 * position.
 */
package com.vivo.adsdk.ads.api;

/**
 * Description 白名单下载
 */
public interface IDownloadCondition {

    boolean allowDownload(String pkg, String mediaId, String positionId);

    void updateCount(int count);

    void popWindow(String title);
}
