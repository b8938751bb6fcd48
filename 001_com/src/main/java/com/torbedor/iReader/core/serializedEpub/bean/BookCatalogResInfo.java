/*
 * Binds the resource part of the catalog reply, the data object inside BookCatalog, and parcels it
 * as four fields. The Java names differ from the JSON keys: type, genreName, genreId and orderId
 * fill resourceType, resourceName, resourceId and resourceVersion, so a field can be renamed
 * freely but its key must stay.
 */
package com.torbedor.iReader.core.serializedEpub.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 连载epub 目录下载返回的 Bean
 */
public class BookCatalogResInfo implements Parcelable {

    /**
     * 资源类型
     */
    @JSONField(name = "type")
    public int resourceType;
    /**
     * 资源名称
     */
    @JSONField(name = "genreName")
    public String resourceName;
    /**
     * 资源ID
     */
    @JSONField(name = "genreId")
    public int resourceId;
    /**
     * 资源版本
     */
    @JSONField(name = "orderId")
    public int resourceVersion;

    /**
     * The no-argument constructor lets fastjson create the object before filling its fields.
     */
    public BookCatalogResInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "BookCatalogResInfo{" +
                "resourceType=" + resourceType +
                ", resourceName='" + resourceName + '\'' +
                ", resourceId=" + resourceId +
                ", resourceVersion=" + resourceVersion +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is int, string, int, int; the Parcel constructor reads the same sequence, and
        // resourceName may be null.
        dest.writeInt(this.resourceType);
        dest.writeString(this.resourceName);
        dest.writeInt(this.resourceId);
        dest.writeInt(this.resourceVersion);
    }

    public static final Parcelable.Creator<BookCatalogResInfo> CREATOR = new Parcelable.Creator<BookCatalogResInfo>() {
        @Override
        public BookCatalogResInfo createFromParcel(Parcel source) {
            return new BookCatalogResInfo(source);
        }

        @Override
        public BookCatalogResInfo[] newArray(int size) {
            return new BookCatalogResInfo[size];
        }
    };

    /**
     * Mirrors writeToParcel field for field; adding a field means appending it at the same
     * position in both methods.
     */
    public BookCatalogResInfo(Parcel source) {
        this.resourceType = source.readInt();
        this.resourceName = source.readString();
        this.resourceId = source.readInt();
        this.resourceVersion = source.readInt();
    }
}
