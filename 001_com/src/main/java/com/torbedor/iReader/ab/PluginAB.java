/*
 * Lets callers request any resource id without subclassing. Each call wraps the id in a new
 * anonymous BaseAB and forwards the event code and result to a PluginHttpEventListener, dropping
 * the request object.
 */
package com.torbedor.iReader.ab;

import com.torbedor.net.BaseHttpRequest;

import net.jalvovia.HttpEventListener;

public class PluginAB {

    private String mResourceId;

    public PluginAB(String mResourceId) {
        this.mResourceId = mResourceId;
    }

    public void requestABUrl(final PluginHttpEventListener listener) {
        BaseAB baseAB = new BaseAB() {
            @Override
            public String getResourceIds() {
                return mResourceId;
            }
        };

        baseAB.requestABUrl(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest httpRequest, int what, Object result) {
                listener.onHttpEvent(what,result);
            }
        });
    }
}
