/*
 * Holds one page of notes: the notes, their count, a rel string and the paging info. The
 * Parcelable methods carry it across a Parcel. The list is serialized element by element, and
 * every element is a Parcelable Note.
 */
package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;

public class WonderfulNoteInfo implements Parcelable {
    private NotePageInfo pageInfo;
    private LinkedList<Note> list;
    private String rel;
    private int noteCount;

    public static final Creator<WonderfulNoteInfo> CREATOR = new Creator<WonderfulNoteInfo>() {
        @Override
        public WonderfulNoteInfo createFromParcel(Parcel parcel) {
            return new WonderfulNoteInfo(parcel);
        }

        @Override
        public WonderfulNoteInfo[] newArray(int n) {
            return new WonderfulNoteInfo[n];
        }
    };

    public WonderfulNoteInfo() {
    }

    public LinkedList<Note> getList() {
        return this.list;
    }

    public int getNoteCount() {
        return this.noteCount;
    }

    public NotePageInfo getPageInfo() {
        return this.pageInfo;
    }

    public String getRel() {
        return this.rel;
    }

    public void setList(LinkedList<Note> list) {
        this.list = list;
    }

    public void setNoteCount(int noteCount) {
        this.noteCount = noteCount;
    }

    public void setPageInfo(NotePageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setRel(String rel) {
        this.rel = rel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int n) {
        // The write order is list, rel, count, page info, which is not the declaration order. The
        // constructor follows the same sequence.
        parcel.writeList(this.list);
        parcel.writeString(this.rel);
        parcel.writeInt(this.noteCount);
        parcel.writeParcelable(this.pageInfo, n);
    }

    public WonderfulNoteInfo(Parcel parcel) {
        // A fresh list is needed because readList appends into the list it is given. A null list
        // is written as a count of -1, so it comes back as an empty list instead of null.
        this.list = new LinkedList<Note>();
        // Note's class loader is passed so that each element written by writeList can be rebuilt
        // as a Note.
        parcel.readList(this.list, Note.class.getClassLoader());
        this.rel = parcel.readString();
        this.noteCount = parcel.readInt();
        this.pageInfo = parcel.readParcelable(NotePageInfo.class.getClassLoader());
    }
}
