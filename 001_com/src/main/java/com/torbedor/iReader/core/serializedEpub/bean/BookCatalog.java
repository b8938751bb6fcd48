/*
 * Holds the parsed catalog reply for a serialized epub, bound by fastjson from keys such as data,
 * relResource and twsInfo, and carries it between Android components as a Parcelable.
 * writeToParcel writes six ints and then three nested values: an object, a list and another
 * object. The Parcel constructor reads them back in that same order.
 */
package com.torbedor.iReader.core.serializedEpub.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 连载epub 目录下载返回的 Bean
 */
public class BookCatalog implements Parcelable {

    /**
     * 电子书籍ID
     */
    public int bookId;

    /**
     * 书籍类型
     */
    public int bookType;

    /**
     * 养成连载电子书 1=是养成连载电子书，0=不是养成连载电子书
     */
    public int isEpubSerialize;

    /**
     * 下载方式 0：在线阅读 1：服务器下载
     */
    public int downloadType;

    /**
     * 当前章节的编号
     */
    public int relBookId;

    /**
     * 拆包类型 0：章包，>1大包
     */
    public int type;

    /**
     * 书籍目录集合
     */
    @JSONField(name = "data")
    public BookCatalogResInfo catalogResInfo;

    /**
     * 书籍关联的资源对象
     */
    @JSONField(name = "relResource")
    public ArrayList<RelateResource> relResources;

    /**
     * 书籍关联工程的tws信息
     */
    @JSONField(name = "twsInfo")
    public TwsInfo twsInfo;

    /**
     * 云书架包的缓存目录，下载完成后，从该目录拷贝到UserBook文件夹
     */
    public String alreBexPathTmp;

    /**
     * 当前书籍Cover文件路径，安装时使用
     */
    public String curCoverPath;

    /**
     * 是否为云同步下载
     */
    public boolean isCloudSync;

    /**
     * 是否不需要提示toast
     */
    public boolean notToast;

    /**
     * The no-argument constructor lets fastjson create the object before filling its fields.
     */
    public BookCatalog() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Lists only the JSON-backed fields; the path and flag fields declared after twsInfo are
        // not printed.
        return "BookCatalog{" +
                "bookId=" + bookId +
                ", bookType=" + bookType +
                ", isEpubSerialize=" + isEpubSerialize +
                ", downloadType=" + downloadType +
                ", relBookId=" + relBookId +
                ", type=" + type +
                ", catalogResInfo=" + catalogResInfo +
                ", relResources=" + relResources +
                ", twsInfo=" + twsInfo +
                '}';
    }

    /**
     * The order of these writes must match the Parcel constructor exactly. alreBexPathTmp,
     * curCoverPath, isCloudSync and notToast are not written, so they come back as null or false
     * after a parcel round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bookId);
        dest.writeInt(this.bookType);
        dest.writeInt(this.isEpubSerialize);
        dest.writeInt(this.downloadType);
        dest.writeInt(this.relBookId);
        dest.writeInt(this.type);
        // writeParcelable also records the nested object's class, which is why the reader passes
        // BookCatalogResInfo's class loader to rebuild it.
        dest.writeParcelable(this.catalogResInfo, flags);
        // writeTypedList stores only the elements' data, so the reader must supply
        // RelateResource.CREATOR, as createTypedArrayList does below.
        dest.writeTypedList(this.relResources);
        dest.writeParcelable(this.twsInfo, flags);
    }

    /**
     * CREATOR is the static field Android looks up to rebuild a BookCatalog from a parcel; both
     * methods only delegate.
     */
    public static final Parcelable.Creator<BookCatalog> CREATOR = new Parcelable.Creator<BookCatalog>() {
        @Override
        public BookCatalog createFromParcel(Parcel source) {
            return new BookCatalog(source);
        }

        @Override
        public BookCatalog[] newArray(int size) {
            return new BookCatalog[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them; any change to one side must be
     * mirrored on the other, or every later field is read from the wrong position.
     */
    public BookCatalog(Parcel source) {
        this.bookId = source.readInt();
        this.bookType = source.readInt();
        this.isEpubSerialize = source.readInt();
        this.downloadType = source.readInt();
        this.relBookId = source.readInt();
        this.type = source.readInt();
        this.catalogResInfo = source.readParcelable(BookCatalogResInfo.class.getClassLoader());
        this.relResources = source.createTypedArrayList(RelateResource.CREATOR);
        this.twsInfo = source.readParcelable(TwsInfo.class.getClassLoader());
    }
}
