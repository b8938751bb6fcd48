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
 * Waits for the network to come back, then sends the reports that could not be sent offline (once).
 */
public class ReporterNetChangerReceiver extends BroadcastReceiver {
    private boolean dealt = false;

    @Override
    public void onReceive(final Context context, Intent intent) {
        ThreadUtils.commonExecute(new Runnable() {
            @Override
            public void run() {
                if (dealt || NetUtils.getConnectionType(context) == 0) {
                    return;
                }
                VADLog.i("ReporterNetChangerReceiver", "network connected, retry reports");
                dealt = true;
                NetRegisterUtils.from().unRegisterReporterNetworkChangeListener(context);
                VivoADSDKImp.getInstance().beginToRetryReporter();
            }
        });
    }
}
