/*
 * Prepares a carrier-billing payment from a server JSON description and then asks the payment
 * server for an order id. initFormJson fills the merchant, goods, amount and order URL fields and
 * must run before exec, because exec calls reqOrderID, which fetches mOrderURL. The HTTP reply
 * sets the status and the order id. An ok status sends message 609 carrying this object, and every
 * other outcome sends 602 with mFeePurpose.
 */
package com.torbedor.iReader.core.fee;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import app.core.StringResources;
import app.jalmefen.FeeBase;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.jalvovia.HttpEventListener;

import org.json.JSONObject;
import org.json.JSONTokener;

/** 华夫宝支付
 */
public class FeeHuaFuBao2 extends FeeBase implements Serializable {
	private String mMerID;
	private String mGoodsID;
	private String mAmount;
	private String mResultURL;
	private String mOrderURL;
	
	private String mOrderID;
	private String mStatus;
	private String mMerdate;
	private String mMerPriv;
	
	/**
	 * Set by initFormJson when the price is above 200: Price "300" gives true and "200" gives
	 * false. Read through isLargeFee.
	 */
	private boolean mIsLargeFee;
	
	public FeeHuaFuBao2()
	{
		mMerID   = "";
		mGoodsID = "";
		mAmount  = "";
		mResultURL = "";
		mOrderURL  = "";
		mOrderID   = "";
		mStatus    = "";
		mMerdate   = "";
		mMerPriv   = "";
		mIsLargeFee = false;
	}
	
	@Override
	public boolean initFormJson(JSONObject obj)
	{
		DateFormat df = new SimpleDateFormat("yyyyMMdd");
		mMerPriv = Account.getInstance().getUserName();
		
		try {
			// OrderDate is optional, because optString yields an empty string when the key is
			// absent. In that case the current date is used in eight-digit year-month-day form.
			mMerdate = obj.optString("OrderDate");
			if(TextUtils.isEmpty(mMerdate))
				mMerdate = df.format(new Date());
			
			// getString throws for a missing key and parseInt throws for a non-integer Price, so
			// any of these makes initFormJson log the error and return false.
			mMerID   = obj.getString("MerId");
			mGoodsID = obj.getString("SmsContent");
			mAmount  = obj.getString("Price");
			mOrderURL = obj.getString("Url");
			if (Integer.parseInt(mAmount) > 200)
				mIsLargeFee = true;
		} catch (Exception e) {
			LOG.E("ireader2", "FeeHuaFuBao initFormJson error");
			return false;
		}

		return true;
	}

	public void openHuaFuBao()
	{
	}
	
	@Override
	public void showSMSProgressDialog(String msg)
	{
		APP.DialogCancelListener l = new APP.DialogCancelListener(){
			@Override
			public void onCancel(Object data)
			{
				// Cancelling the progress dialog only posts message 603; the order request itself
				// is not stopped here.
				APP.sendEmptyMessage(603);
			}	
		};
		APP.showProgressDialog(StringResources.dealingTip, l, null);
	}
	
	public void reqOrderID()
	{
		HttpChannel connection = new HttpChannel();
		connection.setListener(new HttpEventListener(){

			@Override
			public void onHttpEvent(BaseHttpRequest request, int msgID, Object data)
			{
				// Only msgID 5, whose data is the reply body as a string, and msgID 0, a failure,
				// are handled; other events are ignored.
				switch (msgID)
				{
				case 5:
					try
					{
						JSONTokener Jso = new JSONTokener((String)data);
						JSONObject response = (JSONObject) Jso.nextValue();
						mStatus  = response.getString("status");
						mOrderID = response.getString("random");
						
						// Status is compared case-insensitively, so "OK" also passes. The object
						// goes into the bundle as a Serializable, so the handler of 609 receives
						// the order id just filled in.
						if(getStatus(FeeHuaFuBao2.this).equalsIgnoreCase("ok"))
						{
							Message msg1 = new Message();
							msg1.what = 609;
							Bundle bundle = new Bundle();
							bundle.putSerializable("feeHuaFuBao", FeeHuaFuBao2.this);
							msg1.setData(bundle);
							APP.sendMessage(msg1);
						}
						else
							APP.sendMessage(602, mFeePurpose, 0);
					}
					catch (Exception e)
					{
						LOG.E("ireader2", "reqOrderID error:json");
						APP.sendMessage(602, mFeePurpose, 0);
					}
					break;
				case 0:
					LOG.E("ireader2", "reqOrderID error:" + data);
					APP.sendMessage(602, mFeePurpose, 0);
					break;
				}
			}
			
		});
		
		String url = URL.appendURLParam(mOrderURL);
		connection.getString(url);
	}
	
	public boolean isLargeFee()
	{
		return mIsLargeFee;
	}
	
	/**
	 * These static accessors let other code read or write the private status and order id of a
	 * given instance.
	 */
	public static String getStatus(FeeHuaFuBao2 mem)
	{
		return mem.mStatus;
	}
	
	public static void setOrderID(FeeHuaFuBao2 mem, String id)
	{
		mem.mOrderID = id;
	}
	
	public static void setStatus(FeeHuaFuBao2 mem, String status)
	{
		mem.mStatus = status;
	}

	@Override
	public void exec()
	{
		reqOrderID();
	}
	

}
