package account;

/** Start and result of a login or binding request by phone, email or code. */
public interface PhoneBindCallback {
    void onStart();

    void onResult(boolean success, int errorCode, String message, boolean newlyBound, boolean merged);
}
