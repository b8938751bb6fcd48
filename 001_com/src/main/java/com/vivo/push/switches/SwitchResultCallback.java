/*
 * Turns the dispatcher's outcome for a sync, sync-all or delete request into a call on the
 * caller's IPushRequestCallback, and makes no call when no callback was given.
 */
package com.vivo.push.switches;

import com.vivo.push.restructure.request.IPushRequestCallback;
import com.vivo.push.restructure.request.RequestCallback;
import com.vivo.push.restructure.request.data.json.JsonEntity;

final class SwitchResultCallback implements RequestCallback {
    final IPushRequestCallback callback;
    final SwitchServiceImpl service;

    public SwitchResultCallback(SwitchServiceImpl switchServiceImpl, IPushRequestCallback iPushRequestCallback) {
        this.service = switchServiceImpl;
        this.callback = iPushRequestCallback;
    }

    @Override
    public final void onResponse(JsonEntity result) {
        // The response body is ignored, so any parsed result, including null, is reported as
        // success with 0.
        if (this.callback != null) {
            this.callback.onSuccess(0);
        }
    }

    @Override
    public final void onError(int errorCode) {
        if (this.callback != null) {
            this.callback.onError(errorCode);
        }
    }
}
