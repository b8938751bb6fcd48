/*
 * Callback for intermediate status codes, then a result with mode and countdown.
 */
package account;

public interface StatusCallback {
    void onStatus(int status);
    void onResult(boolean ok, int code, int transMode, int countdown);
}
