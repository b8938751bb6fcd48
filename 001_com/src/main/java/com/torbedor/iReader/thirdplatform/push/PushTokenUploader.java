package com.torbedor.iReader.thirdplatform.push;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;

/**
 * Sends a push token of the user to the server (as the push id bound to the account).
 */
public class PushTokenUploader {
    private static final PushTokenUploader INSTANCE = new PushTokenUploader();

    public static PushTokenUploader getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the upload; false when there is no network, so the caller keeps the token for later.
     * type: the push channel's code on the server.
     */
    public boolean upload(String appId, String token, int type, String userName) {
        if (Device.getNetworkType(APP.getAppContext()) == -1) {
            return false;
        }
        PushManager2.getInstance().reportAliasToServer(appId, token, type, userName);
        return true;
    }
}
