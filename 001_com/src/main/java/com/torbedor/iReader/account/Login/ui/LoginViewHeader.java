/*
 * Inflates the login title bar and sets its title from an integer state. setMode picks one of
 * several title strings and makes the left control and the title visible. Taps on the left control
 * are forwarded to a SideCallback as Side.left, and are ignored while no callback is set.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.read.R;

import app.account.SideCallback;

//导航条
public class LoginViewHeader extends RelativeLayout {
	// 页面元素
	public TextView         leftButton;
	public TextView         middleText;
	public TextView         rightButton;

	/**
	 * Stays null until setListener is called; taps are dropped while it is null.
	 */
	public SideCallback     listener;
	
	public LoginViewHeader(Context context) {
		super(context);
		
		init(context);
	}

	public LoginViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public LoginViewHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context);
	}
	
	/**
	 * Only the left control gets clickListener, so it is the only child whose taps reach the
	 * callback.
	 */
	private void init(Context context) {
		// 载入顶部导航条
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		inflater.inflate(R.layout.account_block_header, this);  
		
		// 页面元素
		leftButton  = (TextView)this.findViewById(R.id.account_block_header_left);
		middleText  = (TextView)this.findViewById(R.id.account_block_header_middle);
		
		leftButton.setOnClickListener(clickListener);
	}
	
	public void setListener(SideCallback value) {
		listener = value;
	}
	
	/**
	 * Every listed value shows both the left control and the title. For example, 1001 gives
	 * login_change_pwd, 100 and 12 both give login_login, and 10000 gives login_forget. Values not
	 * listed change nothing, so the bar keeps what the previous call set.
	 */
	public void setMode(int authState) {
		switch (authState) {
			case 1:
			case 10:
			case 12:
			case 120:
				leftButton.setVisibility(View.VISIBLE);
				middleText.setVisibility(View.VISIBLE);

				middleText.setText(R.string.login_login);
				break;
	
			case 101:
			case 1010:
				leftButton.setVisibility(View.VISIBLE);
				middleText.setVisibility(View.VISIBLE);

				middleText.setText(R.string.login_bund_phone);
				break;

			case 1001:
			case 10011:
				leftButton.setVisibility(View.VISIBLE);
				middleText.setVisibility(View.VISIBLE);

				middleText.setText(R.string.login_change_pwd);
				break;
	
			case 1200:
			case 10100:
			case 100000:
			case 100110:
				leftButton.setVisibility(View.VISIBLE);
				middleText.setVisibility(View.VISIBLE);

				middleText.setText(R.string.login_set_pwd);
				break;
	
			case 100:
				leftButton.setVisibility(View.VISIBLE);
				middleText.setVisibility(View.VISIBLE);

				middleText.setText(R.string.login_login);
				break;
	
			case 1000:
			case 10000:
				leftButton.setVisibility(View.VISIBLE);
				middleText.setVisibility(View.VISIBLE);

				middleText.setText(R.string.login_forget);
				break;

		}
	}
	
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Views are matched by identity against the stored fields, so a tap only counts if it
			// comes from one of them.
			if (leftButton == v && listener != null)
				listener.onSide(SideCallback.Side.left);
			else if (rightButton == v && listener != null)
				listener.onSide(SideCallback.Side.right);
		};
	};
}
