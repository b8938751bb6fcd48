/*
 * Holds the audio book and chapter ids, two flags, the relation book id, the audio type and an
 * extra JSON string, all mapped from snake_case or camel-cased JSON keys. The Parcelable side
 * writes ints, bytes and strings in one sequence that the Parcel constructor mirrors. Booleans
 * travel as single bytes.
 */
package com.torbedor.iReader.core.serializedEpub.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class TwsInfo implements Parcelable {
    @JSONField(name = "audio_book_id")
    public int audioId;
    @JSONField(name = "audio_chapter_id")
    public int chapterId;
    /**
     * The JSON key start_tws maps to this flag.
     */
    @JSONField(name = "start_tws")
    public boolean enterTws;
    @JSONField(name = "relation_book_id")
    public String mRelationBookId;

    @JSONField(name = "audio_audio_type")
    public int mAudioType;
    @JSONField(name = "ext_json")
    public String mExtJson;
    @JSONField(name = "isDirectOpen")
    public boolean mIsDirectOpen;

    public TwsInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.audioId);
        dest.writeInt(this.chapterId);
        // A boolean is written as byte 1 or 0, since this Parcel write uses a byte for the flag.
        dest.writeByte(this.enterTws ? (byte) 1 : (byte) 0);
        dest.writeString(this.mRelationBookId);
        dest.writeInt(this.mAudioType);
        dest.writeString(this.mExtJson);
        dest.writeByte(this.mIsDirectOpen ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<TwsInfo> CREATOR = new Parcelable.Creator<TwsInfo>() {
        @Override
        public TwsInfo createFromParcel(Parcel source) {
            return new TwsInfo(source);
        }

        @Override
        public TwsInfo[] newArray(int size) {
            return new TwsInfo[size];
        }
    };

    public TwsInfo(Parcel in) {
        this.audioId = in.readInt();
        this.chapterId = in.readInt();
        // Any nonzero byte reads back as true, so the 1/0 encoding round-trips exactly.
        this.enterTws = in.readByte() != 0;
        this.mRelationBookId = in.readString();
        this.mAudioType = in.readInt();
        this.mExtJson = in.readString();
        this.mIsDirectOpen = in.readByte() != 0;
    }

    @Override
    public String toString() {
        // The labels differ from the field names: mRelationBookId prints as relationBookId,
        // mAudioType as audioType, and mExtJson as mDetailDataJson.
        return "TwsInfo{" +
                "audioId=" + audioId +
                ", chapterId=" + chapterId +
                ", enterTws=" + enterTws +
                ", relationBookId=" + mRelationBookId +
                ", audioType=" + mAudioType +
                ", mDetailDataJson=" + mExtJson +
                ", mIsDirectOpen=" + mIsDirectOpen +
                '}';
    }
}
