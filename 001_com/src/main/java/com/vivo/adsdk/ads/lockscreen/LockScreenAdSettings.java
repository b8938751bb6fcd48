/*
 * Ad position parameters for lock screen ads, adding a last-group-image flag that is false unless
 * set.
 */
package com.vivo.adsdk.ads.lockscreen;

import com.vivo.adsdk.ads.AdPositionParams;

public class LockScreenAdSettings extends AdPositionParams {
	private boolean isLastGroupImg;
	
	public LockScreenAdSettings(String positionId, String token) {
		super(positionId, token);
	}


	public boolean getLastGroupImg(){
		return isLastGroupImg;
	}
	
	public void setLastGroupImg(boolean isLastGroupImg){
		this.isLastGroupImg = isLastGroupImg;
	}
}
