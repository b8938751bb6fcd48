/*
 * Callback that receives each download status change as the new and old codes.
 */
package com.vivo.adsdk.ads.api;

/**
 * 下载进度回调接口
 */

public interface IDownloadProgressListener {
void onDownloadStatusChanges(int newStatus, int oldStatus);
 }
