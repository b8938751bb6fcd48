/*
 * Carries ten string values for an ad web page between components through an Android Parcel.
 * Setters fill the fields, writeToParcel writes them in one fixed order, and CREATOR rebuilds a
 * bean through the Parcel constructor, which reads them back in that same order.
 */
package com.vivo.adsdk.common.web;

import android.os.Parcel;
import android.os.Parcelable;

public class WebViewBean implements Parcelable {
    //页面identity
    private String mId;
    private String mToken;
    private String mAdUuid;
    private String mPositionId;
    private String mMaterialUuid;
    private String mPackageName;
    private String mEncryptParam;
    private String mThirdParam;
    private String mAdStyle;
    private String mAdInfoRaw;

    /**
     * Leaves every field null until the setters run.
     */
    public WebViewBean() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }


    /**
     * Raw Creator type; Android looks it up by the CREATOR name to rebuild beans from a Parcel and
     * to make arrays of them.
     */
    public static final Creator CREATOR = new Creator() {

        @Override
        public WebViewBean createFromParcel(Parcel in) {
            return new WebViewBean(in);
        }

        @Override
        public WebViewBean[] newArray(int size) {
            return new WebViewBean[size];
        }
    };

    public String getPositionId() {
        return mPositionId;
    }

    public void setPositionId(String positionId) {
        this.mPositionId = positionId;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getMaterialUuid() {
        return mMaterialUuid;
    }

    public void setMaterialUuid(String mMaterialUuid) {
        this.mMaterialUuid = mMaterialUuid;
    }

    public String getAdUuid() {
        return mAdUuid;
    }

    public void setAdUuid(String mAdUuid) {
        this.mAdUuid = mAdUuid;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    public String getEncryptParam() {
        return mEncryptParam;
    }

    public void setEncryptParam(String mEncryptParam) {
        this.mEncryptParam = mEncryptParam;
    }

    public String getThirdParam() {
        return mThirdParam;
    }

    public void setThirdParam(String thirdParam) {
        this.mThirdParam = thirdParam;
    }

    public String getAdStyle() {
        return mAdStyle;
    }

    public void setAdStyle(String adStyle) {
        this.mAdStyle = adStyle;
    }

    public String getAdInfoRaw() {
        return mAdInfoRaw;
    }

    public void setAdInfoRaw(String adInfoRaw) {
        this.mAdInfoRaw = adInfoRaw;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: adding, removing or reordering a field here needs
        // the same change in the Parcel constructor, or every later field is read into the wrong
        // slot. Null fields are written as null strings and read back as null.
        dest.writeString(mId);
        dest.writeString(mToken);
        dest.writeString(mAdUuid);
        dest.writeString(mPositionId);
        dest.writeString(mMaterialUuid);
        dest.writeString(mPackageName);
        dest.writeString(mEncryptParam);
        dest.writeString(mThirdParam);
        dest.writeString(mAdStyle);
        dest.writeString(mAdInfoRaw);
    }

    /**
     * Called by CREATOR; reads in exactly the order writeToParcel writes, mId first and mAdInfoRaw
     * last.
     */
    public WebViewBean(Parcel read) {
        this.mId = read.readString();
        this.mToken = read.readString();
        this.mAdUuid = read.readString();
        this.mPositionId = read.readString();
        this.mMaterialUuid = read.readString();
        this.mPackageName = read.readString();
        this.mEncryptParam = read.readString();
        this.mThirdParam = read.readString();
        this.mAdStyle = read.readString();
        this.mAdInfoRaw = read.readString();
    }
}
