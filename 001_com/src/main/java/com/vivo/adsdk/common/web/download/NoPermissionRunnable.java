/*
 * Tells the user the page has no download permission and submits a stream-download report for the
 * refused attempt. It uses the manager's context, the current page URL and this runnable's model.
 */
package com.vivo.adsdk.common.web.download;

import android.widget.Toast;
import com.vivo.adsdk.common.popup.ToastHelper;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.net.request.ReportRequest;

import java.util.HashMap;

class NoPermissionRunnable implements Runnable {

    final ADModel adModel;
    final JsDownloadBridge bridge;

    public NoPermissionRunnable(JsDownloadBridge bridge, ADModel adModel) {
        this.bridge = bridge;
        this.adModel = adModel;
    }

    @Override
    public void run() {
        ToastHelper.showToast(bridge.manager.context, "该页面无应用下载权限!", Toast.LENGTH_LONG);
        // No permission
        HashMap<String, String> map = new HashMap<String, String>();
        // Uses status "-1" where handlePackageStatus passes the real package status. Action 4
        // matches the report that a started download sends.
        ADModel.buildStatisticsData(adModel, map, "-1");
        map.put("url", bridge.manager.h5Manager.getCurrentUrl());
        map.put("streamDownloadAppAction", "4");
        map.put("reason", "13");
        ReportRequest.from().setAppendGeneralInfo(true)
                .setNeedCiper(true).setUrl("https://adlog.example/h5_streamDownloadApp")
                .addPostParams(map).requestPost().submit();
    }
}
