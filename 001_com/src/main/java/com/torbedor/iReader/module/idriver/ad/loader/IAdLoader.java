/*
 * Contract for ad loaders: loadAd shows an ad in the parent and reports through the listener, and
 * AdLoader implements it.
 */
package com.torbedor.iReader.module.idriver.ad.loader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

/**
 * 广告加载器
 */
public interface IAdLoader
{
	public void loadAd(Activity act, IAdLoaderListener listener, ViewGroup parent, boolean isColdStart) ;
	public void onDestroy();
	public void setCustomView(Map<String, View> customView);
	public void setParam(Bundle param);
}
