/*
 * Reacts to each broadcast it receives by reading the network type. Only when the type is 2 does
 * it pull materials again and then report cached events.
 */
package com.vivo.adsdk.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.adsdk.ads.config.AdCheckUtils;
import com.vivo.adsdk.common.manager.AdSdkManager;
import com.vivo.adsdk.common.util.VADLog;

/**
 *
 * 广播接收器.
 *
 */
public class PullMaterialsNetChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is never read, so every broadcast delivered to this receiver leads to this
        // check.
        int type = AdCheckUtils.getNetworkType(context);
        //网络切换到WiFi时，重新拉取资源
        if (type == 2) {
            VADLog.i("PullMaterialsNetChangeReceiver", "network connected to wifi");
            AdSdkManager.getInstance().pullMaterials();
            //Wifi链接上，重新上报缓存事件
            AdSdkManager.getInstance().reportCachedEvents();
        }
    }

}
