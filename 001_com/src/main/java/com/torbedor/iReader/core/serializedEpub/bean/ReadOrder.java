/*
 * Groups the pieces of a serialized-book order: the action string, charging, download, catalog and
 * fee info, and the read-after-buy payload. Fastjson maps JSON keys to fields through the
 * JSONField names. Only action and the five nested Parcelables cross a Parcel, written and read in
 * one fixed order. After a Parcel round trip, mFeePreInfo, limitChapter, mRequestBookId and
 * mPreReadValue come back null or 0, and startBookShelfWhenClosed comes back false.
 */
package com.torbedor.iReader.core.serializedEpub.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 连载相关模型
 */
public class ReadOrder implements Parcelable {

    /**
     * Filled from the JSON key tplInfo. It is not part of the parcelled state.
     */
    @JSONField(name = "tplInfo")
    public FeePreInfo mFeePreInfo;


    @JSONField(name = "Action")
    public String action;
    @JSONField(name = "Charging")
    public ChargingInfo chargingInfo;
    @JSONField(name = "DownloadInfo")
    public DownloadInfo downloadInfo;
    /**
     * Has no JSONField name, so fastjson applies its default naming for it.
     */
    public BookCatalog bookCatalog;
    /**
     * Defaults to false and is not written to the Parcel.
     */
    public boolean startBookShelfWhenClosed = false;
    public IxbeBexFeeInfo mIxbeBexInfo;
    @JSONField(name = "DorriNexPayInfo")
    public ReadAfterBuyInfo mReadAfterBuyInfo;

    @JSONField(name = "limitChapter")
    public LimitChapter limitChapter;

    /**
     * Neither this nor mPreReadValue has a JSON mapping or is parcelled, so only code that sets
     * them directly gives them values.
     */
    public int mRequestBookId;
    public String mPreReadValue;

    public ReadOrder() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.action);
        // writeParcelable accepts null members. The order action, charging, download, catalog, fee
        // and read-after-buy must match the Parcel constructor exactly.
        dest.writeParcelable(this.chargingInfo, flags);
        dest.writeParcelable(this.downloadInfo, flags);
        dest.writeParcelable(this.bookCatalog, flags);
        dest.writeParcelable(this.mIxbeBexInfo, flags);
        dest.writeParcelable(this.mReadAfterBuyInfo, flags);
    }

    public static final Parcelable.Creator<ReadOrder> CREATOR = new Parcelable.Creator<ReadOrder>() {
        @Override
        public ReadOrder createFromParcel(Parcel source) {
            return new ReadOrder(source);
        }

        @Override
        public ReadOrder[] newArray(int size) {
            return new ReadOrder[size];
        }
    };

    /**
     * Reads the fields in the write order. Each readParcelable gets the class loader of its
     * expected type so the nested class can be resolved.
     */
    public ReadOrder(Parcel in) {
        this.action = in.readString();
        this.chargingInfo = in.readParcelable(ChargingInfo.class.getClassLoader());
        this.downloadInfo = in.readParcelable(DownloadInfo.class.getClassLoader());
        this.bookCatalog = in.readParcelable(BookCatalog.class.getClassLoader());
        this.mIxbeBexInfo = in.readParcelable(IxbeBexFeeInfo.class.getClassLoader());
        this.mReadAfterBuyInfo = in.readParcelable(ReadAfterBuyInfo.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "ReadOrder{" +
                "action='" + action + '\'' +
                ", chargingInfo=" + chargingInfo +
                ", downloadInfo=" + downloadInfo +
                ", bookCatalog=" + bookCatalog +
                ", mIxbeBexInfo=" + mIxbeBexInfo +
                ", mReadAfterBuyInfo=" + mReadAfterBuyInfo +
                '}';
    }
}
