/*
 * Base for the Wi-Fi action handlers: each subclass turns one request into an ActionResponse,
 * starting from shared success defaults and a main-thread Handler.
 */
package com.torbedor.iReader.wifi.action;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.wifi.ralvafen.ActionResponse;

import ralvafen.RequestContext;

public abstract class AbsAction {
    public int code = 0;
    public String msg = "success";
    public Handler handler = new Handler(Looper.getMainLooper());

    public abstract ActionResponse handle(String url, RequestContext message) throws Exception;
}
