/*
 * Callbacks an ad loader fires over an ad's life; AdLoader reports all its failures through the
 * two-argument onAdFailed.
 */
package com.torbedor.iReader.module.idriver.ad.loader;

/**
 * 广告支持的接口回调
 */
public interface IAdLoaderListener
{
	public void onAdReceived();
	public void onAdExpose();
	public void onAdClick();
	public void onAdDismissed();
	public void onAdFailed(int code, String msg);
	public void onAdFailed(int code,String msg,String adSourceName);
	public void onAdShow();
	public void onAdTick(long millisUntilFinished);
	public void onAdTimeout();
}
