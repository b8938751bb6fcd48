/*
 * Request settings for one ad position, defaulting to ad type 1, an empty ext and check enabled;
 * InfoAdImp reads them when the load starts.
 */
package com.vivo.adsdk.ads.info;

import com.vivo.adsdk.ads.AdPositionParams;

public class InfoAdSettings extends AdPositionParams {

	// 广告请求类型
	private int mAdType = 1;
	private String mExt = "";
	private boolean mCheck = true;

	public InfoAdSettings(String appId, String position) {
		super(appId, position);
	}

	/**
	 * The ad type selects both the request URL and the parser's type in InfoAdImp.
	 */
	public int getAdType() {
		return mAdType;
	}

	public String getExt() {
		return mExt;
	}

	/**
	 * Passed to InfoAdParser as its check flag.
	 */
	public boolean isCheck() {
		return mCheck;
	}

	public void setAdType(int mAdType) {
		this.mAdType = mAdType;
	}

	public void setCheck(boolean check) {
		this.mCheck = check;
	}

	public void setExt(String mExt) {
		this.mExt = mExt;
	}

}
