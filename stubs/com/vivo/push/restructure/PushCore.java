// Stand-in for the part of the vivo push SDK the project lacks: the push client's state. The vivo
// push service is not on this device: push is not enabled and the client is never ready.
package com.vivo.push.restructure;

public class PushCore {
    private static final PushCore INSTANCE = new PushCore();

    public static class PushConfig {
        public boolean isEnabled() {
            return false;
        }
    }

    public static class ClientState {
        public boolean isReady() {
            return false;
        }
    }

    private final PushConfig pushConfig = new PushConfig();
    private final ClientState clientState = new ClientState();

    public static PushCore getInstance() {
        return INSTANCE;
    }

    public PushConfig getPushConfig() {
        return pushConfig;
    }

    public ClientState getClientState() {
        return clientState;
    }
}
