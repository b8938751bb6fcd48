/*
 * Account-ID login form: it inflates a layout with name and password fields, a forget link, an
 * error label and a submit button. Both text watchers, setErrorMsg and setState funnel into
 * updateSubmitState. That method enables submit only when both fields hold at least six
 * characters, and shows the error label only while errorMsg is non-empty. Submit passes the name
 * and password with LoginType.TorbedorId to the LoginListener, and the forget link calls
 * SimpleCallback.onDone. Either tap does nothing while its listener is unset.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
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

import com.torbedor.read.R;

import com.torbedor.iReader.account.LoginType;

import listeners.LoginListener;
import app.account.SimpleCallback;

public class LoginViewTorbedorId extends LinearLayout {
    // 页面元素
    public EditText              nameEdit;
    public EditText              passwordEdit;
    public TextView              forgetView;
    public TextView              errorView;
    public Button                submitButton;

    
	public LoginListener         loginListener;
	public SimpleCallback   forgetListener;

	/**
	 * Holds the last message; setting it to null or empty hides the label on the next refresh.
	 */
	public String                errorMsg;
	
	public LoginViewTorbedorId(Context context) {
		super(context);
		
		init(context);
	}

	public LoginViewTorbedorId(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}

	public LoginViewTorbedorId(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context);
	}
	
	/**
	 * Submit and error visibility are first computed on the first edit or the first setErrorMsg or
	 * setState call; until then they follow the inflated layout.
	 */
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		inflater.inflate(R.layout.account_block_zhangyueid_login, this);  
		
		// 页面元素
		nameEdit        = (EditText)this.findViewById(R.id.account_block_zhangyueid_login_name);
		passwordEdit    = (EditText)this.findViewById(R.id.account_block_zhangyueid_login_password);
		forgetView      = (TextView)this.findViewById(R.id.account_block_zhangyueid_login_forget);
		errorView       = (TextView)this.findViewById(R.id.account_block_zhangyueid_login_errormsg);
		submitButton    = (Button)this.findViewById(R.id.account_block_zhangyueid_login_submit);

		nameEdit.addTextChangedListener(nameWatcher);
		passwordEdit.addTextChangedListener(passwordWatcher);
		forgetView.setOnClickListener(forgetClickListener);
		submitButton.setOnClickListener(submitClickListener);
	}

	public void setLoginListener(LoginListener listener) {
		loginListener = listener;
	}
	
	public void setForgetPasswordListener(SimpleCallback listener) {
		forgetListener = listener;
	}
	
	
	/**
	 * Prefills the ID, puts the cursor at its end and moves focus to the password field. The
	 * setText fires nameWatcher, so submit state is refreshed. Null or empty input leaves
	 * everything as it is.
	 */
	public void setTorbedorId(String torbedorId) {
		if (!TextUtils.isEmpty(torbedorId)) {
			nameEdit.setText(torbedorId);
			nameEdit.setSelection(torbedorId.length());
			passwordEdit.requestFocus();
		}
	}
	
	
	public void setErrorMsg(String msg) {
		errorMsg = msg;
		errorView.setText(msg);
		updateSubmitState();
	}


	/**
	 * Only re-runs updateSubmitState, so the form reflects the current fields and error.
	 */
	public void setState(int state) {
		updateSubmitState();
	}
	
	/**
	 * A name needs at least six characters to enable submit.
	 */
	private boolean isNameValid() {
		String phone = nameEdit.getText().toString();
		return !TextUtils.isEmpty(phone) && phone.length() >= 6;
	}
	
	/**
	 * A password needs at least six characters to enable submit.
	 */
	private boolean isPasswordValid() {
		String password = passwordEdit.getText().toString();
		return !TextUtils.isEmpty(password) && password.length() >= 6;
	}
	
	/**
	 * Error visibility is computed separately from readiness: a shown error does not disable
	 * submit, so two six-character fields plus an error still leave it enabled.
	 */
	private void updateSubmitState() {
        boolean hasError = !TextUtils.isEmpty(errorMsg);
        boolean isNameValid = isNameValid();
        boolean isPasswordValid = isPasswordValid();

		boolean isReady = isNameValid && isPasswordValid;

		submitButton.setEnabled(isReady);
        errorView.setVisibility(hasError ? View.VISIBLE : View.GONE);
	}

	/**
	 * Recomputes after every change to the name, including setTorbedorId's setText.
	 */
	public TextWatcher nameWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			updateSubmitState();
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};
	
	/**
	 * Recomputes after every change to the password.
	 */
	public TextWatcher passwordWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			updateSubmitState();
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};
	
	// forget password
    public OnClickListener forgetClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (forgetListener != null)
				forgetListener.onDone();
		}
	};
	
	// submit button
	public OnClickListener submitClickListener = new OnClickListener()
	{
		// The button is only enabled while both fields pass the six-character rule, so taps
		// normally send values at least that long, read untrimmed at tap time.
		public void onClick(View v)
		{
			if (loginListener != null)
				loginListener.onLogin(LoginType.TorbedorId, nameEdit.getText().toString(), passwordEdit.getText().toString());
		}
	};
}
