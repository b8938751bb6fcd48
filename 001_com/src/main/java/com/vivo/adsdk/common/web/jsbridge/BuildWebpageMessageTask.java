/*
 * Builds a timeline share request for a web page and hands it to SendWxRequestTask. ShareTask
 * schedules this task through ThreadUtils.imageExecute, and run() fetches the thumbnail over the
 * network synchronously. When a dismiss action is set, the finished request is sent through it
 * with code 106; otherwise it is sent directly on the current thread. A failed thumbnail fetch
 * reports failure and shows a toast instead.
 */
package com.vivo.adsdk.common.web.jsbridge;

import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.vivo.adsdk.common.popup.ToastHelper;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.thread.SafeRunnable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

class BuildWebpageMessageTask implements Runnable {
    final ShareTask shareTask;
    final WxShareBridge.ShareInfo shareInfo;

    @Override
    public void run() {
        try {
            WXWebpageObject webpageObj = new WXWebpageObject();
            webpageObj.webpageUrl = shareInfo.url;

            WXMediaMessage msg = new WXMediaMessage(webpageObj);
            msg.title = shareInfo.title;
            msg.description = shareInfo.desc;
            // The stream is closed by try-with-resources. A malformed imageUrl or a network error
            // throws IOException and ends in the catch below, so no request is sent in that case.
            try (InputStream thumbStream = (InputStream) new URL(shareInfo.imageUrl).getContent()) {
                msg.setThumbImage(BitmapFactory.decodeStream(thumbStream));
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id is "webpage" followed by the current time in milliseconds.
            req.transaction = WxShareBridge.buildTransactionIdOf(shareTask.bridge,"webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;

            if(WxShareBridge.getActionDismiss(shareTask.bridge)!=null){
                WxShareBridge.getActionDismiss(shareTask.bridge).doActionDismiss(new SafeRunnable(new SendWxRequestTask(this, req)), 106);
            }else {
                new SendWxRequestTask(this, req).run();
            }
        } catch (IOException e) {
            // Reported as status 1 with reason 2, the same reason ShareTask uses for its
            // non-whitelist failures.
            VADLog.e(WxShareBridge.getTag(), "" + e.getMessage());
            shareTask.bridge.reportShareResult(1, shareTask.info, 2);
            ToastHelper.showToast(WxShareBridge.getContext(shareTask.bridge), "关注失败", Toast.LENGTH_SHORT);
        }
    }

    public BuildWebpageMessageTask(ShareTask shareTask, WxShareBridge.ShareInfo shareInfo) {
        this.shareTask = shareTask;
        this.shareInfo = shareInfo;
    }
}
