/*
 * Asks for the current switch list on a pool thread, after the same enabled and ready checks that
 * executeSwitchRequest makes. The parsed reply reaches the caller through QueryCallback.
 */
package com.vivo.push.switches;

import com.vivo.push.restructure.PushCore;
import com.vivo.push.restructure.request.IPushRequestCallback;
import com.vivo.push.restructure.request.RequestDispatcher;
import com.vivo.push.restructure.request.RequestTask;
import com.vivo.push.switches.payload.SwitchListResponse;
import com.vivo.push.switches.payload.SwitchRequest;

import java.util.Vector;

final class QuerySwitchTask implements Runnable {
    final IPushRequestCallback callback;
    final SwitchServiceImpl service;

    public QuerySwitchTask(SwitchServiceImpl switchServiceImpl, IPushRequestCallback iPushRequestCallback) {
        this.service = switchServiceImpl;
        this.callback = iPushRequestCallback;
    }

    @Override
    public final void run() {
        // The enabled check runs first, so a disabled client gets 8009 even when it is also not
        // ready.
        if (!PushCore.getInstance().getPushConfig().isEnabled() && this.callback != null) {
            this.callback.onError(8009);
        } else if (!PushCore.getInstance().getClientState().isReady() && this.callback != null) {
            this.callback.onError(8004);
        } else {
            // The request carries an empty list with type 3. QueryCallback later reads the
            // switches from the parsed SwitchListResponse.
            RequestDispatcher.getInstance().dispatch(new RequestTask<>(new SwitchRequest(new SwitchListResponse(new Vector<UserSwitchDS>(), 3)), new QueryCallback(this), (byte) 0));
        }
    }
}
