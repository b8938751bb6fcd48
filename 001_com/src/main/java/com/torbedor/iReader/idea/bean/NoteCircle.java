/*
 * Describes the circle a note belongs to with five strings: image, type, description, name and
 * code. It carries them through a Parcel in a fixed order.
 */
package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NoteCircle implements Parcelable {
    private String image;
    private String circle_type;
    private String circle_desc;
    private String circle_name;
    private String circle_code;

    public static final Creator<NoteCircle> CREATOR = new Creator<NoteCircle>() {
        @Override
        public NoteCircle createFromParcel(Parcel parcel) {
            return new NoteCircle(parcel);
        }

        @Override
        public NoteCircle[] newArray(int n) {
            return new NoteCircle[n];
        }
    };

    public NoteCircle() {
    }

    /**
     * Getters and setters drop the circle_ prefix; for example, getCode and setCode use
     * circle_code.
     */
    public String getCode() {
        return this.circle_code;
    }

    public String getDesc() {
        return this.circle_desc;
    }

    public String getImage() {
        return this.image;
    }

    public String getName() {
        return this.circle_name;
    }

    public String getType() {
        return this.circle_type;
    }

    public void setCode(String string) {
        this.circle_code = string;
    }

    public void setDesc(String string) {
        this.circle_desc = string;
    }

    public void setImage(String string) {
        this.image = string;
    }

    public void setName(String string) {
        this.circle_name = string;
    }

    public void setType(String string) {
        this.circle_type = string;
    }

    @Override
    public void writeToParcel(Parcel parcel, int n) {
        // Fields are written as image, type, desc, name, code. The Parcel constructor reads them
        // back in that same order, so moving one here without moving it there would shift every
        // later value into the wrong field.
        parcel.writeString(this.image);
        parcel.writeString(this.circle_type);
        parcel.writeString(this.circle_desc);
        parcel.writeString(this.circle_name);
        parcel.writeString(this.circle_code);
    }

    public NoteCircle(Parcel parcel) {
        this.image = parcel.readString();
        this.circle_type = parcel.readString();
        this.circle_desc = parcel.readString();
        this.circle_name = parcel.readString();
        this.circle_code = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
