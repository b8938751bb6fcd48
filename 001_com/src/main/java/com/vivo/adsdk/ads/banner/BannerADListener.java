/*
 * Callbacks a banner ad reports to its host: received, exposed, closed, clicked, or no ad with an
 * error code.
 */
package com.vivo.adsdk.ads.banner;

import com.vivo.adsdk.ads.ClickableBaseADListener;

public interface BannerADListener extends ClickableBaseADListener {
	/**
	 * 广告产生回调
	 */
	public void onADReceive();

	/**
	 * 广告展示回调
	 */
	public void onADExposure();

	/**
	 * 广告关闭回调
	 */
	public void onADClosed();

	/**
	 * 没有广告回调
	 */
	public void onNoAD(int vivoAdError);

	/**
	 * 广告点击回调
	 */
	@Override
	public void onADClicked();
}
