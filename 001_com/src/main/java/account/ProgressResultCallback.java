/*
 * Start/result callback that also carries a total size and a current position with the result.
 */
package account;

public interface ProgressResultCallback {
    void onStart();
    void onResult(boolean success, int code, String message, int totalSize, int currentPos);
}
