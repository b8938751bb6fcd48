/*
 * Parcelable record of a shelf book with its price, a reminder price, purchase and read strings, a
 * url and the time it was added to the shelf. writeToParcel and the Parcel constructor move the
 * fields in one fixed order, and CREATOR rebuilds instances through that constructor. Natural
 * ordering puts the most recently added book first.
 */
package com.torbedor.iReader.bookshelf.item;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class PriceRemindBook implements Parcelable, Comparable<PriceRemindBook> {
    public int bookId;
    public String bookName;
    public String author;
    public int bookType;

    public int feeUnit;
    public boolean isAsset;
    public String pic;
    public float price;
    public float remindPrice;
    public String buyStr;
    public String readStr;
    public String url;
    public long add2ShelfTime;

    public PriceRemindBook() {
    }

    @Override
    public int compareTo(@NonNull PriceRemindBook book) {
        // The operands are swapped so a larger add2ShelfTime sorts earlier. For example, times 200
        // and 100 put the 200 book first. Long.compare avoids the overflow that subtracting two
        // longs could cause.
        return Long.compare(book.add2ShelfTime, add2ShelfTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bookId);
        dest.writeString(this.bookName);
        dest.writeString(this.author);
        dest.writeInt(this.bookType);
        dest.writeInt(this.feeUnit);
        // Stored as a byte, 1 or 0; reading treats any non-zero byte as true.
        dest.writeByte((byte) (this.isAsset ? 1 : 0));
        dest.writeString(this.pic);
        dest.writeFloat(this.price);
        dest.writeFloat(this.remindPrice);
        dest.writeString(this.buyStr);
        dest.writeString(this.readStr);
        dest.writeString(this.url);
        dest.writeLong(this.add2ShelfTime);
    }

    /**
     * Must read exactly the types and order written in writeToParcel; a field added to one method
     * has to be added at the same position in the other.
     */
    public PriceRemindBook(Parcel in) {
        this.bookId = in.readInt();
        this.bookName = in.readString();
        this.author = in.readString();
        this.bookType = in.readInt();
        this.feeUnit = in.readInt();
        this.isAsset = in.readByte() != 0;
        this.pic = in.readString();
        this.price = in.readFloat();
        this.remindPrice = in.readFloat();
        this.buyStr = in.readString();
        this.readStr = in.readString();
        this.url = in.readString();
        this.add2ShelfTime = in.readLong();
    }

    /**
     * Android looks up this static field named CREATOR to rebuild instances; newArray returns an
     * array filled with nulls.
     */
    public static final Parcelable.Creator<PriceRemindBook> CREATOR = new Parcelable.Creator<PriceRemindBook>() {
        @Override
        public PriceRemindBook createFromParcel(Parcel source) {
            return new PriceRemindBook(source);
        }

        @Override
        public PriceRemindBook[] newArray(int size) {
            return new PriceRemindBook[size];
        }
    };
}
