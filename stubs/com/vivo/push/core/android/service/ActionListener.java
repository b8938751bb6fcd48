// Stand-in for the part of the vivo push SDK the project lacks: the context of a subscribe or
// unsubscribe call, handed to its ClientAction on failure.
package com.vivo.push.core.android.service;

import com.vivo.push.server.mqtt.ClientAction;
import com.vivo.push.server.mqtt.MqttConnectionManager;

public class ActionListener {
    public final MqttConnectionManager.Client client;
    public final String clientHandle;
    public final ClientAction action;
    public final String[] topics;

    public ActionListener(MqttConnectionManager.Client client, String clientHandle, ClientAction action, String[] topics) {
        this.client = client;
        this.clientHandle = clientHandle;
        this.action = action;
        this.topics = topics;
    }
}
