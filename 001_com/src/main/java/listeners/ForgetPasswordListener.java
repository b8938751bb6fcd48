package listeners;

/**
 * Told when the user asks to recover a forgotten password.
 */
public interface ForgetPasswordListener {

    void onForgetPassword();
}
