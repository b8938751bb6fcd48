/*
 * Native ad result giving image data, logo flag, and exposure and click hooks.
 */
package com.vivo.adsdk.ads.natived;

public interface ADResponse {
	public String getImgUrl();
	public String getPictureDimensions();
	public boolean isShowAdLogo();
	public void onExposured();
	public void onClicked();
}
