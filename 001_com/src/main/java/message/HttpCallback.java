/*
 * Receives the outcome of an asynchronous HTTP request, either as an exception or as a response of
 * type T.
 */
package message;

public interface HttpCallback<T>{
    /**
     * 错误, 一般是网络错误
     */
    void onError(Exception e);

    /**
     * 加载完成
     */
    void onComplete(T response);

}
