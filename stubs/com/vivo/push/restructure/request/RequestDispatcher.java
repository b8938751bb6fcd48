// Stand-in for the part of the vivo push SDK the project lacks: sends requests to the vivo push
// service. That service is not on this device, so every request is answered with the error for
// a client that is not connected.
package com.vivo.push.restructure.request;

public class RequestDispatcher {
    public static final int ERROR_NOT_CONNECTED = 8004;

    private static final RequestDispatcher INSTANCE = new RequestDispatcher();

    public static RequestDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(RequestTask<?> task) {
        if (task.callback != null) {
            task.callback.onError(ERROR_NOT_CONNECTED);
        }
    }
}
