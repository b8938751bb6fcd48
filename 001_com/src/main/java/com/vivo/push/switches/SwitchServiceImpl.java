/*
 * Implements the switch operations by wrapping each call in a Runnable and running it on the
 * shared ThreadPool executor, so all checks and dispatch happen on a pool thread rather than the
 * caller's. The three list-sending tasks all end in executeSwitchRequest and differ only in the
 * type number they pass. The query task repeats the same checks itself. Every request goes to
 * RequestDispatcher as a RequestTask, with a SwitchRequest body and a callback that forwards the
 * outcome to the caller.
 */
package com.vivo.push.switches;

import com.vivo.push.restructure.PushCore;
import com.vivo.push.restructure.request.IPushRequestCallback;
import com.vivo.push.restructure.request.RequestDispatcher;
import com.vivo.push.restructure.request.RequestTask;
import com.vivo.push.switches.payload.SwitchListResponse;
import com.vivo.push.switches.payload.SwitchRequest;
import com.vivo.push.util.ThreadPool;

import java.util.List;

public final class SwitchServiceImpl implements SwitchService {
    @Override
    public final void getSwitchStatus(IPushRequestCallback<List<UserSwitchDS>> listener) {
        ThreadPool.getExecutor().execute(new QuerySwitchTask(this, listener));
    }

    @Override
    public final void syncSwitchStatus(List<UserSwitchDS> syncSwitches, IPushRequestCallback<Integer> listener) {
        ThreadPool.getExecutor().execute(new SyncSwitchTask(this, syncSwitches, listener));
    }

    @Override
    public final void syncAllSwitchStatus(List<UserSwitchDS> syncAllSwitches, IPushRequestCallback<Integer> listener) {
        ThreadPool.getExecutor().execute(new SyncAllSwitchTask(this, syncAllSwitches, listener));
    }

    @Override
    public final void deleteSwitch(List<UserSwitchDS> deleteSwatch, IPushRequestCallback<Integer> listener) {
        ThreadPool.getExecutor().execute(new DeleteSwitchTask(this, deleteSwatch, listener));
    }

    // Checks that push is usable, then sends the switch list with the given request type.
    public static void executeSwitchRequest(SwitchServiceImpl that, List switches, IPushRequestCallback listener, int type) {
        // Error 8009 is reported when push is disabled, and 8004 when the client is not ready. The
        // disabled check comes first, so it wins when both hold.
        if (!PushCore.getInstance().getPushConfig().isEnabled() && listener != null) {
            listener.onError(8009);
        } else if (!PushCore.getInstance().getClientState().isReady() && listener != null) {
            listener.onError(8004);
        } else {
            // Type 1, 2 or 4 arrives here from the sync-all, sync and delete tasks. The list is
            // sent as given, so a null or empty list is not caught at this point.
            RequestDispatcher.getInstance().dispatch(new RequestTask<>(new SwitchRequest(new SwitchListResponse(switches, type)), new SwitchResultCallback(that, listener), (byte) 0));
        }
    }
}
