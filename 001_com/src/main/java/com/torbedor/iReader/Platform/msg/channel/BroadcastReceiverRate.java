/*
 * Receives a broadcast, logs it and hands it to the RateManager singleton's onRateBroadcast; the
 * intent and its extras are never read.
 */
package com.torbedor.iReader.Platform.msg.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.tools.LOG;

import j6.RateManager;

public class BroadcastReceiverRate extends BroadcastReceiver {

    public BroadcastReceiverRate() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LOG.I("LOG", "----onReceive-----");
        RateManager.getInstance().onRateBroadcast();
    }
}
