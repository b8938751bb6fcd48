package net;

import com.torbedor.net.BaseHttpRequest;

import log.ReserveAdapter;

import net.jalvovia.DeviceInfo2;
import net.jalvovia.Logger;

public class NetRequest extends BaseHttpRequest {
    public DeviceInfo2 session;

    public NetRequest(DeviceInfo2 session) {
        super(session);
        this.session = session;
    }

    @Override
    public Logger createLogger() {

        return new Logger() {
            @Override
            public void error(String tag, String msg) {
                ReserveAdapter.error(tag, msg);
            }

            @Override
            public void info(String tag, String msg) {
                ReserveAdapter.info(tag, msg);
            }
        };
    }

    @Override
    public DeviceInfo2 getSession() {
        return session;
    }

}
