/*
 * Handles a download request from an ad whose style may not download apps. It reports reason "13",
 * with the ad's statistics and the page URL, to the download endpoint, then shows a long toast.
 */
package com.vivo.adsdk.common.web.download;

import android.widget.Toast;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.net.request.ReportRequest;
import com.vivo.adsdk.common.popup.ToastHelper;

import java.util.HashMap;

class NoDownloadPermissionTask implements Runnable {
    final JsDownloadBridge bridge;
    final ADModel model;
    @Override
    public void run() {
        // Unlike the white-list block reports, these parameters carry no package name.
        HashMap<String, String> params = new HashMap<String, String>();
        ADModel.buildStatisticsData(model, params, "-1");
        params.put("url", bridge.manager.h5Manager.getCurrentUrl());
        params.put("reason", "13");
        ReportRequest.from()
                .setAppendGeneralInfo(true)
                .setNeedCiper(true)
                .setUrl("https://report.example/h5_downloadApp")
                .addPostParams(params)
                .requestPost().submit();
        ToastHelper.showToast(bridge.manager.context, "该页面无应用下载权限!", Toast.LENGTH_LONG);
    }

    public NoDownloadPermissionTask(JsDownloadBridge bridge, ADModel model) {
        this.bridge = bridge;
        this.model = model;
    }
}
