/*
 * Sends one or more billing SMS messages in turn, using address and content lists supplied by the
 * server. initFormJson must run first. exec starts at index 0, and each successful send does one
 * of three things: reports success with 601, schedules the next send through a delayed message 606
 * carrying this object, or calls sendSMS directly.
 */
package com.torbedor.iReader.core.fee;

import android.os.Bundle;
import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import bridge.SmsSender;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.jalmefen.FeeBase;

/**短信计费
 * 支持多条短信依次发送
 *
 */
public class FeeSMS3 extends FeeBase implements Serializable {

	private static final long serialVersionUID = 5704536694389572697L;

	public String[] mSMSAddr;
	public String[] mSMSContent;
	public int mSendIndex;
	public int mSendNextWait;
	
	/** 与服务器交互后初始化
	 */
	@Override
	public boolean initFormJson(JSONObject obj)
	{
		try {
			// Both lists are split on single spaces, so "a b" gives two entries, and the content
			// at index i is sent to address i. ConfirmWait is in seconds and becomes milliseconds:
			// 3 gives 3000.
			mSMSAddr = obj.getString("SmsAddress").split(" ");
			mSMSContent = obj.getString("SmsContent").split(" ");
			mSendNextWait = obj.getInt("ConfirmWait") * 1000;
			mSendIndex = 0;
		} catch (JSONException e) {
			LOG.E ("json", "FeeSMS3 initFormJson error");
			return false;
		}
		
		return true;
	}
	
	public void sendSMS()
	{
		// Once the index is past the last address, the sequence is reported as failed with 602.
		if( mSendIndex >= mSMSAddr.length)
		{
			APP.sendEmptyMessage(602);
			return;
		}
		SmsSender.sendWithPermission(mSMSAddr[mSendIndex], mSMSContent[mSendIndex], new SmsSender.ResultCallback() {
			
			@Override
			public void onResult(int resultCode, Object extralInfo)
			{
				if(resultCode == 1)
				{
					if(FeeSMS3.this.mSendIndex + 1 == FeeSMS3.this.mSMSAddr.length)
					{
						APP.sendMessage(601, mFeePurpose, 1);
					}
					else 
					{
						// A wait of one second or less sends the next message at once. A wait of
						// 3000 ms posts message 606 after that delay instead.
						if (FeeSMS3.this.mSendNextWait > 1 * 1000)
						{
							Message msg = new Message();	
							msg.what = 606;
							Bundle bundle = new Bundle();
							bundle.putSerializable("feeSMS", FeeSMS3.this);
							msg.setData(bundle);
							APP.sendMessageDelay(msg, FeeSMS3.this.mSendNextWait);
						}
						else
							sendSMS();
					}
				}
				else
				{
					APP.sendEmptyMessage(602);
				}
			}
		}, this, new Runnable(){
			@Override
			public void run()
			{
				APP.sendEmptyMessage(602);
			}
			
		});
		mSendIndex++;
	}

	@Override
	public void exec()
	{
		sendSMS();
	}

}
