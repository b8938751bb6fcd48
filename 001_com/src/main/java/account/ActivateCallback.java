package account;

/** Start and result of activating an email account: the server's code and message. */
public interface ActivateCallback {
    void onStart();

    void onResult(int code, String message);

    void onError(int code, String message);
}
