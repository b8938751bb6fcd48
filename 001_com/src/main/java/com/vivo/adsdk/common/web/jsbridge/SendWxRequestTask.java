/*
 * Sends the prepared share request through the bridge's API object and tells the page whether it
 * went out. Only a successful send is reported, with status 0.
 */
package com.vivo.adsdk.common.web.jsbridge;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

class SendWxRequestTask implements Runnable {
    final BuildWebpageMessageTask buildTask;
    final SendMessageToWX.Req req;

    @Override
    public void run() {
        // The API object is set by ShareTask before this task is scheduled.
        boolean sent = WxShareBridge.getWxApi(buildTask.shareTask.bridge).sendReq(req);
        // A refused send calls the page callback with false and returns without a report.
        if (!sent) {
            WxShareBridge.invokeJsCallbackOf(buildTask.shareTask.bridge,buildTask.shareTask.callback,"false", "");
            return;
        }
        WxShareBridge.invokeJsCallbackOf(buildTask.shareTask.bridge,buildTask.shareTask.callback,"true", "");
        buildTask.shareTask.bridge.reportShareResult(0, buildTask.shareTask.info, -1);
    }

    public SendWxRequestTask(BuildWebpageMessageTask buildWebpageMessageTask, SendMessageToWX.Req req) {
        this.buildTask = buildWebpageMessageTask;
        this.req = req;
    }

}
