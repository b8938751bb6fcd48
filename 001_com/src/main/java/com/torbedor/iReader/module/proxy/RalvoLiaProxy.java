/*
 * Implements the reading-info interface by passing each call to the inherited mBinder. When no
 * binder is held, the view-making calls return null and the show, hide and theme calls do nothing.
 * Callers must null-check returned views before adding them.
 */
package com.torbedor.iReader.module.proxy;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.torbedor.iReader.module.idriver.BackCallable;
import com.torbedor.iReader.module.idriver.ad.IPluginView;
import com.torbedor.iReader.module.idriver.browser.IRalvoLiaBinder;

/**
 * 阅读信息代理类
 */
public class RalvoLiaProxy extends Proxy<IRalvoLiaBinder> implements IRalvoLiaBinder
{

	@Override
	public String getModuleId()
	{
		return "pluginweb_ralvolia";
	}

	@Override
	public View getMessageView(Context context, Handler handler)
	{
		return mBinder != null ? mBinder.getMessageView(context, handler) : null;
	}

	@Override
	public void showMessageView(Bundle bu)
	{
		if (mBinder != null)
		{
			mBinder.showMessageView(bu);
		}
	}

	@Override
	public void hideMessageView(String uniqueKey)
	{
		// The key is passed through unchanged; matching it to a shown view is left to the binder.
		if (mBinder != null)
		{
			mBinder.hideMessageView(uniqueKey);
		}
	}

	@Override
	public View getFeeWelfareView(Context context, Handler handler)
	{
		return mBinder != null ? mBinder.getFeeWelfareView(context, handler) : null;
	}

	@Override
	public IPluginView getCoinCountDownView(Context context, Handler handler, Bundle bu, BackCallable c)
	{
		// All four arguments, including the BackCallable, go to the binder unchanged.
		return mBinder != null ? mBinder.getCoinCountDownView(context, handler, bu, c) : null;
	}

	@Override
	public void onThemeChange()
	{
		if (mBinder != null)
		{
			mBinder.onThemeChange();
		}
	}
}
