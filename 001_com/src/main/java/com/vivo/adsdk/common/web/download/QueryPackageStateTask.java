/*
 * Runnable that asks the download state service for the install status of the ad's package. It
 * builds the query JSON and passes it to the service along with a QueryCallback. When the service
 * is missing, it hands a DismissCallback to the service's dismiss action instead. Each branch
 * either passes control on to one of those callbacks or calls finishQuery itself.
 */
package com.vivo.adsdk.common.web.download;

import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.VOpenLog;

class QueryPackageStateTask implements Runnable {
    final DownloadStateService stateService;
    final ADModel model;
    final String extra;

    @Override
    public void run() {
        // For package com.example.app this yields
        // {"info":{"value":[{"package_name":"com.example.app"}]}}.
        String info = String.format("{\"info\":{\"value\":[{\"package_name\":\"%s\"}]}}", model.getAppPackage());
        if (DownloadStateService.getService(stateService) != null){
            try {
                DownloadStateService.getService(stateService).queryPackageInfo(2, info, new QueryCallback(this));
            } catch (Exception e) {
                VOpenLog.w(DownloadStateService.getTag(), "update progress failed " + e);
                // A query call that throws ends the pending query here.
                stateService.finishQuery();
            }
        } else {
            VOpenLog.w(DownloadStateService.getTag(), "query state, service unavailable " + 2);
            if (DownloadStateService.getActionDismiss(stateService) != null) {
                DownloadStateService.getActionDismiss(stateService).doActionDismiss(new DismissCallback(this), 100);
            } else {
                VOpenLog.w(DownloadStateService.getTag(), "mActionDismiss == null");
                stateService.finishQuery();
            }
        }
    }

    public QueryPackageStateTask(DownloadStateService downloadStateService, ADModel adModel, String extraInfo) {
        stateService = downloadStateService;
        model = adModel;
        extra = extraInfo;
    }

}
