/*
 * Holds a book's id, prices, fee unit, asset flag, time and a reminder-tag flag as public fields,
 * and lets them travel between Android components inside a Parcel. Values come from one of three
 * constructors or two setters. writeToParcel and the Parcel constructor must keep the same field
 * order, and CREATOR rebuilds instances on the receiving side.
 */
package com.torbedor.iReader.bookshelf.item;

import android.os.Parcel;
import android.os.Parcelable;

public class AddShelfBookInfo implements Parcelable {

    public int bookId;
    public float price;
    public int feeUnit;
    public boolean isAsset;
    public long time;
    public float curPrice;
    public boolean isCanShowRemindTag;

    /**
     * isCanShowRemindTag defaults to true here and in the five-argument constructor, while
     * curPrice stays 0.
     */
    public AddShelfBookInfo() {
        this.isCanShowRemindTag = true;
    }

    public AddShelfBookInfo(int bookId, float price, int feeUnit, boolean isAsset, long time) {
        this.isCanShowRemindTag = true;
        this.bookId = bookId;
        this.price = price;
        this.feeUnit = feeUnit;
        this.isAsset = isAsset;
        this.time = time;
    }

    public AddShelfBookInfo(int bookId, float price, int feeUnit, boolean isAsset, long time, float curPrice, boolean isCanShowRemindTag) {
        this.bookId = bookId;
        this.price = price;
        this.feeUnit = feeUnit;
        this.isAsset = isAsset;
        this.time = time;
        this.curPrice = curPrice;
        this.isCanShowRemindTag = isCanShowRemindTag;
    }

    /**
     * Leaves curPrice and isCanShowRemindTag unchanged, unlike setFullBookInfo.
     */
    public void setBookInfo(int bookId, float price, int feeUnit, boolean isAsset, long time) {
        this.bookId = bookId;
        this.price = price;
        this.feeUnit = feeUnit;
        this.isAsset = isAsset;
        this.time = time;
    }

    public void setFullBookInfo(int bookId, float price, int feeUnit, boolean isAsset, long time, float curPrice, boolean isCanShowRemindTag) {
        this.bookId = bookId;
        this.price = price;
        this.feeUnit = feeUnit;
        this.isAsset = isAsset;
        this.time = time;
        this.curPrice = curPrice;
        this.isCanShowRemindTag = isCanShowRemindTag;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any mismatch would shift and
     * misread every later value. The initial true is always replaced by the last read.
     */
    public AddShelfBookInfo(Parcel in) {
        this.isCanShowRemindTag = true;
        this.bookId = in.readInt();
        this.price = in.readFloat();
        this.feeUnit = in.readInt();
        // Booleans travel as one byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        this.isAsset = in.readByte() != 0;
        this.time = in.readLong();
        this.curPrice = in.readFloat();
        this.isCanShowRemindTag = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bookId);
        dest.writeFloat(this.price);
        dest.writeInt(this.feeUnit);
        dest.writeByte((byte) (this.isAsset ? 1 : 0));
        dest.writeLong(this.time);
        dest.writeFloat(this.curPrice);
        dest.writeByte((byte) (this.isCanShowRemindTag ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because every field is a primitive, so no file descriptors are carried.
        return 0;
    }

    /**
     * Android's Parcelable contract looks up this static field to rebuild instances; newArray only
     * allocates an array of null slots.
     */
    public static final Parcelable.Creator<AddShelfBookInfo> CREATOR = new Parcelable.Creator<AddShelfBookInfo>() {
        @Override
        public AddShelfBookInfo createFromParcel(Parcel source) {
            return new AddShelfBookInfo(source);
        }

        @Override
        public AddShelfBookInfo[] newArray(int size) {
            return new AddShelfBookInfo[size];
        }
    };
}
