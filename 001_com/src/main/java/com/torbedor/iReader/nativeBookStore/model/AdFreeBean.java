/*
 * Gson model of ad-free status: a channel string, an integer is_ad_free flag and a banner list.
 * isRecharge has no @SerializedName.
 */
package com.torbedor.iReader.nativeBookStore.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class AdFreeBean {

    @SerializedName("ad_free_channel")
    public String adFreeChannel;
    @SerializedName("is_ad_free")
    public int isAdFree;
    @SerializedName("banner")
    public List<CommenBean> banner;
    public boolean isRecharge;


}
