/*
 * Offers two tappable rows that choose how a verification code is resent. A tap on the phone row
 * reports VerifyType.phone to the VerifyTypeCallback, and a tap on the SMS row reports
 * VerifyType.sms. The callback must be set with setListener before either row is tapped, because
 * the handler calls it directly.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.torbedor.read.R;

import app.account.VerifyTypeCallback;

public class LoginViewResend extends LinearLayout {
	// 页面元素
	public LinearLayout      phoneLayout;
	public LinearLayout      smsLayout;
	public VerifyTypeCallback        listener;
	
	public LoginViewResend(Context context) {
		super(context);
		
		init(context);
	}

	public LoginViewResend(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}

	public LoginViewResend(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		inflater.inflate(R.layout.account_block_phonenum_resend, this);  
		
		// 页面元素
		phoneLayout     = (LinearLayout)this.findViewById(R.id.account_block_phonenum_resend_phone);
		smsLayout       = (LinearLayout)this.findViewById(R.id.account_block_phonenum_resend_sms);

		phoneLayout.setOnClickListener(clickListener);
		smsLayout.setOnClickListener(clickListener);
	}
	
	public void setListener(VerifyTypeCallback value) {
		listener = value;
	}

	/**
	 * Moves focus to the phone row only while this view is visible.
	 */
	public void updateFocus(int loginType) {
        if(getVisibility() == View.VISIBLE)
            phoneLayout.requestFocus();
	}
	
    public OnClickListener clickListener = new OnClickListener()
    {
        public void onClick(View v)
        {
        	// Any view other than phoneLayout maps to sms; only the two rows carry this listener.
        	listener.onVerifyType(v == phoneLayout ? VerifyTypeCallback.VerifyType.phone : VerifyTypeCallback.VerifyType.sms);
        };
    };
}
