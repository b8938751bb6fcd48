/*
 * Implements the download callbacks that the page's JavaScript interface calls. Progress queries,
 * state queries, stream downloads and app downloads are each handed to a Runnable posted on the
 * manager's main handler. The two getters answer at once from manager state. Both download entries
 * keep the same guard order: a valid click, an ad model, a click-landing report, an allowed ad
 * style, app info, and only then a posted task.
 */
package com.vivo.adsdk.common.web.download;

import android.text.TextUtils;

import com.vivo.adsdk.common.model.ADAppInfo;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.DataReportUtil;

import org.json.JSONObject;

class JsDownloadBridge implements DownloadJsInterface.DownloadCallback {
    final AppDownloadManager manager;

    @Override
    public void startStreamDownload() {
        try {
            JSONObject object = new JSONObject();
            object.put("adClickAreaType", 0);
            startStreamDownloadFor(object.toString());
        } catch (Exception e) {
        }
    }

    @Override
    public void reportDownloadProgress(String data) {
        manager.mainHandler.post(new DownloadProgressCallbackTask(this, data));
    }

    @Override
    public void queryPackageStatus(String data) {
        manager.mainHandler.post(new SyncDownloadStateTask(this, data));
    }

    @Override
    public void startStreamDownloadFor(String data) {
        if (!manager.adBridge.isValidClick()) {
            return;
        }
        final ADModel model = manager.adModel;
        if (model == null) {
            return;
        }
        ADAppInfo info = model.getAppInfo();
        // The click-landing report is sent before the style check, so clicks on styles that may
        // not download are still reported.
        DataReportUtil.clickLanding(manager.sourceId, model, "1",
                manager.getButtonText(model,
                        model.getAppInfo(),
                        model.getAdStyle()));
        // only these ad styles may download apps
        boolean allowDownload = false;
        // Style 7 passes startDownloadApp's check but not this one.
        switch (model.getAdStyle()) {
            case 4:
            case 6:
            case 2:
            case 5:
                allowDownload = true;
                break;
        }
        if (!allowDownload) {
            manager.mainHandler.post(new NoPermissionRunnable(this, model));
            return;
        }

        if (info == null) {
            return;
        }
        manager.mainHandler.post(new QueryDownloadProgressTask(this, model, data));

        // The H5 click is reported only once the query task has been posted; missing app info
        // returns before this.
        manager.reportH5Click(1, model);
    }

    @Override
    public String getVcardUserState() {
        // This is the same value DownloadAppTask passes to the download condition.
        return manager.lastInfo;
    }

    @Override
    public String getDeviceInfo2() {
        return com.vivo.adsdk.common.web.jsbridge.DeviceInfoHelper.buildDeviceInfoJson(
                manager.context);
    }

    @Override
    public void startDownloadApp(final String data) {
        if (!manager.adBridge.isValidClick()) {
            return;
        }
        // Empty data falls back to the stream path, which checks the click again.
        if (TextUtils.isEmpty(data)) {
            startStreamDownload();
            return;
        }
        final ADModel model = manager.adModel;
        if (model == null) {
            return;
        }
        ADAppInfo appinfo = model.getAppInfo();
        DataReportUtil.clickLanding(manager.sourceId, model, "1",
                manager.getButtonText(model,
                        appinfo,
                        model.getAdStyle()));
        // only these ad styles may download apps
        boolean allowDownload = false;
        switch (model.getAdStyle()) {
            case 4:
            case 6:
            case 2:
            case 5:
            case 7:
                allowDownload = true;
                break;
        }
        if (!allowDownload) {
            manager.mainHandler.post(new NoDownloadPermissionTask(this, model));
            return;
        }

        if (appinfo == null) {
            return;
        }
        manager.mainHandler.post(new DownloadAppTask(this, data, model));
    }

    public JsDownloadBridge(AppDownloadManager manager) {
        this.manager = manager;
    }
}
