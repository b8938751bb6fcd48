/*
 * Builds the account-and-password login form from the account_login_pwd layout. It holds an
 * account field, a masked password field, a forgot-password link and a submit button. Each field
 * has its own watcher, and both watchers call updateSubmitState, so the button is enabled only
 * while both fields pass their length checks. Clicking submit records a tracking event and then
 * passes LoginType.TorbedorId and the raw field text to the LoginListener. Clicking the link
 * records a tracking event and calls the ForgetPasswordListener. Both callbacks are installed
 * through setters, and a click with no callback set only records tracking. setAccountName prefills
 * or clears the fields and moves focus to the field that needs input next.
 */
package com.torbedor.iReader.account.Login.ui;

import listeners.ForgetPasswordListener;
import listeners.LoginListener;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.ui.view.DeleteEditText;

import app.util2.StringUtil;

import app.login.LoginManager;

public class LoginViewPassword extends LinearLayout {

    public DeleteEditText accountEdit;
    public DeleteEditText passwordEdit;

    public TextView forgetText;
    public Button submitButton;

    public LoginListener loginListener;

    public ForgetPasswordListener forgetListener;

    public LoginViewPassword(Context ctx) {
        super(ctx);
        initView(ctx);
    }

    public LoginViewPassword(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initView(ctx);
    }

    public final void initView(Context ctx) {

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.account_login_pwd, this);

        accountEdit = (DeleteEditText) findViewById(R.id.account_block_phonenum_login_name);
        accountEdit.setHint("手机号 / 账号");
        accountEdit.setInputTypeSafely(InputType.TYPE_CLASS_TEXT);
        // The account is capped at 16 characters here, and isAccountValid requires at least 6, so
        // accepted accounts are 6 to 16 characters long.
        accountEdit.setMaxLength(16);
        passwordEdit = (DeleteEditText) findViewById(R.id.account_block_phonenum_login_password);
        passwordEdit.setHint("密码");
        // The password variation masks the typed characters.
        passwordEdit.setInputTypeSafely(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // With the 6-character minimum in isPasswordValid, accepted passwords are 6 to 18
        // characters long.
        passwordEdit.setMaxLength(18);

        forgetText = (TextView) findViewById(R.id.account_block_phonenum_login_forget);
        submitButton = (Button) findViewById(R.id.account_block_phonenum_login_submit);

        accountEdit.addTextWatcher(accountWatcher);
        passwordEdit.addTextWatcher(passwordWatcher);

        forgetText.setOnClickListener(forgetClickListener);
        submitButton.setOnClickListener(submitClickListener);
    }

    public TextWatcher accountWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitState();
        }
    };

    public TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitState();
        }
    };

    public OnClickListener forgetClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Tracking runs before the null check, so the click is recorded even when no callback
            // is installed.
            LoginManager.trackGetPasswordClick();
            if (forgetListener != null) {
                forgetListener.onForgetPassword();
            }
        }
    };

    public OnClickListener submitClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // As with the forgot-password link, the click is tracked whether or not a login
            // listener is set.
            LoginManager.trackLoginTypeClick("1");
            if (loginListener != null) {
                // Passes the raw field text, with LoginType.TorbedorId fixed for this form.
                loginListener.onLogin(LoginType.TorbedorId, accountEdit.getText().toString(),
                        passwordEdit.getText().toString());
            }
        }
    };

    public final boolean isAccountValid() {
        String account = accountEdit.getText().toString();
        // The length test alone decides the result. For example, "abcde" (5 characters) fails and
        // "abcdef" passes.
        return !TextUtils.isEmpty(account) && account.length() >= 6;
    }

    public final boolean isPasswordValid() {
        // The local variable is named account but holds the password text; it uses the same
        // 6-character floor as the account check.
        String account = passwordEdit.getText().toString();
        return !TextUtils.isEmpty(account) && account.length() >= 6;
    }

    /**
     * Runs after every edit to either field. The button is enabled only when both checks pass.
     */
    public final void updateSubmitState() {
        boolean isAccountValid = isAccountValid();
        boolean isPasswordValid = isPasswordValid();
        if (isAccountValid && isPasswordValid) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    public void setForgetCallback(ForgetPasswordListener listener) {
        this.forgetListener = listener;
    }

    public void setLoginCallback(LoginListener listener) {
        this.loginListener = listener;
    }

    public void setAccountName(String an) {
        // A non-empty name is treated as a returning account. Anything empty according to
        // StringUtil.isEmpty resets the form instead.
        if (!StringUtil.isEmpty(an)) {
            accountEdit.setText(an);
            // Places the cursor at the end of the prefilled name. For example, "reader01" puts the
            // cursor at position 8.
            accountEdit.setSelectionSafely(an.length());
            // The password is cleared in both branches, so text typed for a previous account is
            // never left paired with the new name.
            passwordEdit.setText("");
            passwordEdit.requestFocus();
        } else {
            // With no name to prefill, focus goes to the account field, because that is the first
            // input still needed.
            accountEdit.setText("");
            accountEdit.requestFocus();
            passwordEdit.setText("");
        }
    }

}
