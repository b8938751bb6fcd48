/*
 * Shows a one-field password form that hands the typed text to a StringHandler when submitted. The
 * submit button is enabled only while the field holds at least six characters, and pwdWatcher
 * re-checks this after every edit. setSMSCode fills that same field, and setErrorMsg puts a
 * message in the error label and shows it. resetError clears the message and the field, which
 * leaves submit disabled.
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

import app.account.StringHandler;

//手机号相关登录
public class LoginViewChangePWDByPhone extends LinearLayout {
    // 页面元素
    public EditText              oldPwdEdit;
    public Button                submitButton;
    public TextView              errorView;
	
	/**
	 * Receives the field text on submit; while it is null, both the button and submit() do
	 * nothing.
	 */
	public StringHandler         listener;
	/**
	 * Last message passed to setErrorMsg; resetError nulls it, and resetView reads it to decide
	 * whether the error label stays visible.
	 */
	public String                errorMsg;
	
	public LoginViewChangePWDByPhone(Context context) {
		super(context);
		
		init(context);
	}

	public LoginViewChangePWDByPhone(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}

	public LoginViewChangePWDByPhone(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context);
	}
	
	/**
	 * The child lookups must come after inflation, because the children only exist inside this
	 * view once the layout has been inflated into it.
	 */
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		inflater.inflate(R.layout.account_block_password_change, this);   
		
		// 页面元素
		oldPwdEdit     = (EditText)this.findViewById(R.id.account_block_password_change_oldpwd);
		submitButton   = (Button)this.findViewById(R.id.account_block_password_change_submit);
		errorView      = (TextView)this.findViewById(R.id.account_block_password_change_errormsg);

		oldPwdEdit.addTextChangedListener(pwdWatcher);
		submitButton.setOnClickListener(submitClickListener);
	}
	
	public void setListener(StringHandler value) {
		listener = value;
	}
	
	
	public void setErrorMsg(String msg) {
		errorMsg = msg;
		errorView.setText(msg);
		errorView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Writes the code into the single input and puts the cursor after it; null or empty codes
	 * leave the field untouched.
	 */
	public void setSMSCode(String code) {
		if (!TextUtils.isEmpty(code)) {
			oldPwdEdit.setText(code);
			oldPwdEdit.setSelection(code.length());
		}
	}
	
	/**
	 * Six characters is the threshold: "12345" keeps submit disabled, "123456" enables it.
	 */
	private boolean isPasswordValid() {
		String password = oldPwdEdit.getText().toString();
		return !TextUtils.isEmpty(password) && password.length() >= 6;
	}
	
	/**
	 * Clearing the text also fires pwdWatcher, which disables submit; the explicit
	 * setEnabled(false) gives the same result regardless of watcher order.
	 */
	private void resetView() {
        boolean hasError = !TextUtils.isEmpty(errorMsg);
        oldPwdEdit.setText("");
        submitButton.setEnabled(false);
        errorView.setVisibility(hasError ? View.VISIBLE : View.GONE);
	}
	
	
	/**
	 * errorMsg is nulled before resetView runs, so its hasError check comes out false and the
	 * label stays hidden.
	 */
	public void resetError(int index) {
		errorMsg = null;
		errorView.setText("");
		errorView.setVisibility(View.GONE);
		
		resetView();
	}

    /**
     * Same hand-off as a button tap, but the error label is left as it is.
     */
    public void submit() {
        if (listener != null)
            listener.handle(oldPwdEdit.getText().toString());
    }

	/**
	 * Runs after every change, including the programmatic setText calls from setSMSCode and
	 * resetView.
	 */
	public TextWatcher pwdWatcher = new TextWatcher()
	{
		public void afterTextChanged(Editable s) {
			if (isPasswordValid())
				submitButton.setEnabled(true);
			else
				submitButton.setEnabled(false);
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};
	
	// submit button
	public OnClickListener submitClickListener = new OnClickListener()
	{
		// Hides any previous error before the hand-off, so a new message from the handler can show
		// it again through setErrorMsg.
		public void onClick(View v)
		{
			
			// error view
			errorView.setVisibility(View.GONE);

            if (listener != null)
                listener.handle(oldPwdEdit.getText().toString());
		}
	};
}
