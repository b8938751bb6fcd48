/*
 * Start/result callback used by AccountRegister: onStart before the request is sent, then onResult
 * with success and code.
 */
package account;

public interface RegisterCallback {
    void onStart();
    void onResult(boolean success, int code);
}
