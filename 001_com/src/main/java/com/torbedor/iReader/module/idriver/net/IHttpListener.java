package com.torbedor.iReader.module.idriver.net;

/** Told of each event of a request made through the net module (what = the event code, data = its payload). */
public interface IHttpListener {
    void onHttpEvent(int what, Object data);
}
