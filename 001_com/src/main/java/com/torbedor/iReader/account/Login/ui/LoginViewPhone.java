/*
 * Phone-number login form: it inflates a layout with a phone field, a code or password field, a
 * send-code link, an error label, a change-password link and a submit button, and reshapes them by
 * loginType. updateViewState is the central refresh. It runs from init, both text watchers,
 * setErrorMsg, setLoginType and the send-code tap. It picks which sections are visible for the
 * current type, enables submit once the input is complete, and shows the error label only while
 * errorMsg is non-empty. Send-code taps pass the phone text to pcodeListener, and submit taps pass
 * phone and password with LoginType.Phone to loginListener.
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

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import com.torbedor.iReader.account.LoginType;

import listeners.LoginListener;
import app.account.ClickListener;
import app.account.StringListener;

//手机号相关登录
public class LoginViewPhone extends LinearLayout {
    // 页面元素
    public EditText              phoneEdit;
    public EditText              passwordEdit;
    public TextView              sendCodeView;
    public TextView              errorMsgView;
    public TextView              passwordTitle;
    public TextView              sendMsgLabel;
    public TextView              changePwdView;
    public Button                submitButton;
    public LinearLayout          nameInputLayout;
    public LinearLayout          passwordInputLayout;
    public LinearLayout          pcodeLayout;
    public LinearLayout          tipsLayout;

	/**
	 * Called with the phone text when the send-code link is tapped; with none set, a tap only
	 * refocuses the code field and refreshes.
	 */
	public StringListener        pcodeListener;
	public LoginListener         loginListener;
	public ClickListener    changePwdListener;
	
	/**
	 * Drives the error label's visibility in updateViewState; setLoginType clears it.
	 */
	public String                errorMsg;
	public boolean               isReady;
	public boolean               pcodeRequested;
	/**
	 * Tracks the send-code link's enabled state: true after init, false once a request is sent,
	 * then whatever setSendCodeView last passed.
	 */
	public boolean               sendCodeEnabled;

	/**
	 * Starts at 0, which falls into the default branch of updateViewState and leaves the inflated
	 * visibility as it is.
	 */
	public int                   loginType;
	
	public LoginViewPhone(Context context) {
		super(context);
		
		init(context);
	}

	public LoginViewPhone(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}

	public LoginViewPhone(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context);
	}
	
	private void init(Context context) {

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.account_block_phonenum_login, this);  
		
		// 页面元素
		phoneEdit           = (EditText)this.findViewById(R.id.account_block_phonenum_login_name);
		passwordEdit        = (EditText)this.findViewById(R.id.account_block_phonenum_login_password);
		sendCodeView       = (TextView)this.findViewById(R.id.account_block_phonenum_login_getPassword);
		errorMsgView        = (TextView)this.findViewById(R.id.account_block_phonenum_login_errormsg);
		passwordTitle       = (TextView)this.findViewById(R.id.account_block_phonenum_login_password_title);
		sendMsgLabel        = (TextView)this.findViewById(R.id.account_block_phonenum_login_sendmsg);
		submitButton        = (Button)this.findViewById(R.id.account_block_phonenum_login_submit);
		
		nameInputLayout     = (LinearLayout)this.findViewById(R.id.account_block_phonenum_login_layout_nameinput);
		passwordInputLayout = (LinearLayout)this.findViewById(R.id.account_block_phonenum_login_layout_passwordinput);
		pcodeLayout         = (LinearLayout)this.findViewById(R.id.account_block_phonenum_login_layout_pcode);
		tipsLayout          = (LinearLayout)this.findViewById(R.id.account_block_phonenum_login_layout_tips);
		changePwdView = (TextView) this.findViewById(R.id.account_block_phonenum_login_changepwd_pwd);

		sendCodeEnabled = true;
		sendCodeView.setOnClickListener(sendCodeClickListener);
		submitButton.setOnClickListener(loginClickListener);
		phoneEdit.addTextChangedListener(phoneWatcher);
		passwordEdit.addTextChangedListener(passwordWatcher);
		phoneEdit.setOnFocusChangeListener(focusListener);
		passwordEdit.setOnFocusChangeListener(focusListener);
		changePwdView.setOnClickListener(changePwdClickListener);
		
		// Runs with type 0 and empty fields, so submit starts disabled and the error label hidden.
		updateViewState();
	}

	public void setLoginListener(LoginListener listener) {
		loginListener = listener;
	}
	
	public void setPcodeListener(StringListener listener) {
		pcodeListener = listener;
	}

    public void setOnUiChangePWDClickListener(ClickListener listener){
        changePwdListener=listener;
    }
	
	/**
	 * focusListener only highlights a container whose field is enabled, so disabling the field
	 * also stops the highlight from coming back after the container is cleared here.
	 */
	public void lockPhoneInput() {
		phoneEdit.setEnabled(false);
		ViewGroup container = (ViewGroup)phoneEdit.getParent();
		container.setSelected(false);
		container.setEnabled(false);
	}
	
	public void setErrorMsg(String msg) {
		errorMsg = msg;
		errorMsgView.setText(msg);

		updateViewState();
	}
	
	/**
	 * label is a format pattern that receives the current phone text: "Sent to %s" with
	 * "12345678901" yields "Sent to 12345678901". A pattern without a specifier is shown as is.
	 * The text is updated even when hasLabel hides the label.
	 */
	public void setSendMsgLabel(boolean hasLabel, String label) {
		String format = String.format(label, phoneEdit.getText().toString());
		sendMsgLabel.setText(format);
		sendMsgLabel.setVisibility(hasLabel ? View.VISIBLE : View.GONE);
	}
	
	public void setPhoneNum(String phone) {
		if (!TextUtils.isEmpty(phone)) {
			phoneEdit.setText(phone);
			phoneEdit.setSelection(phone.length());
		}
	}
	
	/**
	 * isReady sets both the flag and the link's enabled state; visibility follows hasError, so
	 * passing false for it hides the link entirely.
	 */
	public void setSendCodeView(boolean hasError, boolean isReady, String title) {
        sendCodeEnabled = isReady;
		sendCodeView.setEnabled(isReady);
        sendCodeView.setText(title);
        sendCodeView.setVisibility(hasError ? View.VISIBLE : View.GONE);
	}
	
	public void setSMSCode(String code) {
		if (!TextUtils.isEmpty(code)) {
			passwordEdit.setText(code);
			passwordEdit.setSelection(code.length());
		}
	}
	
	/**
	 * Empty text is rejected before Util.isPhoneNumber is asked.
	 */
	private boolean isPhoneValid() {
		String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone))
        	return false;
        
        return Util.isPhoneNumber(phone);
	}
	
	private boolean isPasswordFilled() {
		String password = passwordEdit.getText().toString();
		return !TextUtils.isEmpty(password);
	}
	
	// 动态刷新界面
	private void updateViewState(){
        boolean isPhoneValid = isPhoneValid();
        boolean isPasswordFilled = isPasswordFilled();
        boolean isForgetPassword;
        boolean hasError;
        boolean isReady;
		
		switch (loginType) {
			case 120:
				submitButton.setText(R.string.login_login);

				nameInputLayout.setVisibility(View.GONE);
				tipsLayout.setVisibility(View.VISIBLE);
				passwordInputLayout.setVisibility(View.VISIBLE);
				pcodeLayout.setVisibility(View.VISIBLE);
				submitButton.setVisibility(View.VISIBLE);
				
		        // This runs on every refresh of these types, so each state update pulls focus back
		        // to the code field.
		        passwordEdit.requestFocus();
	            isForgetPassword = true;
				break;

			case 1010:
			case 10000:
			case 10011:
				submitButton.setText(R.string.login_next);

				nameInputLayout.setVisibility(View.GONE);
				tipsLayout.setVisibility(View.VISIBLE);
				passwordInputLayout.setVisibility(View.VISIBLE);
				pcodeLayout.setVisibility(View.VISIBLE);
				submitButton.setVisibility(View.VISIBLE);
				
		        passwordEdit.requestFocus();
				isForgetPassword = true;
				break;

			case 10:
			case 12:
			case 101:
			case 1000:
			case 1001:
				submitButton.setText(R.string.login_next);

				nameInputLayout.setVisibility(View.VISIBLE);
				tipsLayout.setVisibility(View.GONE);
				passwordInputLayout.setVisibility(View.GONE);
				pcodeLayout.setVisibility(View.GONE);
				submitButton.setVisibility(View.VISIBLE);

				isForgetPassword = false;
				break;

			// Unlisted types keep the current visibility and button text, and readiness depends on
			// the phone alone.
			default:
				isForgetPassword = false;
				break;
		}

		hasError = !TextUtils.isEmpty(errorMsg);

		if (isForgetPassword) {
			isReady = isPhoneValid && isPasswordFilled;
		}
		else {
            isReady = isPhoneValid;
		}
		
		// Only type 1001 shows the change-password link.
		if (1001 == loginType)
			changePwdView.setVisibility(View.VISIBLE);
		else {
			changePwdView.setVisibility(View.GONE);
		}

		submitButton.setEnabled(isReady);
		errorMsgView.setVisibility(hasError ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Clears any error before refreshing, so a message from the previous type does not carry over.
	 */
	public void setLoginType(int authState) {
		loginType = authState;

		errorMsg = null;
		errorMsgView.setText("");
		errorMsgView.setVisibility(View.GONE);

		updateViewState();
	}
	
	/**
	 * Same hand-off as a submit-button tap, for callers that trigger login directly.
	 */
	public void submitLogin() {
		if (loginListener != null)
			loginListener.onLogin(LoginType.Phone, phoneEdit.getText().toString(), passwordEdit.getText().toString());
	}

	/**
	 * Highlights the parent container of the focused field; a disabled field never highlights its
	 * container.
	 */
	public OnFocusChangeListener focusListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			((ViewGroup)v.getParent()).setSelected(v.isEnabled() && hasFocus);
		};
	};

	/**
	 * Every edit re-runs updateViewState, including the programmatic setText in setPhoneNum.
	 */
	public TextWatcher phoneWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			updateViewState();
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};
	
	/**
	 * Every edit re-runs updateViewState, including the programmatic setText in setSMSCode, which
	 * can enable submit for code-entry types.
	 */
	public TextWatcher passwordWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			updateViewState();
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};
	
	/**
	 * When a listener is set, the link is disabled and shows the sending text before the phone is
	 * passed on, so further taps are not delivered while it stays disabled. Either way, focus then
	 * moves to the code field and the form refreshes.
	 */
	public OnClickListener sendCodeClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (pcodeListener != null){
                sendCodeEnabled=false;
                sendCodeView.setText(R.string.login_tip_sending);
                sendCodeView.setEnabled(false);

                String phoneNum = phoneEdit.getText().toString();
				pcodeListener.onValue(phoneNum);
			}

            pcodeRequested = true;
			passwordEdit.requestFocus();
			
			updateViewState();
			// Records a behavior event on every tap, whether or not a listener is set.
			BEvent.event("FeatureCode.Unreach");
		}
	};
	
	public OnClickListener loginClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both fields are read as typed at tap time, with no trimming.
			if (loginListener != null)
				loginListener.onLogin(LoginType.Phone, phoneEdit.getText().toString(), passwordEdit.getText().toString());
		};
	};

	// change password
    public OnClickListener changePwdClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (null != changePwdListener)
            	changePwdListener.onClick(0);
        }

    };
}
