package com.torbedor.iReader.app.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.vellelor.iReader.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import monitor.MonitorConfig;
import monitor.MonitorUploader;

import textutil.TextHelper;

/**
 * Feedback screen. It needs both a message and a contact before it posts, then uploads monitor
 * data.
 */
public class ActivityFeedBack extends ActivityBase
{
	public static final int MAX_MESSAGE_LENGTH = 200;

	public GroupButtonUnSelected		groupButton;
	public InputMethodManager			inputMethodManager;
	public EditText					phoneEdit;
	public EditText					messageEdit;
	public TextView					titleText;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_ask_confirm);
		initViews() ;
		initInputMethodManager() ;
		initListeners() ;
	}

    /**
     * 初始化监听器
     */
	private void initListeners() {
		messageEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (messageEdit.getText().length() >= MAX_MESSAGE_LENGTH) {
					APP.showToast(R.string.feedback_max);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		findViewById(R.id.public_top_btn_l).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		groupButton
				.setCompoundChangeListener(new Listener_CompoundChange() {

					@Override
					public void onCompoundChangeListener(View vSource,
							CharSequence strText, int position, Object tag) {
						int tag_int = (Integer) tag;
						if (tag_int == 1) {
							// The message is checked first, then the phone; each missing field
							// shows its own toast and nothing is sent.
							if (TextHelper.isEmpty(messageEdit.getText()
									.toString().trim())) {
								APP.showToast(R.string.feedback_no_message);
							} else if (TextHelper
									.isEmpty(phoneEdit.getText()
											.toString().trim())) {
								APP.showToast(R.string.feedback_no_contact);
							} else {
								// The screen closes before the request is posted. Both the post
								// and the upload still run from this click handler.
								finish();
								APP.postRequest(
										"http://service.example/app/u/p/api.php?key=1U9&Act=feedback",
										buildQueryString());
								uploadMonitorConfig();
							}
						}
					}
				});
		messageEdit.post(new Runnable() {

			@Override
			public void run() {
				inputMethodManager.showSoftInput(messageEdit, 0);
			}
		});
	}

    /**
     * 上传监控请求
     */
	private void uploadMonitorConfig()
	{
		// Runs on a background thread because it reads a file. Any exception, including a missing
		// asset, is swallowed and the upload is skipped.
		Thread _thread = new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					MonitorConfig _monitor_conf = new MonitorConfig();
					String mconfig = null;
					InputStream in = null;
					// A config file on external storage takes precedence over the bundled asset.
					if (FILE.isExist("/sdcard/monitor.conf"))
					{
						in = new FileInputStream("/sdcard/monitor.conf");
					}
					else
					{
						in = APP.getAppContext().getAssets().open("inner_monitor_config.txt");
					}
					mconfig = Util.readString(in);
					String userid = "{\"user_id\":\"" + Account.getInstance().getUserName() + "\"}";
					_monitor_conf.apply(mconfig);
					MonitorUploader _http_server = new MonitorUploader();
					_http_server.upload(userid);
				}
				catch (Exception e)
				{

				}
			}
		});
		_thread.setName("Thread_MonitorUpload");
		_thread.start();

	}

    /**
     * 创建initInputMethodManager
     */
	private void initInputMethodManager() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}


	public String buildQueryString()
	{
		if (messageEdit.getText().toString().replace("\r", "").replace("\n", " ").length() <= 0)
		{
			return null;
		}
		if (messageEdit.getText().toString().trim().equals(""))
		{
			return null;
		}
		StringBuffer sb = new StringBuffer();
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
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 初始化Views
	 */
	private void initViews() {
		phoneEdit = (EditText) findViewById(R.id.phonenumbox);
		messageEdit = (EditText) findViewById(R.id.messagebox);
		titleText =  (TextView) findViewById(R.id.public_top_text_Id);
		groupButton = (GroupButtonUnSelected) findViewById(R.id.buttom_unselected);
		messageEdit.setHint(APP.getString(R.string.feedbackmessage));
		titleText.setText(APP.getString(R.string.dialog_menu_feed));
		titleText.setVisibility(View.VISIBLE);
		Integer[] b = new Integer[] { 1 };
		groupButton.setColor(R.color.public_white);
		groupButton.setItemBackgrounds(R.drawable.select_btn_selector, R.drawable.select_btn_selector, R.drawable.select_btn_selector);
		groupButton.setItemTextArray(R.array.ok);
		groupButton.setItemValue(b);
	}

	@Override
	public void finish()
	{
		super.finish();
		Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
	}

}
