/*
 * Holds a fee reply with a book id, price, name, startIndex and endIndex, payment and download
 * urls and asset info, bound by fastjson from keys such as BookId and PayURL. writeToParcel and
 * the Parcel constructor handle the same nine fields in the same order, so each of them survives a
 * parcel round trip.
 */
package com.torbedor.iReader.core.serializedEpub.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class IxbeBexFeeInfo implements Parcelable {
    /**
     * orderId has no JSONField name, so it is matched by its own name, and it is the first value
     * in the parcel.
     */
    public String orderId;
    @JSONField(name = "BookId")
    public int bookId;
    @JSONField(name = "Price")
    public float price;
    /**
     * The key FileName fills bookName.
     */
    @JSONField(name = "FileName")
    public String bookName;
    @JSONField(name = "StartIndex")
    public int startIndex;
    @JSONField(name = "EndIndex")
    public int endIndex;
    @JSONField(name = "PayURL")
    public String payURL;
    @JSONField(name = "DownloadURL")
    public String downloadURL;
    @JSONField(name = "assetInfo")
    public String assetInfo;

    public IxbeBexFeeInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is orderId, bookId, price, bookName, startIndex, endIndex, payURL,
        // downloadURL, assetInfo; the constructor reads in this order.
        dest.writeString(this.orderId);
        dest.writeInt(this.bookId);
        dest.writeFloat(this.price);
        dest.writeString(this.bookName);
        dest.writeInt(this.startIndex);
        dest.writeInt(this.endIndex);
        dest.writeString(this.payURL);
        dest.writeString(this.downloadURL);
        dest.writeString(this.assetInfo);
    }

    @Override
    public String toString() {
        // Prints assetInfo before the url fields; this order is for display only and has no tie to
        // the parcel order.
        return "IxbeBexFeeInfo{" +
                "orderId='" + orderId + '\'' +
                ", bookId=" + bookId +
                ", price=" + price +
                ", bookName='" + bookName + '\'' +
                ", startIndex=" + startIndex +
                ", endIndex=" + endIndex +
                ", assetInfo=" + assetInfo +
                ", payURL='" + payURL + '\'' +
                ", downloadURL='" + downloadURL + '\'' +
                '}';
    }

    public IxbeBexFeeInfo(Parcel in) {
        this.orderId = in.readString();
        this.bookId = in.readInt();
        this.price = in.readFloat();
        this.bookName = in.readString();
        this.startIndex = in.readInt();
        this.endIndex = in.readInt();
        this.payURL = in.readString();
        this.downloadURL = in.readString();
        this.assetInfo = in.readString();
    }

    public static final Creator<IxbeBexFeeInfo> CREATOR = new Creator<IxbeBexFeeInfo>() {
        @Override
        public IxbeBexFeeInfo createFromParcel(Parcel source) {
            return new IxbeBexFeeInfo(source);
        }

        @Override
        public IxbeBexFeeInfo[] newArray(int size) {
            return new IxbeBexFeeInfo[size];
        }
    };
}
