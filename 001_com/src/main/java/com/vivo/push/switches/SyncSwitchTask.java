/*
 * Runs a sync request on a pool thread. syncSwitchStatus creates the task, and run passes the list
 * and callback to executeSwitchRequest, where the enabled and ready checks happen.
 */
package com.vivo.push.switches;

import com.vivo.push.restructure.request.IPushRequestCallback;

import java.util.List;

final class SyncSwitchTask implements Runnable {
    final IPushRequestCallback callback;
    final SwitchServiceImpl service;
    final List switches;

    public SyncSwitchTask(SwitchServiceImpl switchServiceImpl, List list, IPushRequestCallback iPushRequestCallback) {
        this.service = switchServiceImpl;
        this.switches = list;
        this.callback = iPushRequestCallback;
    }

    @Override
    public final void run() {
        // Type 2 sets this request apart from sync-all, which passes 1.
        SwitchServiceImpl.executeSwitchRequest(this.service, this.switches, this.callback, 2);
    }
}
