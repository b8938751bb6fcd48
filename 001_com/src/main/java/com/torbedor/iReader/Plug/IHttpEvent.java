package com.torbedor.iReader.Plug;

/**
 * Result of a request a plugin made through the host.
 */
public interface IHttpEvent {

    void onHttpEventSuccess(Object result);

    void onHttpEventError(int code, String msg);
}
