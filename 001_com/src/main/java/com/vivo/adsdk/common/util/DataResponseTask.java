/*
 * Runs on the main thread and hands the reply, with the model and shortened app name kept by the
 * originating StreamDownloadTask, to handleQueryPackageInfoResponse.
 */
package com.vivo.adsdk.common.util;

class DataResponseTask implements Runnable {

    final DataResponseCallback callback;
    final String queryPackageStatus;

    public DataResponseTask(DataResponseCallback callback,
    String queryPackageStatus) {
        this.callback = callback;
        this.queryPackageStatus = queryPackageStatus;
    }

    @Override
    public void run() {
        StreamDownloadTask owner = callback.owner;
        owner.helper.handleQueryPackageInfoResponse(queryPackageStatus, owner.adModel,
                owner.showedAppName);
    }
}
