// Stand-in for the part of the vivo push SDK the project lacks: a message body.
package com.vivo.push.core.client.mqttv3;

public class MqttMessage {
    private final byte[] payload;

    public MqttMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
