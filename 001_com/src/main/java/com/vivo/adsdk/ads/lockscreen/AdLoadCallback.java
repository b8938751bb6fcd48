/*
 * Handles the response to a lock screen ad request started by LoadADTask. It turns that response
 * into either ads stored on the owning LockScreenAD2 or a no-ad outcome. Each no-ad outcome pairs
 * notifyNoAdOf with a reportLoad call whose last argument records the reason. A performance ad is
 * judged by the first model alone. Other ads go through sorting, filtering and material
 * preparation.
 */
package com.vivo.adsdk.ads.lockscreen;

import android.text.TextUtils;

import com.vivo.adsdk.ads.BaseAD;
import com.vivo.adsdk.common.imp.VivoADSDKImp;
import com.vivo.adsdk.common.model.ADAppInfo;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.VOpenLog;
import com.vivo.adsdk.common.util.thread.ThreadUtils;
import com.vivo.adsdk.vivohttp.RequestCallback;
import com.vivo.ic.NetUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Holds the task that issued the request, so every branch can reach its LockScreenAD2 and load
 * type.
 */
class AdLoadCallback implements RequestCallback<List<ADModel>> {
    final LoadADTask loadADTask;

    public AdLoadCallback(LoadADTask loadADTask) {
        this.loadADTask = loadADTask;
    }

    @Override
    public void onSuccess(List<ADModel> result) {
        // A null result does nothing at all, not even the desktop refresh at the end.
        if (result != null) {
            // An empty list is reported with reason 7 and returns early, so, like a null result,
            // it skips the desktop refresh below.
            if (result.size() == 0) {
                VADLog.i("BaseLockScreenAD", "Server return adModels size is 0");
                LockScreenAD2.notifyNoAdOf(loadADTask.lockScreenAD2);
                loadADTask.lockScreenAD2.reportLoad(loadADTask.loadType, 0, 7);
                return;
            }

            VADLog.i("BaseLockScreenAD", "Get ADModels Info size :" + result.size());

            final List<ADModel> adModels = result;
            // Only the first model decides whether the response is handled as a performance ad,
            // and the rest of the list is ignored on that path.
            ADModel adModel = adModels.get(0);
            if (adModel.isPerformanceAd()) {
                // All four conditions must hold, Wi-Fi included; if any fails, the outcome is no
                // ad with reason 4.
                if (NetUtils.isConnectWifi(LockScreenAD2.getContext(loadADTask.lockScreenAD2)) && adModel.isPicMDOfPerformance() && adModel.isDownloadStyleAd() && adModel.getAppInfo() != null) {
                    ADAppInfo appInfo = adModel.getAppInfo();
                    String groundPicUrl = appInfo.getOriginGroundPic();
                    if (TextUtils.isEmpty(groundPicUrl)) {
                        // The origin ground picture is preferred and the video ground picture is
                        // the fallback, so an empty origin URL with a set video URL still proceeds
                        // using the video URL.
                        groundPicUrl = appInfo.getVideoGroundPic();
                    }
                    String iconUrl = appInfo.getIconUrl();
                    // Either image URL still empty after the fallback means no ad with reason 8.
                    if (TextUtils.isEmpty(groundPicUrl) || TextUtils.isEmpty(iconUrl)) {
                        LockScreenAD2.notifyNoAdOf(loadADTask.lockScreenAD2);
                        loadADTask.lockScreenAD2.reportLoad(loadADTask.loadType, 0, 8);
                    } else {
                        MaterialCheckTask task = new MaterialCheckTask(this, groundPicUrl, iconUrl);
                        // future.get() below blocks this callback until the check finishes on the
                        // executor; a false result, an execution failure or an interrupt all end
                        // as no ad with reason 11.
                        Future<Boolean> future = ThreadUtils.submitOnExecutor(task);
                        boolean isAd = false;
                        try {
                            isAd = future.get();
                            if (isAd) {
                                // The ad is saved to the database before it is handed to
                                // LockScreenAD2.
                                VivoADSDKImp.getInstance().saveADToDB(adModel);
                                LockScreenAD2.addSingleAdOf(loadADTask.lockScreenAD2, adModel, loadADTask.loadType);
                            } else {
                                LockScreenAD2.notifyNoAdOf(loadADTask.lockScreenAD2);
                                loadADTask.lockScreenAD2.reportLoad(loadADTask.loadType, 0, 11);
                            }

                        } catch (ExecutionException e) {
                            LockScreenAD2.notifyNoAdOf(loadADTask.lockScreenAD2);
                            loadADTask.lockScreenAD2.reportLoad(loadADTask.loadType, 0, 11);
                        } catch (InterruptedException e) {
                            LockScreenAD2.notifyNoAdOf(loadADTask.lockScreenAD2);
                            loadADTask.lockScreenAD2.reportLoad(loadADTask.loadType, 0, 11);
                        }
                    }
                } else {
                    LockScreenAD2.notifyNoAdOf(loadADTask.lockScreenAD2);
                    loadADTask.lockScreenAD2.reportLoad(loadADTask.loadType, 0, 4);
                }
            } else {
                // Sorts by group before the valid ads are picked out of the same list.
                LockScreenAD2.sortAdsByGroupOf(loadADTask.lockScreenAD2, adModels);
                List<ADModel> groupAds = new ArrayList<ADModel>();
                List<ADModel> validAds = LockScreenAD2.filterValidAdsOf(loadADTask.lockScreenAD2, adModels);
                // With no valid ads, groupAds stays empty, but material preparation below still
                // runs with the full server list.
                if (validAds.size() == 0) {
                    VOpenLog.i("BaseLockScreenAD", "no fit AdModes");
                    LockScreenAD2.notifyNoAdOf(loadADTask.lockScreenAD2);
                    loadADTask.lockScreenAD2.reportLoad(loadADTask.loadType, 0, 8);
                } else {
                    // load type 0 without Wi-Fi uses the prepared groups
                    if (loadADTask.loadType == 0
                            && !NetUtils.isConnectWifi(LockScreenAD2.getContext(loadADTask.lockScreenAD2))) {
                        groupAds = LockScreenAD2.loadPreparedAdGroupsOf(loadADTask.lockScreenAD2, validAds, loadADTask.loadType);
                    } else {
                        groupAds = LockScreenAD2.requestAdMaterialsOf(loadADTask.lockScreenAD2, validAds, loadADTask.loadType);
                    }

                }
                // Runs for every non-performance response, passing the full server list and the
                // chosen group ads along with the position and request IDs.
                BaseAD.prepareADMaterials(true, adModels,
                        groupAds, null, LockScreenAD2.getPositionId(loadADTask.lockScreenAD2), LockScreenAD2.getRequestIdFor(loadADTask.lockScreenAD2));

            }
            LockScreenAD2.refreshDeskTopOf(loadADTask.lockScreenAD2);
        }
    }


    @Override
    public void onFailed(int code, long costTime) {
        // The raw failure code is reported first; code 107 then maps to load reason 5 and any
        // other code to 6, and the desktop refresh still runs.
        loadADTask.lockScreenAD2.reportFail(code);
        if (code == 107) {
            loadADTask.lockScreenAD2.reportLoad(loadADTask.loadType, 0, 5);
        } else {
            loadADTask.lockScreenAD2.reportLoad(loadADTask.loadType, 0, 6);
        }
        LockScreenAD2.refreshDeskTopOf(loadADTask.lockScreenAD2);
    }
}
