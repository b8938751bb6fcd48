/*
 * Asks the manager for the download progress of packages with query type 1, and answers through
 * the JavaScript callback named in the request.
 */
package com.vivo.adsdk.common.web.download;

import android.text.TextUtils;

import com.vivo.adsdk.common.model.ADModel;

class DownloadProgressCallbackTask implements Runnable {
    final JsDownloadBridge bridge;
    final String data;
    @Override
    public void run() {
        String dataSync = data;
        final ADModel model = bridge.manager.adModel;
        // without request data, build a default progress query for the current ad's package
        if(TextUtils.isEmpty(dataSync) && model != null ) {
            dataSync = String.format("{\"info\":{\"value\":[\"%s\"],\"passiveDownProgCallback\":false},\"callback\":\"downProgCallback\",\"webErrorCatch\":\"callback\",\"localErrorCatch\":\"true\"}",model.getAppPackage());
        }
        bridge.manager.queryPackageInfo(1,
                dataSync, DownloadInfoParser.getJsCallback(dataSync));

    }

    public DownloadProgressCallbackTask(JsDownloadBridge bridge, String data) {
        this.bridge = bridge;
        this.data = data;
    }
}
