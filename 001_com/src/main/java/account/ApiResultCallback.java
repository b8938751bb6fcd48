/*
 * Two-step callback for an API call: onStart when it begins, then onResult with a success flag, a
 * code and a message.
 */
package account;

public interface ApiResultCallback {
    void onStart();
    void onResult(boolean success, int code, String message);
}
