// Stand-in for the part of the vivo push SDK the project lacks: the outcome of a push service request.
package com.vivo.push.restructure.request;

public interface IPushRequestCallback<T> {
    void onSuccess(T result);

    void onError(int errorCode);
}
