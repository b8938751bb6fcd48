/*
 * Runs on the main thread and passes a package-status response to handlePackageStatus, along with
 * the task's model and app name.
 */
package com.vivo.adsdk.common.web.download;

import org.json.JSONObject;

class ClickAreaRunnable implements Runnable{
    final ClickAreaCallback callback;
    final String response;

    public ClickAreaRunnable(ClickAreaCallback callback, String response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        // Stays false when the task data is not JSON or lacks adClickAreaType. Only the value 1
        // marks an auto-start click.
        boolean isAutoStartClick = false;
        try {
            JSONObject clickJson = new JSONObject(callback.task.data);
            isAutoStartClick = clickJson.getInt("adClickAreaType") == 1;
        } catch (Exception e) {
        }
        callback.task.bridge.manager.handlePackageStatus(response, callback.task.model, callback.appName, isAutoStartClick);
    }
}
