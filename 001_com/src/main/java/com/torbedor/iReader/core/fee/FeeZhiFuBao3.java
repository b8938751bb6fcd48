/*
 * Holds the pay info string from the server and hands it to the app handler: message 615 when
 * StringUtil.isValid accepts it, otherwise message 617.
 */
package com.torbedor.iReader.core.fee;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import java.io.Serializable;

import org.json.JSONObject;

import app.jalmefen.FeeBase;

import app.util2.StringUtil;

public class FeeZhiFuBao3 extends FeeBase implements Serializable
{
	
	private static final long serialVersionUID = 5053967986088364765L;
	
	private String mPayInfo;
	
	public FeeZhiFuBao3()
	{
		mPayInfo = "";
	}
	
	@Override
	public boolean initFormJson(JSONObject obj)
	{
		try
		{
			// A missing Payinfo key makes getString throw, so initFormJson returns false and
			// mPayInfo keeps its empty default.
			mPayInfo = obj.getString("Payinfo");
		}
		catch(Exception e)
		{
			LOG.E("log", e.getMessage());
			return false;
		}
		return true;
	}
	
	@Override
	public void exec()
	{
		if( StringUtil.isValid(mPayInfo))
		{
			APP.sendMessage(615, mPayInfo);
		}
		else
		{
			APP.sendMessage(617, mPayInfo);
		}
	}

}
