/*
 * Holds a note author's profile: name, avatar, nickname, level, VIP flag and avatar frame. avatar
 * and nick are public and also have accessors. The Parcelable methods copy all six fields in a
 * fixed order.
 */
package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable {
    private String name;
    public String avatar;
    public String nick;

    private int level;
    private boolean is_vip;
    private String avatarFrame;
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel parcel) {
            return new User(parcel);
        }

        @Override
        public User[] newArray(int n) {
            return new User[n];
        }
    };

    public User() {
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getAvatarFrame() {
        return avatarFrame;
    }

    public int getLevel() {
        return this.level;
    }

    public String getName() {
        return this.name;
    }

    public String getNick() {
        return this.nick;
    }

    public boolean isVip() {
        return this.is_vip;
    }

    public void setAvatar(String string) {
        this.avatar = string;
    }

    /**
     * 设置头像框
     *
     * @param avatarFrame      头像框
     */
    public void setAvatarFrame(String avatarFrame) {
        this.avatarFrame = avatarFrame;
    }

    public void setVip(boolean bl) {
        this.is_vip = bl;
    }

    public void setLevel(int n) {
        this.level = n;
    }

    public void setName(String string) {
        this.name = string;
    }

    public void setNick(String string) {
        this.nick = string;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int n) {
        // The order is name, avatar, nick, level, VIP byte, frame. The Parcel constructor must
        // read in the same order.
        parcel.writeString(this.name);
        parcel.writeString(this.avatar);
        parcel.writeString(this.nick);
        parcel.writeInt(this.level);
        // A boolean is written as one byte, 1 for true and 0 for false. The constructor treats any
        // nonzero byte as true.
        parcel.writeByte(this.is_vip ? (byte) 1 : 0);
        parcel.writeString(this.avatarFrame);
    }

    public User(Parcel parcel) {
        this.name = parcel.readString();
        this.avatar = parcel.readString();
        this.nick = parcel.readString();
        this.level = parcel.readInt();
        this.is_vip = parcel.readByte() != 0;
        this.avatarFrame = parcel.readString();
    }
}
