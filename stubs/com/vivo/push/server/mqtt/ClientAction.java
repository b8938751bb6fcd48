// Stand-in for the part of the vivo push SDK the project lacks: an MQTT action (disconnect,
// subscribe, unsubscribe) with the app info or listeners it is for.
package com.vivo.push.server.mqtt;

import android.content.Context;

import com.vivo.push.core.android.service.ActionListener;
import com.vivo.push.core.client.mqttv3.MqttException;
import com.vivo.push.util.PushLogger;

public class ClientAction {
    public enum Type { DISCONNECT, SUBSCRIBE, UNSUBSCRIBE }

    public final Context context;
    public final Type type;
    public final Object target;

    public ClientAction(Context context, Type type) {
        this(context, type, null);
    }

    public ClientAction(Context context, Type type, Object target) {
        this.context = context;
        this.type = type;
        this.target = target;
    }

    public void onFailure(ActionListener listener, MqttException e) {
        PushLogger.error("ClientAction", type + " failed for " + (listener.topics == null ? 0 : listener.topics.length) + " topics", e);
    }
}
