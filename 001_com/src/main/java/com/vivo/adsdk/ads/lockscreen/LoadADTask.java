/*
 * Runs one lock screen ad load for a LockScreenAD2. It checks the preconditions, then asks the
 * host whether ads are disabled. Only then does it build and submit a GET request for ad type 6,
 * whose response goes to AdLoadCallback. Each early exit reports a failure code and a load result
 * of -1, then returns without sending a request.
 */
package com.vivo.adsdk.ads.lockscreen;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.adsdk.common.net.RequestTaskUtils;
import com.vivo.adsdk.common.net.request.AdInfoRequest;
import com.vivo.adsdk.common.parser.AdParser;
import com.vivo.adsdk.common.util.CommonHelper;
import com.vivo.adsdk.common.util.VOpenLog;

class LoadADTask implements Runnable {
    final LockScreenAD2 lockScreenAD2;
    final int loadType;

    public LoadADTask(final LockScreenAD2 lockScreenAD2, int loadType) {
        this.lockScreenAD2 = lockScreenAD2;
        this.loadType = loadType;
    }

    @Override
    public void run() {
        Context context = LockScreenAD2.getContext(lockScreenAD2);
        // Any of the three checks failing stops the load with failure code 0.
        if (context == null || TextUtils.isEmpty(LockScreenAD2.getPositionId(lockScreenAD2))
                || CommonHelper.isSDKError()) {
            lockScreenAD2.reportFail(0);
            // 1: no context, 2: empty position id, 3: SDK error
            int token = 2;
            // Context is checked first, so a null context reports 1 even when the position ID is
            // also empty; a non-empty position ID here means the SDK error check caused the exit.
            if (LockScreenAD2.getContext(lockScreenAD2) == null) {
                token = 1;
            } else if (!TextUtils.isEmpty(LockScreenAD2.getPositionId(lockScreenAD2))) {
                token = 3;
            }
            lockScreenAD2.reportLoad(loadType, -1, token);
            VOpenLog.w("BaseLockScreenAD", "context is null or positionId is valid");
            return;
        }

        // The host's ShowAdInterface can veto loading; that exit reports failure 11 and load
        // reason 4.
        if (LockScreenAD2.getShowAdInterface(lockScreenAD2).shouldDisableAd(LockScreenAD2.getContext(lockScreenAD2))) {
            lockScreenAD2.reportFail(11);
            lockScreenAD2.reportLoad(loadType, -1, 4);
            VOpenLog.w("BaseLockScreenAD", "network error");
            return;

        }

        // The request ID, position ID and last-group-image flag come from LockScreenAD2, and the
        // callback gets this task so it can read the load type later.
        AdInfoRequest.from()
                .setAdType(6)
                .setPositionId(LockScreenAD2.getPositionId(lockScreenAD2))
                .setLastGroupImg(LockScreenAD2.isLastGroupImg(lockScreenAD2))
                .setBaseParser(new AdParser(6, 1))
                .setReqId(LockScreenAD2.getRequestId2(lockScreenAD2))
                .requestGet()
                .setUrl(RequestTaskUtils.getRequestUrl(6))
                .setRequestCallback(new AdLoadCallback(LoadADTask.this))
                .submit();
    }
}
