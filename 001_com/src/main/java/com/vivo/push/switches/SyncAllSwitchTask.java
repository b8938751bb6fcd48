/*
 * Runs a sync-all request on a pool thread. syncAllSwitchStatus creates the task, and run passes
 * the list and callback to executeSwitchRequest, where the enabled and ready checks happen.
 */
package com.vivo.push.switches;

import com.vivo.push.restructure.request.IPushRequestCallback;

import java.util.List;

final class SyncAllSwitchTask implements Runnable {
    final IPushRequestCallback callback;
    final SwitchServiceImpl service;
    final List switches;

    public SyncAllSwitchTask(SwitchServiceImpl switchServiceImpl, List list, IPushRequestCallback iPushRequestCallback) {
        this.service = switchServiceImpl;
        this.switches = list;
        this.callback = iPushRequestCallback;
    }

    @Override
    public final void run() {
        // Type 1 sets this request apart from sync, which passes 2.
        SwitchServiceImpl.executeSwitchRequest(this.service, this.switches, this.callback, 1);
    }
}
