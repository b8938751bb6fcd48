// Stand-in for the part of the vivo push SDK the project lacks: a request with its callback and
// priority, handed to the RequestDispatcher.
package com.vivo.push.restructure.request;

public class RequestTask<T extends BaseRequest> {
    public final T request;
    public final RequestCallback callback;
    public final byte priority;

    public RequestTask(T request, RequestCallback callback, byte priority) {
        this.request = request;
        this.callback = callback;
        this.priority = priority;
    }
}
