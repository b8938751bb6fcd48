package p6;

/**
 * Actions of the SMS login block: log in by SMS code, choose another login, or skip.
 */
public interface SmsLoginListener {
    void onSmsLogin();

    void onOtherLogin();

    void onSkip();
}
