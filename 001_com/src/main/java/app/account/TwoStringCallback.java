/*
 * Callback that delivers two string results together in one call.
 */
package app.account;

public interface TwoStringCallback {
    void onResult(String t, String t1);
}
