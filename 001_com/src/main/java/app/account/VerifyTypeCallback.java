/*
 * Callback that reports which verification type, phone or sms, was chosen.
 */
package app.account;

public interface VerifyTypeCallback {

    enum VerifyType {phone, sms}

    void onVerifyType(VerifyType type);
}
