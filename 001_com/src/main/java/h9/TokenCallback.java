/*
 * Delivers the raw token text or an error from an asynchronous token fetch.
 */
package h9;

public interface TokenCallback {
    void onSuccess(String token);

    void onError(int errCode, String errMsg);
}
