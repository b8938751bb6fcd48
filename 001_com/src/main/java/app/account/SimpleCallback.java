/*
 * Callback with a single no-argument completion notification.
 */
package app.account;

public interface SimpleCallback {
    void onDone();
}
