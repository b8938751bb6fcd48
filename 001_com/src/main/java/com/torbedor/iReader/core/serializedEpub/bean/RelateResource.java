/*
 * Three ints, a status, a book id taken from the JSON key book_id, and a type. They are parsed by
 * fastjson and parcelled in the fixed order status, bookId, type.
 */
package com.torbedor.iReader.core.serializedEpub.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class RelateResource implements Parcelable {
    public int status;

    /**
     * The JSON key is book_id, while the Java field is camel-cased.
     */
    @JSONField(name = "book_id")
    public int bookId;
    public int type;


    public RelateResource() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order status, bookId, type. The Parcel constructor reads in the same
        // order, so reordering either side swaps the values.
        dest.writeInt(this.status);
        dest.writeInt(this.bookId);
        dest.writeInt(this.type);
    }

    public static final Parcelable.Creator<RelateResource> CREATOR = new Parcelable.Creator<RelateResource>() {
        @Override
        public RelateResource createFromParcel(Parcel source) {
            return new RelateResource(source);
        }

        @Override
        public RelateResource[] newArray(int size) {
            return new RelateResource[size];
        }
    };

    public RelateResource(Parcel in) {
        this.status = in.readInt();
        this.bookId = in.readInt();
        this.type = in.readInt();
    }

    @Override
    public String toString() {
        return "RelateResource{" +
                "status=" + status +
                ", bookId=" + bookId +
                ", type=" + type +
                '}';
    }
}
