/*
 * Custom LinearLayout that inflates a change-password form into itself and reports the old and new
 * password to whoever set a TwoStringCallback. One TextWatcher, shared by both fields, enables
 * submit only while isFormValid passes. The click listener hands the two raw strings to
 * changeListener or signals uiChangeListener with 1, and the focus listener marks a field's parent
 * as selected. Callers show failures with setErrorMsg and reset the form with clearError.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.read.R;

import app.account.ClickListener;
import app.account.TwoStringCallback;

/**
 * 旧密码修改密码
 */
public class LoginViewChangePWDByPassword extends LinearLayout {

    public TextView changeByPhoneView;
    public EditText oldPwdInput;
    public EditText newPwdInput;
    public Button submitButton;
    public TextView errorView;

    /**
     * Both listeners are optional; each is null-checked before use.
     */
    public ClickListener uiChangeListener;
    public TwoStringCallback changeListener;

    public String errorMsg;

    public LoginViewChangePWDByPassword(Context context) {
        super(context);
        initViews(context);
    }

    public LoginViewChangePWDByPassword(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LoginViewChangePWDByPassword(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void submit() {
        if (changeListener != null) {
            // Sends the untrimmed texts; unlike the submit button path, it leaves the error view
            // as it is.
            changeListener.onResult(oldPwdInput.getText().toString(), newPwdInput.getText().toString());
        }
    }

    /**
     * Writes a non-empty code into the new-password field with the cursor at its end; null or
     * empty input leaves the field untouched. The text change also reruns textWatcher.
     */
    public void setSMSCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            newPwdInput.setText(code);
            newPwdInput.setSelection(code.length());
        }
    }

    public void setErrorMsg(String msg) {
        errorMsg = msg;
        errorView.setText(errorMsg);
        errorView.setVisibility(View.VISIBLE);
    }

    public void setOnUiChangePWDClickListener(ClickListener listener) {
        uiChangeListener = listener;
    }

    public void setListener(TwoStringCallback callback) {
        changeListener = callback;
    }

    /**
     * errorMsg is nulled before resetForm reads it, so the error view always ends up GONE here.
     */
    public void clearError(int remainRetryTimes) {
        errorMsg = null;
        errorView.setText("");
        errorView.setVisibility(View.GONE);
        resetForm();
    }

    private void resetForm() {
        boolean isShowNumber = !TextUtils.isEmpty(errorMsg);

        // Clearing the fields fires textWatcher, which disables submit as well; the explicit
        // setEnabled(false) gives the same result.
        newPwdInput.setText("");
        oldPwdInput.setText("");
        submitButton.setEnabled(false);
        errorView.setVisibility(isShowNumber ? VISIBLE : GONE);
    }

    private void initViews(Context context) {
        // Inflating with this view as the root attaches the layout directly, so the findViewById
        // calls below search it.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        inflater.inflate(R.layout.account_block_password_change_by_old, this);
        oldPwdInput = findViewById(R.id.account_block_password_change_oldpwd);
        newPwdInput = findViewById(R.id.account_block_password_change_newpwd);
        submitButton = findViewById(R.id.account_block_password_change_submit);
        errorView = findViewById(R.id.account_block_password_change_errormsg);
        changeByPhoneView = findViewById(R.id.account_block_password_change_pwd_by_phone);

        // The listener fields are instance initializers, which Java runs before the constructor
        // body, so they are already set when the constructors call initViews.
        newPwdInput.addTextChangedListener(textWatcher);
        oldPwdInput.addTextChangedListener(textWatcher);
        submitButton.setOnClickListener(clickListener);
        changeByPhoneView.setOnClickListener(clickListener);
        oldPwdInput.setOnFocusChangeListener(focusListener);
        newPwdInput.setOnFocusChangeListener(focusListener);
    }

    private boolean isFormValid() {
        String oldPwd = oldPwdInput.getText().toString();
        String newPwd = newPwdInput.getText().toString();
        // Requires a non-empty old password and a new one of at least 6 characters, untrimmed: "a"
        // with "abcdef" passes, "a" with "abcde" does not, and six spaces count as a valid new
        // password.
        return !TextUtils.isEmpty(newPwd) && newPwd.length() >= 6 && !TextUtils.isEmpty(oldPwd);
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
            if (isFormValid()) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    };

    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.equals(submitButton)) {
                // The previous error is hidden before the new attempt is reported.
                errorView.setVisibility(View.GONE);
                if (changeListener != null) {
                    changeListener.onResult(oldPwdInput.getText().toString(), newPwdInput.getText().toString());
                }
            } else if (v.equals(changeByPhoneView)) {
                if (uiChangeListener != null) {
                    // The value 1 is what this view sends for the switch link; the listener
                    // decides what it means.
                    uiChangeListener.onClick(1);
                }
            }
        }
    };

    public OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Assumes each field's parent is a ViewGroup; that parent is selected only while the
            // field is both enabled and focused.
            ViewGroup parent = (ViewGroup) v.getParent();
            parent.setSelected(v.isEnabled() && hasFocus);
        }
    };
}
