/*
 * Callback pair reporting a finished task and a successful token.
 */
package h9;

public interface DrmTaskListener {
    void onFinish();

    void onSuccess(String token);
}
