// Stand-in for the part of the vivo push SDK the project lacks: reconnect after a retry (its count
// kept), within the connect interval.
package com.vivo.push.server.command;

import android.content.Context;

import com.vivo.push.server.mqtt.MqttAction;

public class ReconnectCommand implements PushCommand {
    public final int retryCount;

    public ReconnectCommand(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public void execute(Context context) {
        MqttAction.getInstance(context).connect(false);
    }
}
