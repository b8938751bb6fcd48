/*
 * Binds the base HTTP request to a DeviceInfo2 session and sends its logging to LOG. The session
 * passed in goes to the superclass and is also kept here, so getState returns that same object.
 */
package net;

import com.torbedor.net.BaseHttpRequest;

import com.torbedor.iReader.tools.LOG;

import net.jalvovia.DeviceInfo2;
import net.jalvovia.Logger;

public class NetRequest extends BaseHttpRequest {
    public DeviceInfo2 session;

    public NetRequest(DeviceInfo2 session) {
        super(session);
        this.session = session;
    }

    @Override
    public Logger getConfig() {

        // A new stateless adapter is built on every call; error maps to LOG.E and info to LOG.I.
        return new Logger() {
            @Override
            public void error(String tag, String msg) {
                LOG.E(tag, msg);
            }

            @Override
            public void info(String tag, String msg) {
                LOG.I(tag, msg);
            }
        };
    }

    @Override
    public DeviceInfo2 getState() {
        return session;
    }

}
