/*
 * Carries a switch-delete request onto the thread pool: deleteSwitch builds it, and run hands the
 * stored list and callback to the shared executeSwitchRequest path.
 */
package com.vivo.push.switches;

import com.vivo.push.restructure.request.IPushRequestCallback;

import java.util.List;

final class DeleteSwitchTask implements Runnable {
    final IPushRequestCallback callback;
    final SwitchServiceImpl service;
    final List switches;

    public DeleteSwitchTask(SwitchServiceImpl switchServiceImpl, List list, IPushRequestCallback iPushRequestCallback) {
        this.service = switchServiceImpl;
        this.switches = list;
        this.callback = iPushRequestCallback;
    }

    @Override
    public final void run() {
        // Only this task passes type 4.
        SwitchServiceImpl.executeSwitchRequest(this.service, this.switches, this.callback, 4);
    }
}
