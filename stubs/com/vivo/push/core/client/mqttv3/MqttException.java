// Stand-in for the part of the vivo push SDK the project lacks: a failed MQTT operation.
package com.vivo.push.core.client.mqttv3;

public class MqttException extends Exception {
    public MqttException(String message) {
        super(message);
    }

    public MqttException(Throwable cause) {
        super(cause);
    }
}
