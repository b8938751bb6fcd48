/*
 * Declares the reading-info service: building message, fee-welfare and coin countdown views,
 * showing or hiding the message view by key, and reacting to theme changes. RalvoLiaProxy
 * implements it by passing each call to a held binder.
 */
package com.torbedor.iReader.module.idriver.browser;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.torbedor.iReader.module.idriver.BackCallable;
import com.torbedor.iReader.module.idriver.IBinder;
import com.torbedor.iReader.module.idriver.ad.IPluginView;
import com.torbedor.iReader.reject.VersionCode;

/**
 * 阅读信息代理类
 */
public interface IRalvoLiaBinder extends IBinder
{
	public View getMessageView(Context context, Handler handler);
	public void showMessageView(Bundle bu);
	public void hideMessageView(String uniqueKey);
	public View getFeeWelfareView(Context context, Handler handler);
	@VersionCode(7210900)
	public IPluginView getCoinCountDownView(Context context, Handler handler, Bundle bu, BackCallable c);
	public void onThemeChange();
}
