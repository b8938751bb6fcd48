package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the quoted passage behind a note: book, chapter number and name, quoted summary and mark
 * time as text. It carries these through a Parcel.
 */
public class Quotation implements Parcelable {
    private int book;
    private String chapterName;
    private int chapter;
    private String summary;
    private String makeTime;

    public static final Creator<Quotation> CREATOR = new Creator<Quotation>() {
        @Override
        public Quotation createFromParcel(Parcel parcel) {
            return new Quotation(parcel);
        }

        @Override
        public Quotation[] newArray(int n) {
            return new Quotation[n];
        }
    };

    public Quotation() {
    }

    public int getBook() {
        return this.book;
    }

    public int getChapter() {
        return this.chapter;
    }

    public String getChapterName() {
        return this.chapterName;
    }

    public String getMakeTime() {
        return this.makeTime;
    }

    public String getSummary() {
        return this.summary;
    }

    public void setBook(int n) {
        this.book = n;
    }

    public void setChapter(int n) {
        this.chapter = n;
    }

    public void setChapterName(String string) {
        this.chapterName = string;
    }

    public void setMakeTime(String string) {
        this.makeTime = string;
    }

    public void setSummary(String string) {
        this.summary = string;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int n) {
        // chapter is written before book, the reverse of the declaration order. The constructor
        // reads them in that same order, and both are ints, so a mismatch would silently swap
        // them.
        parcel.writeInt(this.chapter);
        parcel.writeInt(this.book);
        parcel.writeString(this.chapterName);
        parcel.writeString(this.summary);
        parcel.writeString(this.makeTime);
    }

    public Quotation(Parcel parcel) {
        this.chapter = parcel.readInt();
        this.book = parcel.readInt();
        this.chapterName = parcel.readString();
        this.summary = parcel.readString();
        this.makeTime = parcel.readString();
    }
}
