package com.vivo.adsdk.vivohttp;

/**
 * Result of a request, called on the request's worker thread: the parsed result, or the SDK error
 * code and the milliseconds the request took.
 */
public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int errorCode, long costTime);
}
