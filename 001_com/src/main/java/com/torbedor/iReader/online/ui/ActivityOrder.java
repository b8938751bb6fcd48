package com.torbedor.iReader.online.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

public class ActivityOrder extends ActivityFee
{
	private String url;

	@Override
	public void onHandleMessage(Message msg)
	{
		super.onHandleMessage(msg);
		switch (msg.what)
		{
			// Message 603 closes this screen, after the superclass has handled the message.
			case 603:
				finish();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		orderMode = true;

		Intent intent = getIntent();
		if (intent != null)
		{
			url = intent.getStringExtra("Url");
		}
		// An order page pays no fee task: drop the fee key a former fee page left.
		ActivityFee.init();

		// url stays null when the activity was started without an intent.
		webView.loadUrl(url);

	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
	}

}
