/*
 * Runs one ad-material download on a worker thread and reports its outcome back to the owning
 * BaseAD. run submits an ADMaterialsRequest to the shared executor and blocks until it returns an
 * Integer code or the BaseAD timeout passes. The outcome is handed to ThreadUtils.uiExecute as one
 * of three small tasks: success, nonzero-code failure or exception. The three tasks read baseAD
 * and model back from this object.
 */
package com.vivo.adsdk.ads;

import android.util.Log;

import com.vivo.adsdk.common.imp.VivoADSDKImp;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.net.RequestTaskUtils;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.thread.ThreadUtils;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

class MaterialDownloadTask implements Runnable{

        final BaseAD baseAD;
        final boolean forceRefresh;
        final ADModel model;

        public MaterialDownloadTask(BaseAD baseAD, boolean forceRefresh, ADModel model) {
            this.baseAD = baseAD;
            this.forceRefresh = forceRefresh;
            this.model = model;
        }

        @Override
        public void run() {
            // The listener callbacks only log; the real outcome is taken from the future's Integer
            // result below.
            Future future = ThreadUtils.submitOnExecutor(new RequestTaskUtils.ADMaterialsRequest(forceRefresh,
                    model, new RequestTaskUtils.ADMaterialsRequestListener() {
                @Override
                public void onSuccess(ADModel responseAD) {
                    VADLog.d("BaseAD", "fetchADMaterial Success material size:" + responseAD.getMaterials().size());

                }

                @Override
                public void onFail(int errorCode, long requestTime) {
                    VADLog.e("BaseAD", "fetchADMaterial Failure errorCode:" + errorCode + ", requestTime:" + requestTime);
                }
            }));

            try {
                // Waits up to getDownloadMaterialTimeOut milliseconds; exceeding it throws
                // TimeoutException, which lands in the catch block as code 15, not code 16. A null
                // result fails on intValue and also ends there.
                int errorCode = ((Integer) future.get(baseAD.getDownloadMaterialTimeOut(), TimeUnit.MILLISECONDS)).intValue();
                if (errorCode == 0) {
                    // Code 0 counts as success; the model is saved to the database only on this
                    // path.
                    ThreadUtils.uiExecute(new MaterialSuccessTask(this));
                    VivoADSDKImp.getInstance().saveADToDB(model);
                } else {
                    ThreadUtils.uiExecute(new MaterialTimeoutTask(this));
                }
            } catch (Exception e) {
                // Every exception, including a timed-out or interrupted wait, becomes error 15
                // carrying the exception's localized message.
                AdError error = new AdError(15, e.getLocalizedMessage());
                ThreadUtils.uiExecute(new MaterialErrorTask(this, error));
                Log.e("BaseAD", "fetchADMaterial failed: " + e.getMessage());
            }
        }
    }
