// Stand-in for the part of the vivo push SDK the project lacks: the connection to the push broker.
// No broker is reachable here, so a connect attempt fails and every operation is refused.
package com.vivo.push.server.mqtt;

import android.content.Context;

import com.vivo.push.core.client.mqttv3.MqttException;
import com.vivo.push.core.client.mqttv3.MqttMessage;
import com.vivo.push.core.client.mqttv3.MqttToken;
import com.vivo.push.util.PushLogger;

public class MqttConnectionManager {
    public enum ConnectionState { DISCONNECTED, CONNECTING, CONNECTED }

    private static MqttConnectionManager instance;

    private volatile ConnectionState state = ConnectionState.DISCONNECTED;
    private final Client client = new Client();

    public static synchronized MqttConnectionManager getInstance(Context context) {
        if (instance == null) {
            instance = new MqttConnectionManager();
        }
        return instance;
    }

    public boolean isConnected() {
        return state == ConnectionState.CONNECTED;
    }

    public boolean isConnectedOrConnecting() {
        return state != ConnectionState.DISCONNECTED;
    }

    public void setState(ConnectionState state) {
        this.state = state;
    }

    public Client getClient() {
        return client;
    }

    /** Tries to reach the broker; there is none, so the connection stays closed. */
    public void connect() {
        state = ConnectionState.CONNECTING;
        PushLogger.info("MqttConnectionManager", "no push broker available");
        state = ConnectionState.DISCONNECTED;
    }

    public void onDisconnectFailed(String reason) {
        PushLogger.info("MqttConnectionManager", reason);
        state = ConnectionState.DISCONNECTED;
    }

    /** The MQTT client: without a broker every operation fails. */
    public class Client {
        public MqttToken execute(ClientAction action) throws MqttException {
            throw new MqttException("not connected");
        }

        public MqttToken subscribe(String[] topics, int[] qos, String clientHandle, ClientAction listener, MqttMessage message) throws MqttException {
            throw new MqttException("not connected");
        }

        public MqttToken unsubscribe(String[] topics, String clientHandle, ClientAction listener, MqttMessage message) throws MqttException {
            throw new MqttException("not connected");
        }
    }
}
