/*
 * Callback for an asynchronous load: a success or error value, then a completion signal.
 */
package callback;

public interface LoadCallback<T> {
    void onSuccess(T notice);

    void onError(T data);

    void complete();
}
