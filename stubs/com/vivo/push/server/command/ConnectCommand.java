// Stand-in for the part of the vivo push SDK the project lacks: connect to the push broker now.
package com.vivo.push.server.command;

import android.content.Context;

import com.vivo.push.server.mqtt.MqttAction;

public class ConnectCommand implements PushCommand {
    @Override
    public void execute(Context context) {
        MqttAction.getInstance(context).connect(true);
    }
}
