/*
 * Shows the screen after a password-reset email was sent for the account passed in arguments. From
 * here, the user can confirm and return to the first screen, go back to re-enter the address, or
 * resend the email. A resend goes through the shared AccountApi. Results come back through
 * ForgetPwdCallback, which holds the fragment weakly and turns the outcome into a shaking tip.
 */
package com.torbedor.iReader.account.Login.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.read.R;

import java.lang.ref.WeakReference;

import account.LoginListener;

import app.login.LoginManager;

public class LoginMailForgetPwdFragment extends LoginMailBaseFragment implements View.OnClickListener {
    public static final String TAG = "LoginMailForgetPwdFragment";

    public String mailAccount;

    public Button confirmButton;
    public TextView resendText;
    public TextView restartText;

    public ForgetPwdCallback callback;

    /**
     * Uses a weak reference so a pending request does not keep the fragment alive. When the
     * reference is cleared or collected, every callback does nothing.
     */
    public static class ForgetPwdCallback implements LoginListener {
        public WeakReference<LoginMailForgetPwdFragment> fragmentRef;

        public ForgetPwdCallback(LoginMailForgetPwdFragment f) {
            this.fragmentRef = new WeakReference<LoginMailForgetPwdFragment>(f);
        }

        @Override
        public void onStart() {
            LoginMailForgetPwdFragment fragment = fragmentRef.get();
            if (null != fragment) {
                APP.showProgressDialog(APP.getString(R.string.progressing));
            }
        }

        @Override
        public void onComplete(boolean isSuccess, int errorCode) {
            LoginMailForgetPwdFragment fragment = fragmentRef.get();
            if (null != fragment) {
                APP.hideProgressDialog();
                // An error code of 0 means the mail was sent. Any other code is mapped to a
                // message by LoginManager.
                showResult(fragment, errorCode);
            }
        }

        @Override

        public void onCancel() {

        }


        @Override

        public void onError(int errorCode, String errorMessage) {
            LoginMailForgetPwdFragment fragment = fragmentRef.get();
            if (fragment != null) {
                APP.hideProgressDialog();
                showRequestError(fragment);
            }
        }

        public void clearRef() {
            this.fragmentRef.clear();
        }
    }

    public static void showResult(final LoginMailForgetPwdFragment fragment, final int errorCode) {
        fragment.showResult(errorCode);
    }

    public static void showRequestError(final LoginMailForgetPwdFragment fragment) {
        fragment.showRequestError();
    }

    private void showResult(final int errorCode) {
        // Results that arrive after the user leaves LoginMailActivity are dropped.
        if (!isMailActivityActive()) {
            return;
        }
        // The tip is posted to the current activity's UI thread before the view is touched.
        APP.getCurrActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (errorCode == 0) {
                    showTip(R.string.login_mail_send_succ);
                } else {
                    String errorMessage = LoginManager.getErrorMessage(null, errorCode);
                    showTip(errorMessage);
                }
            }
        });
    }

    private void showRequestError() {
        if (!isMailActivityActive()) {
            return;
        }
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                showTip(R.string.login_mail_request_error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // Confirm pops every pushed screen and returns to the initial fragment.
            popAllFragments();
        } else if (v == resendText) {
            resendCode();
            BEvent.gaEvent(LoginMailActivity.class.getSimpleName(), "c-mail-resend", getFragmentTypeName(), null);
        } else if (v == restartText) {
            goBack(); // 退出后使用上一个界面输入邮箱地址
        }
    }

    public static LoginMailForgetPwdFragment newInstance() {
        return new LoginMailForgetPwdFragment();
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public String getStatPageId() {
        return TAG;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bd = getArguments();
        if (bd != null) {
            mailAccount = bd.getString(LoginMailActivity.MAIL_ACCOUNT_KEY);
        }
        // Without an account address, there is nothing to resend, so the fragment leaves at once.
        // mailActivity is already set by super.onCreate, so goBack can act.
        if (TextUtils.isEmpty(mailAccount)) {
            goBack();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops a late response from reaching this detached fragment.
        if (callback != null) {

            callback.clearRef();
            callback = null;
        }
    }

    @Override
    public void initViews(View v) {
        super.initViews(v);
        confirmButton = v.findViewById(R.id.login_mail_forget_pwd_confirm);
        resendText = v.findViewById(R.id.login_mail_forget_pwd_resend);
        restartText = v.findViewById(R.id.login_mail_forget_pwd_restart);

        confirmButton.setOnClickListener(this);
        resendText.setOnClickListener(this);
        restartText.setOnClickListener(this);
        // A new callback is made each time the views are built, and it is the one passed to
        // forgetPassword.
        callback = new ForgetPwdCallback(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_mail_forget_pwd_layout;
    }

    private void resendCode() {
        // A net type of -1 stops the resend with the network-invalid tip and sends no request.
        if (DeviceInfor.getNetType(APP.getAppContext()) == -1) {
            showTip(APP.getString(R.string.login_network_invalid));
            return;
        }
        // The old tip is cleared before the request, so only the new result is shown.
        clearTip();
        getLoginController().forgetPassword(mailAccount, callback);
    }
}
