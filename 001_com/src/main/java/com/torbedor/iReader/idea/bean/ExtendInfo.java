/*
 * Wraps one optional Quotation and carries it through a Parcel as a nested Parcelable.
 */
package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtendInfo implements Parcelable {
    private Quotation note;
    public static final Creator<ExtendInfo> CREATOR = new Creator<ExtendInfo>(){

        @Override
        public ExtendInfo createFromParcel(Parcel parcel) {
            return new ExtendInfo(parcel);
        }

        @Override
        public ExtendInfo[] newArray(int n) {
            return new ExtendInfo[n];
        }
    };

    public ExtendInfo() {
    }

    public Quotation getNote() {
        return this.note;
    }

    public void setNote(Quotation quotation) {
        this.note = quotation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int n) {
        // writeParcelable also records the class name, and a null note is written as null. The
        // constructor reads it back with Quotation's class loader, so a null note comes back as
        // null.
        parcel.writeParcelable((Parcelable)this.note, n);
    }

    public ExtendInfo(Parcel parcel) {
        this.note = (Quotation)parcel.readParcelable(Quotation.class.getClassLoader());
    }
}
