/*
 * Runs an email-and-password sign-in screen. It binds the form views and keeps the login button
 * and the clear and show icons in step with the typed text. It checks the input before handing it
 * to a LoginRequester. The requester reports back through loginCallback, which posts the outcome
 * to the application handler, and it can ask accountChangeListener whether to switch accounts,
 * which waits on a lock until a dialog shown by the host activity answers. A one-shot layout
 * listener and configuration changes reposition bottomView below forgetPwdView, and onDetach
 * unhooks the requester and drops the listener fields.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.ui.extension.view.FixedAutoCompleteTextView;
import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.read.R;

import account.AccountChangeListener;
import account.LoginRequester;
import account.PhoneBindCallback;
import account.LoginType2;

import app.account.EmailDomainAdapter;
import app.login.LoginManager;
import app.util2.StringUtil;

/**
 * email登陆
 *
 */
public class LoginMailFragment extends LoginMailBaseFragment implements View.OnClickListener {
    /**
     * Also returned by getStatPageId as the statistics page id.
     */
    public static final String TAG = "LoginMailFragment";

    public ZYShadowLinearLayout shadowLayout;
    public FixedAutoCompleteTextView accountInput;
    public EditText pwdInput;
    public Button loginButton;
    public TextView forgetPwdView;
    public TextView registerView;
    public ImageView accountClearView;
    public ImageView pwdShowView;
    /**
     * Flipped after each tap on pwdShowView; false means the next tap reveals the password text.
     */
    public boolean pwdVisible = false;
    /**
     * Created lazily on the first attempt that passes validation, then reused for later attempts.
     */
    public LoginRequester loginTask;

    public static LoginMailFragment newInstance() {
        return new LoginMailFragment();
    }

