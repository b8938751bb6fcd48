/*
 * Receives the app store's answer to a click's status query and hands it, together with the app
 * name, to the manager's main handler.
 */
package com.vivo.adsdk.common.web.download;

import com.bbk.appstore.openinterface.IDataCallback;

class ClickAreaCallback extends IDataCallback.Stub {

    final QueryDownloadProgressTask task;
    final String appName;

    public ClickAreaCallback(QueryDownloadProgressTask task, String appName) {
        this.task = task;
        this.appName = appName;
    }

    @Override
    public void onDataResponse(int i, String response) {
        // The type argument is ignored.
        task.bridge.manager.mainHandler.post(new ClickAreaRunnable(this, response));
    }
}
