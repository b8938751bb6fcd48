// Stand-in for the part of the vivo push SDK the project lacks: an MQTT operation the broker refused.
package com.vivo.push.core.client.mqttv3;

public class MqttSecurityException extends MqttException {
    public MqttSecurityException(String message) {
        super(message);
    }
}
