/*
 * Start/result callback that reports a login outcome as a success flag and an integer code.
 */
package account;

public interface LoginCallback2 {
    void onStart();
    void onResult(boolean success, int code);
}
