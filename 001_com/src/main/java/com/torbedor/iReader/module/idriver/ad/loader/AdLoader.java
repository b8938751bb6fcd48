/*
 * Loads a splash ad into a given container and reports the outcome through an IAdLoaderListener.
 * loadAd first checks its inputs, then hides the navigation bar. It starts a Vivo splash ad only
 * for the SCREEN position with the bookStore source; every other path ends in onAdFailed with its
 * own code.
 */
package com.torbedor.iReader.module.idriver.ad.loader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.tools.LOG;

import java.util.Map;

import app.vivo.ad.VivoSplashAd;

/**
 * 广告加载器的父类
 */
public class AdLoader implements IAdLoader
{
	private String mAdPosition;
	private String mAdSource;
	private Map<String, View> mCustomView;
	private Bundle mParam;
	private String mAdSourceId;
	private static final String TAG = "ad_vivo_native";

	public AdLoader(String adPosition, String adSource)
	{
		mAdPosition = adPosition;
		mAdSource = adSource;
	}

	/**
	 * The only constructor that sets the source id; with the two-argument one it stays null and is
	 * handed to the splash ad as null.
	 */
	public AdLoader(String adPosition, String adSource, String adSourceId)
	{
		mAdPosition = adPosition;
		mAdSource = adSource;
		mAdSourceId = adSourceId;
	}

	@Override
	public void loadAd(Activity act, IAdLoaderListener listener, ViewGroup parent, boolean isColdStart)
	{
		// Code 203 is reported only when the listener itself is present; a null listener turns the
		// call into a silent no-op.
		if (act == null || listener == null || parent == null)
		{
			if (listener != null)
			{
				listener.onAdFailed(203, "资源缺失");
			}
			return;
		}
		// 隐藏导航栏
		SystemBarUtil.setNavVisibility(false, act, true);
		try
		{
			LOG.D(TAG, "mAdSource ： " + mAdSource);
			if ("SCREEN".equals(mAdPosition) && "bookStore".equals(mAdSource))
			{
				LOG.D(TAG, "开屏VIVO书城");
				new VivoSplashAd(act, parent, mAdSourceId, listener).release();
			}
			else
			{
				// Any position and source pair other than SCREEN with bookStore ends here with
				// code -5000.
				listener.onAdFailed(-5000, "只有冷启动添加开屏书城广告");
			}
		}catch(Exception e)
		{
			LOG.e(e);
			listener.onAdFailed(-5, e.getMessage());
		}
	}

	@Override
	public void onDestroy()
	{
	}

	@Override
	public void setCustomView(Map<String, View> customView) {
		mCustomView = customView;
	}

	@Override
	public void setParam(Bundle param) {
		mParam = param;
	}
}
