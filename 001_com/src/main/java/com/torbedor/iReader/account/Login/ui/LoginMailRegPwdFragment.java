/*
 * Second step for a mail address that was entered earlier: it collects a password, validates it
 * and forwards the address, password and launch type to LoginMailRegCodeFragment. onCreate reads
 * mailAccount and launchType from the arguments and leaves through goBack when the type is invalid
 * or the address is empty. initViews wires a watcher that gates the confirm button, and onClick
 * repeats the full validation before it opens the next page.
 */
package com.torbedor.iReader.account.Login.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import app.util2.StringUtil;

/**
 * 设置密码页面
 */
public class LoginMailRegPwdFragment extends LoginMailBaseFragment implements View.OnClickListener {
    public static final String TAG = "LoginMailRegPwdFragment";

    public EditText pwdInput;
    public Button confirmButton;
    public ImageView showPwdView;
    public boolean pwdVisible = false;

    public String account;
    public String password;

    public static LoginMailRegPwdFragment newInstance() {
        return new LoginMailRegPwdFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The address comes from the previous page's mailAccount key and is passed on
            // unchanged.
            account = arguments.getString("mailAccount");
            fragmentType = arguments.getInt("launchType", 0);
        }
        if (!isFragmentTypeValid()) {
            goBack();
        }
        ensureAccountPresent();
    }

    private boolean ensureAccountPresent() {
        if (TextUtils.isEmpty(account)) {
            goBack();
            return false;
        }
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_mail_register_pwd_layout;
    }

    @Override
    public void initViews(final View root) {
        super.initViews(root);
        // Titles follow the same launch types as LoginMailRegFragment; any other type leaves the
        // title untouched.
        if (fragmentType == 1) {
            titleBar.setTitleRes(R.string.login_mail_reg_title);
        } else if (fragmentType == 2) {
            titleBar.setTitleRes(R.string.login_mail_forget_pwd_title);
        } else if (fragmentType == 3) {
            titleBar.setTitleRes(R.string.account_mail_bind_title);
        }

        pwdInput = root.findViewById(R.id.login_mail_register_pwd);
        confirmButton = root.findViewById(R.id.login_mail_register_pwd_confirm);
        showPwdView = root.findViewById(R.id.login_mail_register_pwd_show);

        confirmButton.setOnClickListener(this);
        showPwdView.setOnClickListener(this);
        rootView2.setOnClickListener(this);
        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String pwd = pwdInput.getText().toString().trim();
                // The toggle icon is removed with GONE on an empty field. Confirm turns on from
                // six trimmed characters, e.g. "abc12" keeps it off and "abc123" turns it on, in
                // line with the length check in onClick.
                if (pwd.length() > 0) {
                    showPwdView.setVisibility(View.VISIBLE);
                } else {
                    showPwdView.setVisibility(View.GONE);
                }
                if (pwd.length() >= 6) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == showPwdView) {
            if (pwdVisible) {
                showPwdView.setImageResource(R.drawable.login_show_pwd);
                pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                showPwdView.setImageResource(R.drawable.login_hide_pwd);
                pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // Keeps the cursor at the end of the text after the display switch.
            pwdInput.setSelection(pwdInput.getText().toString().length());
            pwdVisible = !pwdVisible;
        } else if (v == confirmButton) {
            // Validation is repeated on click because the watcher checks only length: empty, then
            // shorter than 6, then StringUtil.isValidPassword, each stopping with its own tip.
            password = pwdInput.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                showTip(APP.getString(R.string.login_mail_pwd_is_null));
                return;
            } else if (password.length() < 6) {
                showTip(APP.getString(R.string.login_mail_pwd_len_not_valid));
                return;
            } else if (!StringUtil.isValidPassword(password)) {
                showTip(APP.getString(R.string.login_mail_pwd_char_not_valid));
                return;
            }
            hideKeyboard(pwdInput);
            // The next page gets the same keys that LoginMailRegFragment.openNextPage uses for
            // types 1 and 3.
            Bundle data = new Bundle();
            data.putString("mailAccount", account);
            data.putString("mailPwd", password);
            data.putInt("launchType", fragmentType);
            openFragment(LoginMailRegCodeFragment.newInstance(), data);
            // Logged only after the next page has been requested.
            BEvent.gaEvent("LoginMailActivity", "c-mail-pwd", getFragmentTypeName(), null);
        } else if (v == rootView2) {
            hideKeyboard(pwdInput);
        }
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public String getStatPageId() {
        return TAG;
    }
}
