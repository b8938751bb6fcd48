/*
 * Store list item holding several BookEntity entries, with a display-name flag, a download flag,
 * an optional bar header and server cover data. Only the flags and the items have accessors.
 */
package com.torbedor.iReader.nativeBookStore.model;

import com.torbedor.read.kt.model.BookCover;

import java.util.ArrayList;
import java.util.List;

public class StoreBookMulItemBean extends BaseStoreItemBean {

    /**
     * 标记是否显示MultiBookDecorConfsTop 显示名称专区：1、常规（不显示）；2、置顶（显示）
     */
    public int mIsDisplayName;
    /**
     * Holds plain BookEntity objects, whereas StoreBookSingleItemBean holds SingleBookEntity items
     * that carry a badge position.
     */
    public List<BookEntity> mItems;
    /**
     * 标记这个bookEntity是否被下载,默认false
     */
    public boolean mIsDownload;

    public StoreItemBarBean mBarBean;

    /**
     * 新版一构一的数据结构,服务器返回的数据
     */
    public ArrayList<BookCover> mBookCovers;

    public boolean isDownload() {
        return mIsDownload;
    }

    public int getIsDisplayName() {
        return mIsDisplayName;
    }

    public List<BookEntity> getItems() {
        return mItems;
    }

    public void setIsDownload(boolean isDownload) {
        mIsDownload = isDownload;
    }

    public void setIsDisplayName(int isDisplayName) {
        mIsDisplayName = isDisplayName;
    }

    public void setItems(List<BookEntity> items) {
        mItems = items;
    }
}
