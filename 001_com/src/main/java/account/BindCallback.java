package account;

/** Start, result and cancel of binding a third-party account to the user. */
public interface BindCallback {
    void onBundStart();

    void onBundComplete(boolean success, int errorCode);

    void onBundCancel();
}
