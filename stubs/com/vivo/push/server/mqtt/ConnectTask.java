// Stand-in for the part of the vivo push SDK the project lacks: connects to the push broker off the
// caller's thread and records when it tried.
package com.vivo.push.server.mqtt;

import com.vivo.push.util.PreferenceHelper;

public class ConnectTask implements Runnable {
    private final MqttAction action;

    public ConnectTask(MqttAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        PreferenceHelper.getInstance(action.context).putLong("com.vivo.push.recon_timestamp", System.currentTimeMillis());
        MqttConnectionManager.getInstance(action.context).connect();
    }
}
