package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import listeners.LoginListener;
import listeners.StringIntListener;
import presenter.LoginPresenter;

/**
 * Phone number + verification code page (code login, bind phone, forgot/change password): the
 * get-code button asks the code listener for a code of the current mode and counts down 60 s;
 * submit hands phone and code to the login listener as a phone login.
 */
public class LoginViewPcode extends LinearLayout {

    public static final int COUNTDOWN_SECONDS = 60;

    public EditText phoneEdit;
    public EditText codeEdit;
    public TextView getCodeView;
    public TextView tipView;
    public Button submitButton;

    public LoginListener loginListener;
    public StringIntListener codeListener;
    public LoginPresenter presenter;
    public int mode;
    public boolean getCodeEnabled = true;
    public CountDownTimer countDownTimer;

    public LoginViewPcode(Context context) {
        this(context, null);
    }

    public LoginViewPcode(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.account_login_pcode, this);
        phoneEdit = (EditText) findViewById(R.id.login_pcode_phone);
        codeEdit = (EditText) findViewById(R.id.login_pcode_code);
        getCodeView = (TextView) findViewById(R.id.login_pcode_get);
        tipView = (TextView) findViewById(R.id.login_pcode_tip);
        submitButton = (Button) findViewById(R.id.login_pcode_submit);
        TextWatcher watcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                refresh();
            }
        };
        phoneEdit.addTextChangedListener(watcher);
        codeEdit.addTextChangedListener(watcher);
        getCodeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codeListener != null) {
                    setCountdown(COUNTDOWN_SECONDS);
                    codeListener.onStringInt(getPhone(), mode);
                }
            }
        });
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginListener != null) {
                    loginListener.onLogin(LoginType.Phone, getPhone(), codeEdit.getText().toString().trim());
                }
            }
        });
        refresh();
    }

    public void setPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    public void setLoginCallback(LoginListener listener) {
        loginListener = listener;
    }

    public void setCodeCallback(StringIntListener listener) {
        codeListener = listener;
    }

    public void setButtonText(String text) {
        submitButton.setText(text);
    }

    /** The transmission mode passed with each code request. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    public void setPhone(String phone) {
        phoneEdit.setText(phone);
        phoneEdit.setSelection(phoneEdit.length());
    }

    public void setPhoneNumber(String phone) {
        setPhone(phone);
    }

    public void setGetCodeEnabled(boolean enabled) {
        getCodeEnabled = enabled;
        refresh();
    }

    public void onTabSelected() {
        (TextUtils.isEmpty(getPhone()) ? phoneEdit : codeEdit).requestFocus();
    }

    /** Clears the code and the tip and stops the countdown. */
    public void reset() {
        codeEdit.setText("");
        showErrorTip("");
        setCountdown(0);
    }

    /**
     * Result of a code request: codeSent moves the input to the code field (otherwise the
     * countdown stops), canRequest allows asking again, a non-empty text is shown as the tip.
     */
    public void updateState(boolean codeSent, boolean canRequest, String text) {
        if (codeSent) {
            codeEdit.requestFocus();
        } else {
            setCountdown(0);
        }
        getCodeEnabled = canRequest;
        if (!TextUtils.isEmpty(text)) {
            showErrorTip(text);
        }
        refresh();
    }

    public void showErrorTip(String msg) {
        tipView.setText(msg);
        tipView.setVisibility(TextUtils.isEmpty(msg) ? GONE : VISIBLE);
    }

    /** Starts a countdown of that many seconds on the get-code button; 0 stops it. */
    public void setCountdown(int seconds) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (seconds > 0) {
            countDownTimer = new CountDownTimer(seconds * 1000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    getCodeView.setText(getResources().getString(R.string.login_pcode_countdown, (int) (millisUntilFinished / 1000)));
                }

                @Override
                public void onFinish() {
                    countDownTimer = null;
                    refresh();
                }
            };
            countDownTimer.start();
        }
        refresh();
    }

    public void refresh() {
        boolean counting = countDownTimer != null;
        if (!counting) {
            getCodeView.setText(R.string.get_verify_code);
        }
        getCodeView.setEnabled(getCodeEnabled && !counting && Util.isPhoneNumber(getPhone()));
        submitButton.setEnabled(Util.isPhoneNumber(getPhone()) && codeEdit.length() > 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
