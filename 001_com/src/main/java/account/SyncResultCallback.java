/*
 * Reports a sync outcome with error details and retry and VIP-invalid flags, or reports a
 * cancellation.
 */
package account;

public interface SyncResultCallback {
    void onResult(boolean success, String msg, int errorType, String status,
                  String errorMsg, boolean retry, boolean vipInvalid);

    void onCancel();
}
