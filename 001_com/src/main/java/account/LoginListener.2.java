package account;

/**
 * Lifecycle notices for a login attempt; errors carry code and message.
 */
public interface LoginListener {
    void onStart();
    void onCancel();
    void onError(int errorCode, String errorMessage);
}
