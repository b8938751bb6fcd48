/*
 * Stands in for the ad module by implementing IAdBinder and passing every call to the inherited
 * mBinder after a null check. Without a binder, void calls are dropped, object results are null,
 * boolean results are false and getAdResId gives 0, so nothing here throws for a missing module.
 * getModuleId returns a fixed string either way.
 */
package com.torbedor.iReader.module.proxy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.torbedor.iReader.module.idriver.ad.IAdBinder;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.idriver.ad.ISplashView;
import com.torbedor.iReader.reject.VersionCode;

/**
 * 广告模块代理类
 */
public class AdProxy extends Proxy<IAdBinder> implements IAdBinder
{
	@Override
	public String getModuleId()
	{
		return "pluginwebdiff_ad";
	}

	@Override
	public ISplashView getSplashView(Context context, Handler handler)
	{
		return mBinder != null ? mBinder.getSplashView(context, handler) : null;
	}

	@Override
	public IAdView getAdView(String uniqueKey, Activity activity)
	{
		return mBinder != null ? mBinder.getAdView(uniqueKey, activity) : null;
	}

	@Override
	public IAdView getAdView(String uniqueKey, Activity activity, Handler handler)
	{
		return mBinder != null ? mBinder.getAdView(uniqueKey, activity, handler) : null;
	}

	@Override
	public IAdPosManager getAdPosManager(Activity activity, String uniqueKey, Bundle bundle, Handler handler) {
		return mBinder != null ? mBinder.getAdPosManager(activity, uniqueKey, bundle, handler) : null;
	}

	@Override
	public String[] getAdSource(String uniqueKey)
	{
		// Yields null, not an empty array, when no binder is held, so callers must check before
		// iterating the ordered sources.
		return mBinder != null ? mBinder.getAdSource(uniqueKey) : null;
	}

	@Override
	public void loadAdStrategy(String uniqueKey, String adSource)
	{
		if (mBinder != null)
		{
			mBinder.loadAdStrategy(uniqueKey, adSource);
		}
	}

	@Override
	public void onEventMsg(int event, String extra)
	{
		if (mBinder != null)
		{
			mBinder.onEventMsg(event, extra);
		}
	}

	@Override
	public void onDestory()
	{
		// An if without braces: only the next statement is guarded by the null check.
		if (mBinder != null)
			mBinder.onDestory();
	}

	@Override
	public boolean isShowAd(Bundle bu)
	{
		return mBinder != null && mBinder.isShowAd(bu);
	}

	@Override
	public void reportRewardVideoMonitor(String tkyId, String adId, String adsn, String adclickId, long reportExpose) {
		if (mBinder != null) {
			mBinder.reportRewardVideoMonitor(tkyId, adId, adsn, adclickId, reportExpose);
		}
	}

	@Override
	public void doCommand(Activity act, WebView webView, String command)
	{
		if (mBinder != null)
			mBinder.doCommand(act, webView, command);
	}

	@Override
	public Bundle getExitWindowParams()
	{
		return mBinder != null ? mBinder.getExitWindowParams() : null;
	}

	@Override
	public Bundle getPopExitWindowParams() {
		return mBinder != null ? mBinder.getPopExitWindowParams() : null;
	}

	/**
	 * 激励视频广告
	 * 获取广告源
	 */
	@Override
	@VersionCode(7170000)
	public String getPlayAdSource(String uniqueKey)
	{
		return mBinder != null ? mBinder.getPlayAdSource(uniqueKey) : null;
	}

	@Override
	@VersionCode(7170000)
	public String getRewardViewButtonHtml(int winTextId, String textColor, int icon, String desc, boolean isRound, boolean isStatisticShow, int width,int height,int radius)
	{
		// All nine layout and style arguments are passed through untouched; a null result comes
		// either from a missing binder or from the binder itself.
		return mBinder != null ? mBinder.getRewardViewButtonHtml(winTextId, textColor, icon, desc, isRound, isStatisticShow, width, height, radius) : null;
	}

	/**
	 * 设置上次5秒免广激励广告播放时间
	 */
	@Override
	@VersionCode(7170000)
	public void updateShowRewardVideoInterval(int lastPlayTime)
	{
		if (mBinder != null)
		{
			mBinder.updateShowRewardVideoInterval(lastPlayTime);
		}
	}

	@Override
	@VersionCode(7170000)
	public int getAdResId(String uniqueKey, String adSource, String adType) {
		// 0 is the fallback resource id when no binder is held.
		return mBinder != null ? mBinder.getAdResId(uniqueKey, adSource, adType) : 0;
	}

	@Override
	public boolean hasChapterEndRewardVideo() {
		// The ternary with false gives the same result as the && form used by isShowAd; both
		// return false without a binder.
		return mBinder != null ? mBinder.hasChapterEndRewardVideo() : false;
	}

	@Override
	public boolean isRewardTimeValid() {
		return mBinder != null ? mBinder.isRewardTimeValid() : false;
	}
}