    /**
     * Outside full screen, topMargin is chosen so bottomView ends bottomMargin above the screen
     * bottom; e.g. heightPixels 1920, bottomView height 100, forgetPwdView top 1000 and height 60,
     * bottomMargin 40 gives 1920-100-1060-40 = 720. In full screen the dimension value is kept.
     */
    private void adjustBottomMargin() {
        // Returns early when the views are not bound yet, such as a configuration change before
        // initViews.
        if (forgetPwdView == null || bottomView == null) {
            return;
        }
        int topMargin = APP.getResources().getDimensionPixelOffset(R.dimen.login_bottom_text_margin_top);
        int bottomMargin = APP.getResources().getDimensionPixelOffset(R.dimen.login_bottom_text_margin_bottom);
        if (!APP.isFullScreen()) {
            DisplayMetrics metrics = APP.getDisplayMetrics(getContext());
            int[] temp = new int[2];
            forgetPwdView.getLocationInWindow(temp);
            topMargin = metrics.heightPixels - bottomView.getHeight() - (temp[1] + forgetPwdView.getHeight()) - bottomMargin;
        }
        // The cast assumes bottomView sits in a LinearLayout; any other params type throws
        // ClassCastException.
        LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) bottomView.getLayoutParams();
        // New params get both margins, while existing params only get a new topMargin and keep
        // their own bottom margin.
        if (bottomParams == null) {
            bottomParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bottomParams.gravity = Gravity.CENTER_HORIZONTAL;
            bottomParams.topMargin = topMargin;
            bottomParams.bottomMargin = bottomMargin;
        } else {
            bottomParams.topMargin = topMargin;
        }
        bottomView.setLayoutParams(bottomParams);
    }

    @Override
    public String getStatPageId() {
        return TAG;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_mail_layout;
    }

    @Override
    public void initViews(View root) {
        super.initViews(root);

        titleBar.setTitleRes(R.string.login_mail_title);
        shadowLayout = root.findViewById(R.id.login_mail_shadow_layout);
        accountInput = root.findViewById(R.id.login_mail_account);
        pwdInput = root.findViewById(R.id.login_mail_pwd);
        loginButton = root.findViewById(R.id.login_mail_login);
        forgetPwdView = root.findViewById(R.id.login_mail_forget_pwd);
        registerView = root.findViewById(R.id.login_mail_register);
        accountClearView = root.findViewById(R.id.login_mail_account_clear);
        pwdShowView = root.findViewById(R.id.login_mail_pwd_show);

        // Positions and heights are zero before the first layout pass, so the margin is computed
        // there, and the listener then removes itself so it runs only once.
        bottomView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LoginMailFragment.this.adjustBottomMargin();
                LoginMailFragment.this.bottomView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        EmailDomainAdapter.attachTo(accountInput);

        loginButton.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        pwdShowView.setOnClickListener(this);
        accountClearView.setOnClickListener(this);
        // Tapping the background reaches onClick, which hides the keyboard.
        rootView2.setOnClickListener(this);
        // Both fields share one watcher, so any edit re-evaluates the whole form.
        accountInput.addTextChangedListener(textWatcher);
        pwdInput.addTextChangedListener(textWatcher);
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button is enabled only when both trimmed fields are non-empty; a password of
            // only spaces keeps it disabled.
            if (!TextUtils.isEmpty(accountInput.getText().toString().trim()) && !TextUtils.isEmpty(pwdInput.getText().toString().trim())) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
            if (!TextUtils.isEmpty(accountInput.getText().toString().trim())) {
                accountClearView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space in the layout.
                accountClearView.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(pwdInput.getText().toString().trim())) {
                pwdShowView.setVisibility(View.VISIBLE);
            } else {
                pwdShowView.setVisibility(View.INVISIBLE);
            }
        }
    };

    private void loginWithMail(String account, String pwd) {
        // Rejects only when both are empty; any other empty account fails the email check below.
        if (TextUtils.isEmpty(account) && TextUtils.isEmpty(pwd)) {
            showTip(APP.getString(R.string.login_mail_account_is_null));
            return;
        }
        if (!StringUtil.isValidEmail(account)) {
            showTip(APP.getString(R.string.login_mail_account_not_vaild));
            return;
        }
        // A net type of -1 is treated as no connection.
        if (DeviceInfor.getNetType(APP.getAppContext()) == -1) {
            showTip(APP.getString(R.string.login_network_invalid));
            return;
        }
        // The tip is cleared and the keyboard hidden only once every check has passed.
        clearTip();
        hideKeyboard(accountInput, pwdInput);

        // Callback and listener are attached once, at creation, and stay attached until onDetach
        // clears them.
        if (loginTask == null) {
            loginTask = new LoginRequester();
            loginTask.setCallback(loginCallback);
            loginTask.setAccountChangeListener(accountChangeListener);
        }
        loginTask.startLogin(LoginType2.Email, account, pwd);
    }

    public PhoneBindCallback loginCallback = new PhoneBindCallback() {
        @Override
        public void onStart() {
            APP.showProgressDialog(getString(R.string.progressing));
        }

        @Override
        public void onResult(boolean success, final int errno, final String msg, boolean cancel, boolean cmccOnekeyLogin) {
            // The dialog is hidden on the calling thread; the rest of the result handling is
            // posted to the application handler.
            APP.hideProgressDialog();
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        notifyEmailBound();
                        BEvent.gaEvent("LoginMailActivity", "login-mail-succ", null, null);
                    } else {
                        // Errors use the message LoginManager maps from errno, falling back to a
                        // generic error string when that is empty.
                        String errorMsg = LoginManager.getErrorMessage(null, errno);
                        if (TextUtils.isEmpty(errorMsg)) {
                            showTip(R.string.login_errno_30002);
                        } else {
                            showTip(errorMsg);
                        }
                        BEvent.gaEvent("LoginMailActivity", "login-mail-fail", "error" + errno, null);
                    }
                }
            });
        }
    };

    public AccountChangeListener accountChangeListener = new AccountChangeListener() {

        // Shared between the thread blocked in onBeforeAccountChange and the dialog listener that
        // records the answer in confirmed and wakes it.
        public final Object lock = new Object();
        public boolean confirmed;

        // Blocks the calling thread until the user answers the switch-account dialog.
        @Override
        public boolean onBeforeAccountChange(String accountBefore, String accountAfter) {
            // No previous account, or the same account again, proceeds without asking.
            if (TextUtils.isEmpty(accountBefore)) {
                return true;
            }
            if (accountBefore.equals(accountAfter)) {
                return true;
            }

            String content = String.format(getString(R.string.login_msg_switch_account), accountAfter);
            FragmentActivityBase activity = mailActivity;
            // Without a host activity no dialog can be shown, so the switch is refused.
            if (activity == null) {
                return false;
            }

            activity.setDialogEventListener((eventType, data, extra, arg) -> {
                // A null answer counts as a refusal.
                confirmed = data == null ? false : (boolean) data;
                synchronized (lock) {
                    lock.notifyAll();
                }
            }, null);

            Message msg = new Message();
            // obj carries the title and message strings, and arg1 carries the button set for the
            // dialog.
            String[] msgs = new String[]{getString(R.string.login_switch_account), content};
            msg.what = 3103;
            msg.arg1 = R.array.alert_btn_d;
            msg.arg2 = 0;
            msg.obj = msgs;
            // The wait below blocks, so this must not run on the thread that handles mHandler's
            // messages, or the dialog could never be answered.
            mailActivity.mHandler.sendMessage(msg);
            synchronized (lock) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    // On interrupt the method returns whatever confirmed holds at that point.
                    e.printStackTrace();
                }
            }
            return confirmed;
        }

        @Override
        public boolean onAfterAccountChange(String accountBefore, String accountAfter) {
            // Nothing is done after the change; always returns false.
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        if (v == pwdShowView) {
            // Visible switches back to masked text, and hidden switches to plain text.
            if (pwdVisible) {
                pwdShowView.setImageResource(R.drawable.login_show_pwd);
                pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                pwdShowView.setImageResource(R.drawable.login_hide_pwd);
                pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // Changing the transformation method can move the cursor, so it is put back at the end
            // of the text.
            pwdInput.setSelection(pwdInput.getText().toString().length());
            pwdVisible = !pwdVisible;
        } else if (v == accountClearView) {
            accountInput.setText("");
        } else if (v == loginButton) {
            // Values are trimmed here as well, matching the checks the watcher used to enable the
            // button.
            loginWithMail(accountInput.getText().toString().trim(), pwdInput.getText().toString().trim());
            BEvent.gaEvent("LoginMailActivity", "c-mail-ok", null, null);
        } else if (v == forgetPwdView) {
            Bundle bundle = new Bundle();
            // fragmentType 2 opens the shared registration fragment in password-recovery mode, and 1
            // opens it for registration.
            bundle.putInt("launchType", 2);
            openFragment(LoginMailRegFragment.newInstance(), bundle);
            BEvent.gaEvent("LoginMailActivity", "c-for-mail", null, null);
        } else if (v == registerView) {
            // If the registration fragment is already open under its tag, goBack is used instead
            // of opening a second copy.
            if (getFragmentManager() != null && getFragmentManager().findFragmentByTag("LoginMailRegFragment") != null) {
                goBack();
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("launchType", 1);
            openFragment(LoginMailRegFragment.newInstance(), bundle);
            BEvent.gaEvent("LoginMailActivity", "c-reg-mail", null, null);
        } else if (v == rootView2) {
            hideKeyboard(accountInput, pwdInput);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen height changes with orientation, so the margin is recomputed and the shadow
        // bounds are refreshed.
        adjustBottomMargin();
        if (shadowLayout != null) {
            shadowLayout.updateShadowBounds();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unhooking the requester stops a late login result or account-switch query from reaching
        // this detached fragment.
        if (loginTask != null) {
            loginTask.setCallback(null);
            loginTask.setAccountChangeListener(null);
        }
        textWatcher = null;
        accountChangeListener = null;
        loginCallback = null;
    }
}
