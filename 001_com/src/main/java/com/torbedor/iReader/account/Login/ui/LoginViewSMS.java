/*
 * Inflates the SMS login block into this LinearLayout and turns its three clicks, SMS login, other
 * login and skip, into calls on one SmsLoginListener. Every constructor runs initViews, so the
 * buttons exist as soon as the view is built. The listener can be set later, and clicks that come
 * before it is set are ignored.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReader.R;

import p6.SmsLoginListener;

public class LoginViewSMS extends LinearLayout {

    public Button smsLoginButton;
    public Button otherLoginButton;
    public TextView skipText;

    /**
     * May be null; each click handler reads it at click time, so replacing it takes effect on the
     * next click.
     */
    public SmsLoginListener loginListener;

    public LoginViewSMS(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public LoginViewSMS(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LoginViewSMS(Context context) {
        super(context);
        initViews(context);
    }

    public void setLoginListener (SmsLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * Only ever shows the skip link; passing false leaves its current visibility, whatever the
     * layout set, unchanged.
     */
    public void setShowSkip(boolean showSkip) {
        if (showSkip) {
            skipText.setVisibility(VISIBLE);
        }
    }

    /**
     * Inflating with this as root attaches the layout's views to this view, which is why
     * findViewById on this finds them right after.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.account_block_sms_login, this);

        smsLoginButton = findViewById(R.id.account_block_sms_smslogin_submit);
        otherLoginButton = findViewById(R.id.account_block_sms_otherlogin_submit);
        skipText = (TextView) findViewById(R.id.account_block_sms_login_skip);


        smsLoginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(loginListener != null) {
                    loginListener.onSmsLogin();
                }
            }
        });

        otherLoginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(loginListener != null) {
                    loginListener.onOtherLogin();
                }
            }
        });

        skipText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(loginListener != null) {
                    loginListener.onSkip();
                }
            }
        });
    }
}
