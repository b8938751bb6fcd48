/*
 * Receives, on a binder thread, the reply to StreamDownloadTask's status query and posts it to the
 * helper's main-thread handler as a DataResponseTask.
 */
package com.vivo.adsdk.common.util;

import com.bbk.appstore.openinterface.IDataCallback;

class DataResponseCallback extends IDataCallback.Stub {

    final StreamDownloadTask owner;

    public DataResponseCallback(StreamDownloadTask owner) {
        this.owner = owner;
    }

    @Override
    public void onDataResponse(int dataType, String queryPackageStatus) {
        owner.helper.mUIHandler.post(new DataResponseTask(this, queryPackageStatus));
    }

}
