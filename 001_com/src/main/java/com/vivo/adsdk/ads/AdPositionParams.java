/*
 * Holds the request parameters for one ad slot: the media id and position id, fixed at
 * construction, plus two optional settings. mBackUrlInfo stays null until setBackUrlInfo is
 * called. needAppStoreVersionCode starts true, so callers only need its setter to switch it off.
 */
package com.vivo.adsdk.ads;

import com.vivo.adsdk.common.model.BackUrlInfo;

/**
 * Description 广告位
 */
public class AdPositionParams {
    private String mMediaId;
    private String mPositionID;
    private BackUrlInfo mBackUrlInfo;
    /**
     * 是否需要应用商店版本号
     */
    private boolean needAppStoreVersionCode = true;

    public AdPositionParams(String mediaId, String positionID) {
        this.mMediaId = mediaId;
        this.mPositionID = positionID;
    }

    /**
     * 获取广告返回参数类
     */
    public BackUrlInfo getBackUrlInfo() {
        return mBackUrlInfo;
    }

    /**
     * 获取广告媒体ID
     */
    public String getMediaId() {
        return mMediaId;
    }

    /**
     * 获取广告位ID
     */
    public String getPositionID() {
        return mPositionID;
    }

    public boolean isNeedAppStoreVersionCode() {
        return needAppStoreVersionCode;
    }

    /**
     * 设置广告返回参数
     */
    public void setBackUrlInfo(BackUrlInfo backUrlInfo) {
        this.mBackUrlInfo = backUrlInfo;
    }

    /**
     * 是否需要应用商店版本号
     */
    public void setNeedAppStoreVersionCode(boolean needAppStoreVersionCode) {
        this.needAppStoreVersionCode = needAppStoreVersionCode;
    }
}
