/*
 * Asks the manager for package install and download state with query type 2, and answers through
 * the JavaScript callback named in the request.
 */
package com.vivo.adsdk.common.web.download;

import android.text.TextUtils;

import com.vivo.adsdk.common.model.ADModel;

class SyncDownloadStateTask implements Runnable {
    final JsDownloadBridge bridge;
    final String data;
    @Override
    public void run() {
        String dataSync = data;
        // without request data, build a default query for the current ad's package
        if(TextUtils.isEmpty(dataSync)) {
            final ADModel model = bridge.manager.adModel;
            if(model != null) {
                dataSync = String.format("{\"info\":{\"value\":[{\"package_name\":\"%s\"}]},\"callback\":\"querySyncDownloadState\",\"webErrorCatch\":\"callback\",\"localErrorCatch\":\"true\"}",model.getAppPackage());
            }
        }
        bridge.manager.queryPackageInfo(2,
                dataSync, DownloadInfoParser.getJsCallback(dataSync));

    }

    public SyncDownloadStateTask(JsDownloadBridge bridge, String data) {
        this.bridge = bridge;
        this.data = data;
    }
}
