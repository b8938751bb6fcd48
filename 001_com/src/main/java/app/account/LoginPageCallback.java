/*
 * Callback with three separate outcomes for a login page: success, failure or cancel.
 */
package app.account;

public interface LoginPageCallback {

    void onSuccess();
    void onFailure();
    void onCancel();
}
