/*
 * Callback that delivers a single string result to the caller.
 */
package app.account;

public interface StringCallback {
    void onResult(String t);
}
