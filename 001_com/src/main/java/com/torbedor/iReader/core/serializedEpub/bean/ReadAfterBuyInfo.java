/*
 * Holds the tip text, pay URL and status that fastjson fills from the JSON keys bottomTip, payUrl
 * and status. The Parcelable side writes two strings and then an int. Both the Parcel constructor
 * and readFromParcel read them back in that same order. The getters and setters only read and
 * assign the public fields.
 */
package com.torbedor.iReader.core.serializedEpub.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Carries the "DorriNexPayInfo" payload: a bottom tip, a pay URL and a status, filled by fastjson
 * through the JSONField names and copied across processes as a Parcelable.
 */
public class ReadAfterBuyInfo implements Parcelable {

    @JSONField(name = "bottomTip")
    public String mBottomOfTheTip;
    @JSONField(name = "payUrl")
    public String mPayUrl;
    @JSONField(name = "status")
    public int mStatus;

    public ReadAfterBuyInfo() {
    }

    /**
     * Refills an existing instance instead of building a new one. It reads in the same order that
     * writeToParcel writes, so all three methods must change together or the values land in the
     * wrong fields.
     */
    public void readFromParcel(Parcel in) {
        mBottomOfTheTip = in.readString();
        mPayUrl = in.readString();
        mStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mBottomOfTheTip);
        dest.writeString(mPayUrl);
        dest.writeInt(mStatus);
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel. It delegates to the
     * Parcel constructor, and newArray only sizes an empty array.
     */
    public static final Parcelable.Creator<ReadAfterBuyInfo> CREATOR = new Parcelable.Creator<ReadAfterBuyInfo>() {
        @Override
        public ReadAfterBuyInfo createFromParcel(Parcel source) {
            return new ReadAfterBuyInfo(source);
        }

        @Override
        public ReadAfterBuyInfo[] newArray(int size) {
            return new ReadAfterBuyInfo[size];
        }
    };

    /**
     * Repeats the reading sequence of readFromParcel. An edit to one of them has to be mirrored in
     * the other.
     */
    public ReadAfterBuyInfo(Parcel in) {
        mBottomOfTheTip = in.readString();
        mPayUrl = in.readString();
        mStatus = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    public String getBottomOfTheTip() {
        return mBottomOfTheTip;
    }

    public String getPayUrl() {
        return mPayUrl;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setBottomOfTheTip(String bottomOfTheTip) {
        mBottomOfTheTip = bottomOfTheTip;
    }

    public void setPayUrl(String payUrl) {
        mPayUrl = payUrl;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    @Override
    public String toString() {
        return "ReadAfterBuyInfo{" +
                "mBottomOfTheTip='" + mBottomOfTheTip + '\'' +
                ", mPayUrl='" + mPayUrl + '\'' +
                ", mStatus=" + mStatus +
                '}';
    }
}
