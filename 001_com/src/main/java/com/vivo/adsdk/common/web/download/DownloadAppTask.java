/*
 * Acts on a page's download request for the current ad, on the manager's main handler. It parses
 * the request into a PendingInstall and checks the page URL against the download white list. It
 * then opens an installed app, shows the download condition's popup, or posts a
 * RequestDownloadTask; with no download service it falls back to the stream path. The follow-up
 * tasks reach the bridge and manager through this task.
 */
package com.vivo.adsdk.common.web.download;

import android.text.TextUtils;

import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.net.request.ReportRequest;
import com.vivo.adsdk.common.popup.ToastHelper;
import com.vivo.adsdk.common.util.DataReportUtil;
import com.vivo.adsdk.common.util.VOpenLog;

import java.util.HashMap;

class DownloadAppTask implements Runnable {
    final JsDownloadBridge bridge;
    final String data;
    final ADModel model;
    @Override
    public void run() {
        try {
            // Any exception, parsing included, ends in the outer catch, which only logs its
            // message.
            AppDownloadManager.PendingInstall pending = DownloadInfoParser.parseDownloadInfo(data, model);
            // Without package data nothing can be opened or requested, so no white-list check or
            // report runs.
            if (pending.packageData == null) {
                VOpenLog.d("AppDownLoadManager", "no down pack, return");
                return;
            }
            final String lastInfo = bridge.manager.h5Manager.getCurrentUrl();
            // the page must be on the white list before it may download apps
            if (!com.vivo.adsdk.common.web.whitelist.WhitelistManager.getInstance().isDownloadAllowed(lastInfo)) {
                ToastHelper.showToast(bridge.manager.context,
                        "当前安全设置不允许该页面调用广告接口!", 1);
                // Blocked requests are reported with reason "11" to the download endpoint and as
                // white-list block type 4.
                HashMap<String, String> params = new HashMap<String, String>();
                ADModel.buildStatisticsData(model, params, "-1");
                params.put("url", bridge.manager.h5Manager.getCurrentUrl());
                params.put("packageName", pending.packageData.mPackageName);
                params.put("reason", "11");
                ReportRequest.from()
                        .setAppendGeneralInfo(true)
                        .setNeedCiper(true)
                        .setUrl("https://report.example/h5_downloadApp")
                        .addPostParams(params)
                        .requestPost().submit();
                DataReportUtil.reportWebViewWhiteListBlock(bridge.manager.sourceId,
                        model, 4, lastInfo);
                return;
            }
            if (bridge.manager.service != null) {
                // states "3" and "4" mean the app is already installed
                if (!TextUtils.isEmpty(pending.packageData.mPackageName) && ("3".equals(pending.name) || "4".equals(pending.name))) {
                    VOpenLog.i("AppDownLoadManager", "app is installed, just open");

                    bridge.manager.h5Manager.postActionDismiss(new OpenInstalledAppTask(this,
                            pending), 100);
                    return;
                }

                // A null condition lets the request through. Otherwise the condition gets the
                // package, the state and manager.lastInfo, and a refusal shows its popup instead.
                if (bridge.manager.downloadCondition != null &&
                        !bridge.manager.downloadCondition
                                .allowDownload(pending.packageData.mPackageName,
                                        pending.name, bridge.manager.lastInfo)) {
                    bridge.manager.downloadCondition
                            .popWindow(pending.packageData.mPackageName);
                    return;
                } else {
                    try {
                        VOpenLog.d("AppDownLoadManager", "downLoadApp packageData : " + pending.packageData);

                        bridge.manager.h5Manager.postActionDismiss(new RequestDownloadTask(this,
                                pending), 102);
                    } catch (Exception e) {
                        VOpenLog.i("AppDownLoadManager", "downLoadApp service error " + e);
                    }
                }
            } else {
                // The request data is dropped here. The stream path builds its own request and,
                // when its checks pass, reports the service as unavailable if it is still missing.
                bridge.startStreamDownload();
                VOpenLog.w("AppDownLoadManager", "downLoad app, service unavailable");
            }
        } catch (Exception e) {
            VOpenLog.w("AppDownLoadManager", "" + e.getMessage());
        }
    }

    public DownloadAppTask(JsDownloadBridge bridge, String data, ADModel model) {
        this.bridge = bridge;
        this.data = data;
        this.model = model;
    }
}
