/*
 * Waits for the network to return so the media config refresh can be retried once. Each broadcast
 * queues a check on the common executor. The first check that finds a nonzero connection type sets
 * dealt, unregisters this receiver through NetRegisterUtils and asks VivoADSDKImp to refresh the
 * media config. Later checks return early because dealt stays true.
 */
package com.vivo.adsdk.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.adsdk.common.imp.VivoADSDKImp;
import com.vivo.adsdk.common.util.NetRegisterUtils;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.thread.ThreadUtils;
import com.vivo.ic.NetUtils;

/**
 * 配置在网络恢复后广播响应广播
 *
 */
public class SDKConfigQueryNetChangeReceiver extends BroadcastReceiver {

    /**
     * Becomes true at the first connected check and is never reset for this instance.
     */
    private boolean dealt = false;

    @Override
    public void onReceive(final Context context, Intent intent) {
        VADLog.i("SDKConfigQueryNetChangeReceiver", "onReceive");
        ThreadUtils.commonExecute(new Runnable() {
            @Override
            public void run() {
                if (dealt) {
                    VADLog.w("SDKConfigQueryNetChangeReceiver","has deal, return");
                    return;
                }
                int connectionType = NetUtils.getConnectionType(context);
                // 0: no connection
                if (connectionType != 0) {
                    VADLog.i("SDKConfigQueryNetChangeReceiver","network connected");
                    // Set before unregistering and refreshing, so checks already queued by earlier
                    // broadcasts return without a second refresh.
                    dealt = true;
                    NetRegisterUtils.from().unRegisterConfigQueryNetworkChangeListener(context);
                    VivoADSDKImp.getInstance().tryToRefreshMediaConfig();
                }
            }
        });
    }
}
