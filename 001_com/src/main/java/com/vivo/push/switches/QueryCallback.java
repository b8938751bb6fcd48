package com.vivo.push.switches;

import com.vivo.push.restructure.request.RequestCallback;
import com.vivo.push.restructure.request.data.json.JsonEntity;
import com.vivo.push.switches.payload.SwitchListResponse;

import java.util.List;

/**
 * Passes the switch list from a query response to the caller's callback.
 */
final class QueryCallback implements RequestCallback {
    final QuerySwitchTask querySwitchTask;

    public QueryCallback(QuerySwitchTask querySwitchTask) {
        this.querySwitchTask = querySwitchTask;
    }

    @Override
    public final void onResponse(JsonEntity result) {
        // The result may be null if the response could not be parsed, in which case a null
        // switch list is passed to the callback.
        List<UserSwitchDS> switches = result == null ? null : ((SwitchListResponse) result).getSwitches();
        if (this.querySwitchTask.callback != null) {
            this.querySwitchTask.callback.onSuccess(switches);
        }
    }

    /**
     * Forwards dispatcher error codes to the caller unchanged.
     */
    @Override
    public final void onError(int errorCode) {
        if (this.querySwitchTask.callback != null) {
            this.querySwitchTask.callback.onError(errorCode);
        }
    }
}
