/*
 * Mutable settings for a browser ad position, adding query and download timeouts, a maximum load
 * time and a UserSence value to the position and media ids held by AdPositionParams.
 */
package com.vivo.adsdk.ads.natived;

import com.vivo.adsdk.ads.AdPositionParams;

public class BrowserAdSettings extends AdPositionParams {
    /**
     * Defaults hold until a setter runs, and no setter checks its range, so zero or negative
     * values are stored as given.
     */
    private int mAdQueryTimeout = 3000;
    private int mAdDownloadMtTimeout = 3000;
    /**
     * MaxLoadTime and UserSence both start at 0.
     */
    private int mMaxLoadTime = 0;
    private int mUserSence = 0;

    public BrowserAdSettings(String positionId,String mediaId)
	{
		super(positionId,mediaId);
	}


    public int getAdDownloadMtTimeout() {
        return this.mAdDownloadMtTimeout;
    }

    public int getAdQueryTimeout() {
        return this.mAdQueryTimeout;
    }

    public int getMaxLoadTime() {
        return this.mMaxLoadTime;
    }

    public int getUserSence() {
        return this.mUserSence;
    }

    public void setAdDownloadMtTimeout(int adDownloadMtTimeout) {
        this.mAdDownloadMtTimeout = adDownloadMtTimeout;
    }

    public void setAdQueryTimeout(int adQueryTimeout) {
        this.mAdQueryTimeout = adQueryTimeout;
    }

    public void setMaxLoadTime(int maxLoadTime) {
        this.mMaxLoadTime = maxLoadTime;
    }

    public void setUserSence(int userSence) {
        this.mUserSence = userSence;
    }
}
