/*
 * Main-thread task queued by streamDownloadApp that asks the helper's service for the sync
 * download state of the ad's package, using request type 2, the value of CMD_QUERY_PACKINFO. The
 * reply goes through DataResponseCallback and DataResponseTask to handleQueryPackageInfoResponse,
 * which receives the model and shortened name held here.
 */
package com.vivo.adsdk.common.util;

import com.vivo.adsdk.common.model.ADModel;

class StreamDownloadTask implements Runnable {

    final AppDownLoadHelper helper;
    final ADModel adModel;
    final String showedAppName;

    StreamDownloadTask(AppDownLoadHelper helper, ADModel adModel, String showedAppName) {
        this.helper = helper;
        this.adModel = adModel;
        this.showedAppName = showedAppName;
    }

    @Override
    public void run() {
        String infoRequest;
        if (adModel != null) {
            infoRequest = String.format("{\"info\":{\"value\":[{\"package_name\":\"%s\"}]},\"callback\":\"querySyncDownloadState\",\"webErrorCatch\":\"callback\",\"localErrorCatch\":\"true\"}",
                    adModel.getAppPackage());
        } else {
            infoRequest = "";
        }
        // With no connection the query is only logged, and no download or app launch follows.
        if (helper.mServiceInterface != null) {
            try {
                helper.mServiceInterface.queryPackageInfo(2, infoRequest, new DataResponseCallback(this));
            } catch (Exception e) {
                VOpenLog.w("AppDownLoadHelper", "queryPackageInfo fail");
            }
        } else {
            VOpenLog.w("AppDownLoadHelper", "service null unavailable ");
        }
    }
}
