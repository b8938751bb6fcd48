package com.torbedor.iReader.cache.base;

/** The result of a load: the value, or the error that ended it. */
public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(ErrorVolley error);
    }

    public final T result;
    public final ErrorVolley error;

    public Response(T result, ErrorVolley error) {
        this.result = result;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }
}
