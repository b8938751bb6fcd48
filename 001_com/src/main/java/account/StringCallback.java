/*
 * Callback that delivers two strings, first and last, in one call.
 */
package account;

public interface StringCallback {
    void onResult(String first, String last);
}
