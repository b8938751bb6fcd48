/*
 * Declares the ad module's service: making splash and ad views and position managers keyed by a
 * unique key, loading ad strategy, relaying events and web commands, and answering reward-video
 * questions. AdProxy implements it by passing each call to a held binder. When no binder is held
 * it returns null, false or 0, so callers must handle those empty results.
 */
package com.torbedor.iReader.module.idriver.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.torbedor.iReader.module.idriver.IBinder;
import com.torbedor.iReader.reject.VersionCode;

/**
 * 广告的服务接口
 */
public interface IAdBinder extends IBinder
{
	@Deprecated
	public ISplashView getSplashView(Context context, Handler handler);//启动者Application,其他:Activity
	public IAdView getAdView(String uniqueKey, Activity activity);
	/**
	 * Same as the two-argument overload but also hands over a Handler; AdProxy sends each overload
	 * to its matching counterpart.
	 */
	public IAdView getAdView(String uniqueKey, Activity activity, Handler handler);
	public IAdPosManager getAdPosManager(Activity activity, String uniqueKey, Bundle bundle, Handler handler);
	@Deprecated
	public String[] getAdSource(String uniqueKey);//有顺序的广告商标识
	public void loadAdStrategy(String uniqueKey, String adSource);//刷新广告策略
	public void onEventMsg(int event, String extra);
	public void onDestory();
	public boolean isShowAd(Bundle bundle);
	@VersionCode(7211070)
	public void reportRewardVideoMonitor(String tky, String uky, String adn, String click_id, long defaultMultiple);
	public void doCommand(Activity activity, WebView w, String msg);
	@VersionCode(7170000)
	public Bundle getExitWindowParams();

	/**
	 * 激励视频广告
	 * 获取广告源
	 */
	@VersionCode(7170000)
	public String getPlayAdSource(String uniqueKey);
	//激励广告按钮html
	@VersionCode(7170000)
	public String getRewardViewButtonHtml(int winTextId, String textColor, int icon, String desc, boolean isRound, boolean isStatisticShow, int width, int height, int radius);
	/**
	 * 设置上次5秒免广激励广告播放时间
	 */
	@VersionCode(7170000)
	public void updateShowRewardVideoInterval(int lastPlayTime);

	@VersionCode(7170000)
	public int getAdResId(String uniqueKey, String adSourceId, String adType);

	@VersionCode(7170000)
	public boolean hasChapterEndRewardVideo();
	@VersionCode(7170000)
	public boolean isRewardTimeValid();

	@VersionCode(7200000)
	public Bundle getPopExitWindowParams();
}
