/*
 * Holds the paging counters of a note list reply: current page, page size, total pages and total
 * records. The counters are stored exactly as set and never derived from one another. They travel
 * through a Parcel as four ints in a fixed order.
 */
package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NotePageInfo implements Parcelable {
    private int current_page;
    private int page_size;
    private int total_page;
    private int total_record;

    public static final Creator<NotePageInfo> CREATOR = new Creator<NotePageInfo>() {
        @Override
        public NotePageInfo createFromParcel(Parcel parcel) {
            return new NotePageInfo(parcel);
        }

        @Override
        public NotePageInfo[] newArray(int n) {
            return new NotePageInfo[n];
        }
    };


    public NotePageInfo() {
    }

    public int getCurrentPage() {
        return this.current_page;
    }

    public int getPageSize() {
        return this.page_size;
    }

    public int getTotalPage() {
        return this.total_page;
    }

    public int getTotalRecord() {
        return this.total_record;
    }

    public void setCurrentPage(int n) {
        this.current_page = n;
    }

    public void setPageSize(int n) {
        this.page_size = n;
    }

    public void setTotalPage(int n) {
        this.total_page = n;
    }

    public void setTotalRecord(int n) {
        this.total_record = n;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int n) {
        // Written as current, size, total pages, total records. The constructor must read them
        // back in the same order, because every value is an int and a swap would go unnoticed.
        parcel.writeInt(this.current_page);
        parcel.writeInt(this.page_size);
        parcel.writeInt(this.total_page);
        parcel.writeInt(this.total_record);
    }

    public NotePageInfo(Parcel parcel) {
        this.current_page = parcel.readInt();
        this.page_size = parcel.readInt();
        this.total_page = parcel.readInt();
        this.total_record = parcel.readInt();
    }
}
