/*
 * Runs the stream download path for the current ad. It checks the page URL against the
 * inside-download white list, shortens the app name, and asks the download service for the
 * package's state with query type 2. The service answers through a ClickAreaCallback that holds
 * this task and the short name. A blocked page gets a toast and two reports; a missing service
 * gets a log line and a service-unavailable report.
 */
package com.vivo.adsdk.common.web.download;

import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.net.request.ReportRequest;
import com.vivo.adsdk.common.popup.ToastHelper;
import com.vivo.adsdk.common.util.DataReportUtil;
import com.vivo.adsdk.common.util.VOpenLog;

import java.util.HashMap;

class QueryDownloadProgressTask implements Runnable {
    final JsDownloadBridge bridge;
    final ADModel model;
    final String data;
    @Override
    public void run() {
        final String lastInfo = bridge.manager.h5Manager.getCurrentUrl();
        // the page must be on the white list before it may start a stream download
        if (!com.vivo.adsdk.common.web.whitelist.WhitelistManager.getInstance().isInsideDownloadAllowed(lastInfo)) {
            ToastHelper.showToast(bridge.manager.context,
                    "当前安全设置不允许该页面调用广告接口!", 1);
            // Blocked pages are reported with reason "1" to the stream endpoint and as white-list
            // block type 3.
            HashMap<String, String> params = new HashMap<String, String>();
            ADModel.buildStatisticsData(model, params, "-1");
            params.put("url", bridge.manager.h5Manager.getCurrentUrl());
            params.put("reason", "1");
            ReportRequest.from()
                    .setAppendGeneralInfo(true)
                    .setNeedCiper(true)
                    .setUrl("https://report.example/h5_streamDownloadApp")
                    .addPostParams(params)
                    .requestPost().submit();
            DataReportUtil.reportWebViewWhiteListBlock(bridge.manager.sourceId,
                    model, 3, lastInfo);
            return;
        }
        String appName = model.getAppName();
        // long app names are shortened for display
        if (appName.length() > 14) {
            // Only names longer than 14 chars are cut and get the suffix; a name of exactly 14
            // such as "ABCDEFGHIJKLMN" is shown as is.
            appName = appName.substring(0, 14) + "...";
        }
        // Only the package name is sent; for package a.b the query is
        // {"info":{"value":[{"package_name":"a.b"}]}}.
        String data = String.format("{\"info\":{\"value\":[{\"package_name\":\"%s\"}]}}",
                model.getAppPackage());
        if (bridge.manager.service != null) {
            try{
                // An exception from the service is logged, and the task ends without any report.
                bridge.manager.service.queryPackageInfo(2, data, new ClickAreaCallback(this, appName));

            } catch (Exception e){
                VOpenLog.w("AppDownLoadManager", "update progress failed " + e);
            }


        } else {
            VOpenLog.w("AppDownLoadManager", "query state, service unavailable " + 2);
            HashMap<String, String> params = new HashMap<String, String>();
            // The statistics come from the manager's current adModel rather than from the model
            // field.
            ADModel.buildStatisticsData(bridge.manager.adModel, params, "-1");
            params.put("url", bridge.manager.h5Manager.getCurrentUrl());
            bridge.manager.h5Manager.reportServiceUnavailable(params);
        }
    }

    public QueryDownloadProgressTask(JsDownloadBridge bridge, ADModel model, String data) {
        this.bridge = bridge;
        this.model = model;
        this.data = data;
    }
}
