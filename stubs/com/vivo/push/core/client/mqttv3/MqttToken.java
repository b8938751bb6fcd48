// Stand-in for the part of the vivo push SDK the project lacks: tracks one MQTT operation.
package com.vivo.push.core.client.mqttv3;

public class MqttToken {
    private volatile boolean complete;

    public boolean isComplete() {
        return complete;
    }

    public void setComplete() {
        complete = true;
    }
}
