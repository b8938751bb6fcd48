/*
 * Reports the outcome of an operation as either a response string or an error message.
 */
package app.callback3;

/**
 * 结果回调接口
 */
public interface ResultCallback {
    void onSuccess(String response);
    void onFail(String errorMsg);
}
