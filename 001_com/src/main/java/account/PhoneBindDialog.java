package account;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;

import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.read.R;

/**
 * The phone dialog of the account screens: number, verification code (SmsCodeSender) and the
 * request (LoginRequester) that binds the phone (MODE_BIND) or logs in with it (MODE_LOGIN).
 */
public class PhoneBindDialog {
    public static final int MODE_BIND = 1;
    public static final int MODE_LOGIN = 2;

    /** Steps of the dialog for the login screen. */
    public interface AuthCallback {
        void onSuccess();

        void onCancel();

        void onPhoneClick();

        void onBack();
    }

    public final int mode;
    public Dialog dialog;
    public LoginRequester requester;
    public SmsCodeSender codeSender;

    public PhoneBindDialog(int mode) {
        this.mode = mode;
    }

    public static PhoneBindDialog create(int mode) {
        return new PhoneBindDialog(mode);
    }

    public void show(Activity activity, PhoneBindCallback callback) {
        showWithCallback(activity, callback, null, null);
    }

    public void showWithCallback(Activity activity, final PhoneBindCallback callback,
                                 final IAccountChangeCallback accountCallback, final AuthCallback authCallback) {
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.setContentView(R.layout.account_phone_bind_dialog);
        }
        final EditText phoneEdit = dialog.findViewById(R.id.phone_bind_phone);
        final EditText codeEdit = dialog.findViewById(R.id.phone_bind_code);
        dialog.findViewById(R.id.phone_bind_get_code).setOnClickListener(v -> {
            String phone = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                return;
            }
            codeSender = new SmsCodeSender();
            codeSender.sendCode(phone, SmsCodeSender.sms, false);
        });
        dialog.findViewById(R.id.phone_bind_submit).setOnClickListener(v -> {
            if (authCallback != null) {
                authCallback.onPhoneClick();
            }
            requester = new LoginRequester();
            requester.setCallback(new PhoneBindCallback() {
                @Override
                public void onStart() {
                    if (callback != null) {
                        callback.onStart();
                    }
                }

                @Override
                public void onResult(boolean success, int errorCode, String message, boolean newlyBound, boolean merged) {
                    if (callback != null) {
                        callback.onResult(success, errorCode, message, newlyBound, merged);
                    }
                    if (success && authCallback != null) {
                        authCallback.onSuccess();
                    }
                }
            });
            if (accountCallback != null) {
                requester.setAccountChangeListener(accountCallback);
            }
            requester.login(mode == MODE_BIND ? LoginType2.PhoneBind : LoginType2.Phone,
                    phoneEdit.getText().toString().trim(), codeEdit.getText().toString().trim());
        });
        dialog.setOnCancelListener(d -> {
            if (authCallback != null) {
                authCallback.onCancel();
            }
        });
        dialog.setOnKeyListener((DialogInterface d, int keyCode, KeyEvent event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && authCallback != null) {
                d.dismiss();
                authCallback.onBack();
                return true;
            }
            return false;
        });
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Dismisses the dialog and drops its views and requests; the next show builds them again. */
    public void release() {
        dismiss();
        dialog = null;
        requester = null;
        codeSender = null;
    }
}
