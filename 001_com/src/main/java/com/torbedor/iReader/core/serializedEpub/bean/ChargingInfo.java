/*
 * Holds a charging reply bound by fastjson from capitalised keys such as FeeType, Price and
 * OrderUrl, and parcels it for passing between components. Two int flags are read through helpers
 * that treat only the value 1 as true. writeToParcel and the Parcel constructor handle nine fields
 * in matching order; isAsset and discountInfo are not among them.
 */
package com.torbedor.iReader.core.serializedEpub.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 收费信息
 */
public class ChargingInfo implements Parcelable {
    // 1收费 2付费
    @JSONField(name = "FeeType")
    public int feeType;
    /**
     * Starts at -1, so a reply without NextCacheMaxNum leaves -1 in place, and that value comes
     * through a parcel round trip unchanged.
     */
    @JSONField(name = "NextCacheMaxNum")
    public int nextCacheMaxNum = -1;
    @JSONField(name = "Price")
    public float price;
    @JSONField(name = "OrderUrl")
    public String orderUrl;
    /**
     * res, msg and status have no JSONField name, so fastjson matches them by their own field
     * names.
     */
    public String res;
    public String msg;
    public int status;
    @JSONField(name = "HasDebt")
    public int mHasDebt;
    @JSONField(name = "IsOpenDorriNexPay")
    public int mIsOpenDorriNexPay;
    // 是否资产  1 是 否则0
    @JSONField(name = "IsAsset")
    public int isAsset;
    // 优惠信息
    @JSONField(name = "DiscountInfo")
    public String discountInfo;

    public ChargingInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract with the Parcel constructor below: feeType,
        // nextCacheMaxNum, price, orderUrl, res, msg, status, mHasDebt, mIsOpenDorriNexPay.
        dest.writeInt(this.feeType);
        dest.writeInt(this.nextCacheMaxNum);
        dest.writeFloat(this.price);
        dest.writeString(this.orderUrl);
        dest.writeString(this.res);
        dest.writeString(this.msg);
        dest.writeInt(this.status);
        dest.writeInt(this.mHasDebt);
        dest.writeInt(this.mIsOpenDorriNexPay);
    }

    public ChargingInfo(Parcel in) {
        this.feeType = in.readInt();
        this.nextCacheMaxNum = in.readInt();
        this.price = in.readFloat();
        this.orderUrl = in.readString();
        this.res = in.readString();
        this.msg = in.readString();
        this.status = in.readInt();
        this.mHasDebt = in.readInt();
        this.mIsOpenDorriNexPay = in.readInt();
    }

    /**
     * Only exactly 1 counts as debt; 0, 2 or -1 all give false.
     */
    public boolean isExistDebt() {
        return 1 == mHasDebt;
    }

    /**
     * The same rule applies: only a stored 1 gives true.
     */
    public boolean isOpenDorriNexPay() {
        return 1 == mIsOpenDorriNexPay;
    }

    public static final Parcelable.Creator<ChargingInfo> CREATOR = new Parcelable.Creator<ChargingInfo>() {
        @Override
        public ChargingInfo createFromParcel(Parcel source) {
            return new ChargingInfo(source);
        }

        @Override
        public ChargingInfo[] newArray(int size) {
            return new ChargingInfo[size];
        }
    };

    @Override
    public String toString() {
        return "ChargingInfo{" +
                "feeType=" + feeType +
                ", nextCacheMaxNum=" + nextCacheMaxNum +
                ", price=" + price +
                ", mHasDebt=" + mHasDebt +
                ", mIsOpenDorriNexPay=" + mIsOpenDorriNexPay +
                ", orderUrl='" + orderUrl + '\'' +
                ", res='" + res + '\'' +
                ", msg='" + msg + '\'' +
                ", status=" + status +
                '}';
    }
}
