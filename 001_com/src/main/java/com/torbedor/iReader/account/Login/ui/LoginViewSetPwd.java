package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torbedor.read.R;

/**
 * Set-password form (after code verification): submit is enabled for a password of 8 to 16 characters,
 * the limits of the change-password form, and hands it to the listener.
 */
public class LoginViewSetPwd extends LinearLayout {

    public interface PasswordListener {
        void onPassword(String password);
    }

    public EditText passwordEdit;
    public Button submitButton;
    public PasswordListener passwordListener;

    public LoginViewSetPwd(Context ctx) {
        this(ctx, null);
    }

    public LoginViewSetPwd(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(ctx).inflate(R.layout.account_setpwd_view, this);
        passwordEdit = findViewById(R.id.setpwd_password);
        submitButton = findViewById(R.id.setpwd_submit);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                submitButton.setEnabled(s.length() >= 8 && s.length() <= 16);
            }
        });
        submitButton.setOnClickListener(v -> {
            if (passwordListener != null) {
                passwordListener.onPassword(passwordEdit.getText().toString());
            }
        });
    }

    public void setPasswordListener(PasswordListener listener) {
        passwordListener = listener;
    }
}
