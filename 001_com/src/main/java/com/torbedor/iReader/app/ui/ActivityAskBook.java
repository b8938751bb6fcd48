package com.torbedor.iReader.app.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.vellelor.iReader.R;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Lets the user request a book. The typed message and phone go out through APP.postRequest.
 */
public class ActivityAskBook extends ActivityBase
{

	public static final int MAX_MESSAGE_LENGTH = 200;

	public GroupButtonUnSelected		groupButton;
	public InputMethodManager			inputMethodManager;
	public EditText					phoneEdit;
	public EditText					messageEdit;
	public TextView					titleText;
	public  TitleTextView              rightTopButton ;
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_ask_confirm);
		initViews() ;
        initInputMethodManager();
		initListeners() ;
	}

	private void initListeners()
	{
		messageEdit.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Only warns at the limit; this listener does not cut the text.
				if (messageEdit.getText().length() >= MAX_MESSAGE_LENGTH)
				{
					APP.showToast(R.string.feedback_max);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		}) ;

		rightTopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Online.startURL(URL.appendURLParam("http://service.example/app/u/p/feedback.php?key=1U10&random=1"),
						4, "") ;
			}
		});

		findViewById(R.id.public_top_btn_l).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		groupButton.setCompoundChangeListener(new Listener_CompoundChange()
		{

			@Override
			public void onCompoundChangeListener(View vSource, CharSequence strText, int position, Object tag)
			{
				// Assumes the tag is an Integer. Only value 1 is set in initViews, so a non-null
				// other tag just closes the screen.
				int tag_int = (Integer) tag;
				if (tag_int == 1)
				{
					String str = buildQueryString();
					// buildQueryString returns null for empty or whitespace-only messages, so
					// nothing is posted.
					if (str == null || str.equals(""))
					{
						APP.showToast(R.string.feedback_no_message);
						return;
					}
					else
					{
						APP.postRequest("http://service.example/app/u/p/api.php?key=1U10&Act=findBook", str);
					}
				}
				finish();
			}
		});
		// Posted to the message box so the keyboard is asked for after the view is attached.
		messageEdit.post(new Runnable()
		{

			@Override
			public void run()
			{
				inputMethodManager.showSoftInput(messageEdit, 0);
			}
		});
	}

    /**
     * 初始化View
     */
	private void initViews() {
		phoneEdit = (EditText) findViewById(R.id.phonenumbox);
		messageEdit = (EditText) findViewById(R.id.messagebox);
        rightTopButton = (TitleTextView) findViewById(R.id.public_top_btn_r);
        titleText =  (TextView) findViewById(R.id.public_top_text_Id);
        groupButton = (GroupButtonUnSelected) findViewById(R.id.buttom_unselected);
		messageEdit.setHint(APP.getString(R.string.ask_book_hint));
		titleText.setText(APP.getString(R.string.dialog_menu_online_use_book));
		titleText.setVisibility(View.VISIBLE);
		rightTopButton.setText(APP.getString(R.string.ask_book_response));
		groupButton.setColor(R.color.public_white);
		groupButton.setItemBackgrounds(R.drawable.select_btn_selector, R.drawable.select_btn_selector, R.drawable.select_btn_selector);
		Integer[] b = new Integer[] { 1 };
		groupButton.setItemTextArray(R.array.ok);
		groupButton.setItemValue(b);
	}

    /**
     * 初始化InputMethodManager
     */
	private void initInputMethodManager() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	public String buildQueryString()
	{
		// The length check can never be negative, so this only rejects an empty string. The trim
		// check below is the one that catches whitespace-only input.
		if (messageEdit.getText().toString().replace("\r", "").replace("\n", " ").length() <= 0)
		{
			return null;
		}
		if (messageEdit.getText().toString().trim().equals(""))
		{
			return null;
		}
		StringBuffer sb = new StringBuffer();
		// Values are URL-encoded as UTF-8. qq is always sent empty.
		sb.append("telphone=").append(encodeParam(phoneEdit.getText().toString().trim()));
		sb.append("&message=").append(encodeParam(messageEdit.getText().toString().trim()));
		sb.append("&qq=");
		return sb.toString().trim();
	}

	private static String encodeParam(String value)
	{
		try
		{
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// UTF-8 is always supported on the platform, so this only rethrows unchecked.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void finish()
	{
		super.finish();
		Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
	}

}
