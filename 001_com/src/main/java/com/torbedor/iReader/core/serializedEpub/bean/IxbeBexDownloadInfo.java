/*
 * Wraps a download reply: code and msg at the top level, and under the body key a DownloadInfoList
 * with a book id, an end flag and chapter id and url pairs from downInfo. Each of the three
 * classes is Parcelable, and each Parcel constructor reads its fields in the order its
 * writeToParcel wrote them. The whole tree can therefore pass between components in one parcel.
 */
package com.torbedor.iReader.core.serializedEpub.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class IxbeBexDownloadInfo implements Parcelable {

    public int code;

    public String msg;

    @JSONField(name = "body")
    public DownloadInfoList downloadInfos;

    /**
     * The no-argument constructor lets fastjson create the object before filling its fields.
     */
    public IxbeBexDownloadInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.msg);
        // The nested list object is written together with its class, so the reader rebuilds it
        // through DownloadInfoList's class loader.
        dest.writeParcelable(this.downloadInfos, flags);
    }

    @Override
    public String toString() {
        return "IxbeBexDownloadInfo{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", downloadInfos=" + downloadInfos +
                '}';
    }

    public IxbeBexDownloadInfo(Parcel in) {
        this.code = in.readInt();
        this.msg = in.readString();
        this.downloadInfos = in.readParcelable(DownloadInfoList.class.getClassLoader());
    }

    public static final Creator<IxbeBexDownloadInfo> CREATOR = new Creator<IxbeBexDownloadInfo>() {
        @Override
        public IxbeBexDownloadInfo createFromParcel(Parcel source) {
            return new IxbeBexDownloadInfo(source);
        }

        @Override
        public IxbeBexDownloadInfo[] newArray(int size) {
            return new IxbeBexDownloadInfo[size];
        }
    };

    /**
     * Static nested, so fastjson and CREATOR can create it without an outer instance.
     */
    public static class DownloadInfoList implements Parcelable {
        public int     bookId;
        /**
         * end has no JSONField name and is parcelled as one byte, 1 for true.
         */
        public boolean end;

        @JSONField(name = "downInfo")
        public List<ChapDownloadInfo> chapDownInfoList;

        public DownloadInfoList() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.bookId);
            dest.writeByte(this.end ? (byte) 1 : (byte) 0);
            // writeList stores each element with its class name, unlike writeTypedList, which is
            // why the reader passes a class loader rather than a CREATOR.
            dest.writeList(this.chapDownInfoList);
        }

        public DownloadInfoList(Parcel in) {
            this.bookId = in.readInt();
            this.end = in.readByte() != 0;
            // A fresh list is created first because readList fills the list it is given instead of
            // returning one, so chapDownInfoList is never null after unparcelling.
            this.chapDownInfoList = new ArrayList<ChapDownloadInfo>();
            in.readList(this.chapDownInfoList, ChapDownloadInfo.class.getClassLoader());
        }

        public static final Creator<DownloadInfoList> CREATOR = new Creator<DownloadInfoList>() {
            @Override
            public DownloadInfoList createFromParcel(Parcel source) {
                return new DownloadInfoList(source);
            }

            @Override
            public DownloadInfoList[] newArray(int size) {
                return new DownloadInfoList[size];
            }
        };
    }

    /**
     * One chapter's id and download url; both are matched by field name and parcelled as int, then
     * string.
     */
    public static class ChapDownloadInfo implements Parcelable {

        public int    chapterId;
        public String url;

        public ChapDownloadInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.chapterId);
            dest.writeString(this.url);
        }

        public ChapDownloadInfo(Parcel in) {
            this.chapterId = in.readInt();
            this.url = in.readString();
        }

        public static final Creator<ChapDownloadInfo> CREATOR = new Creator<ChapDownloadInfo>() {
            @Override
            public ChapDownloadInfo createFromParcel(Parcel source) {
                return new ChapDownloadInfo(source);
            }

            @Override
            public ChapDownloadInfo[] newArray(int size) {
                return new ChapDownloadInfo[size];
            }
        };
    }
}
