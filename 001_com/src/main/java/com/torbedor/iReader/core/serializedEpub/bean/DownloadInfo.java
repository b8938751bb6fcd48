/*
 * Describes one downloadable chapter file as fastjson binds it from keys like FileId, ChapterId
 * and DownloadUrl, and moves it between components as a Parcelable. The parcel order starts with
 * chapterId rather than following declaration order, and the Parcel constructor repeats that exact
 * order, ending with chapterName. skipDrm and source carry no JSONField name.
 */
package com.torbedor.iReader.core.serializedEpub.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class DownloadInfo implements Parcelable {

    /**
     * The key FileId fills bookId and FileName fills bookName, so match the reply by key, not by
     * field name.
     */
    @JSONField(name = "FileId")
    public int     bookId;
    @JSONField(name = "ChapterName")
    public String  chapterName;
    @JSONField(name = "ChapterId")
    public int     chapterId;
    @JSONField(name = "FeeUnit")
    public int     feeUnit;
    @JSONField(name = "Type")
    public int     type;
    @JSONField(name = "FileName")
    public String  bookName;
    @JSONField(name = "FileSize")
    public int     fileSize;
    @JSONField(name = "DownloadUrl")
    public String  downloadUrl;
    @JSONField(name = "Ebk3DownloadUrl")
    public String  ebk3DownloadUrl;
    @JSONField(name = "Version")
    public int     version;
    @JSONField(name = "chapterPreReadUrl")
    public String  chapterPreReadUrl;
    /**
     * 无版权章节
     */
    public boolean skipDrm;

    /**
     * 来源：书籍ID
     */
    public int source;

    /**
     * The no-argument constructor lets fastjson create the object before filling its fields.
     */
    public DownloadInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Twelve values are written, from chapterId to chapterName; source is not one of them, so
        // a copy rebuilt from a parcel has source 0.
        dest.writeInt(this.chapterId);
        dest.writeInt(this.feeUnit);
        dest.writeInt(this.type);
        dest.writeInt(this.bookId);
        dest.writeString(this.bookName);
        dest.writeInt(this.fileSize);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.ebk3DownloadUrl);
        dest.writeInt(this.version);
        dest.writeString(this.chapterPreReadUrl);
        // skipDrm is stored as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.skipDrm ? (byte) 1 : (byte) 0);
        // chapterName goes last although it is declared second; the constructor reads it last as
        // well.
        dest.writeString(this.chapterName);
    }

    @Override
    public String toString() {
        return "DownloadInfo{" +
                "chapterId=" + chapterId +
                ", feeUnit=" + feeUnit +
                ", type=" + type +
                ", bookId=" + bookId +
                ", bookName='" + bookName + '\'' +
                ", fileSize=" + fileSize +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", ebk3DownloadUrl='" + ebk3DownloadUrl + '\'' +
                ", version=" + version +
                ", chapterPreReadUrl=" + chapterPreReadUrl +
                ", skipDrm=" + skipDrm +
                ", source=" + source +
                '}';
    }

    /**
     * Reads in the write order above; a new field must be added at the same position on both
     * sides, or every later value shifts.
     */
    public DownloadInfo(Parcel in) {
        this.chapterId = in.readInt();
        this.feeUnit = in.readInt();
        this.type = in.readInt();
        this.bookId = in.readInt();
        this.bookName = in.readString();
        this.fileSize = in.readInt();
        this.downloadUrl = in.readString();
        this.ebk3DownloadUrl = in.readString();
        this.version = in.readInt();
        this.chapterPreReadUrl = in.readString();
        this.skipDrm = in.readByte() != 0;
        this.chapterName = in.readString();
    }

    public static final Parcelable.Creator<DownloadInfo> CREATOR = new Parcelable.Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel source) {
            return new DownloadInfo(source);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };
}
