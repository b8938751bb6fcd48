/*
 * Store list item holding SingleBookEntity entries, each of which can carry its own badge position
 * and download flag, next to the group's display-name and download flags. The accessors only read
 * and replace the fields.
 */
package com.torbedor.iReader.nativeBookStore.model;

import java.util.List;

public class StoreBookSingleItemBean extends BaseStoreItemBean {
    /**
     * 标记是否显示名字SingleBookDecorConfsTop   显示名称专区：1、常规（不显示）；2、置顶（显示）
     */
    public int mIsDisplayName;
    /**
     * 标记这个bookEntity是否被下载,默认false
     */
    public boolean mIsDownload;
    public List<SingleBookEntity> mItems;

    public boolean isDownload() {
        return mIsDownload;
    }

    public int getIsDisplayName() {
        return mIsDisplayName;
    }

    public List<SingleBookEntity> getItems() {
        return mItems;
    }

    public void setIsDownload(boolean isDownload) {
        mIsDownload = isDownload;
    }

    public void setIsDisplayName(int isDisplayName) {
        mIsDisplayName = isDisplayName;
    }

    public void setItems(List<SingleBookEntity> items) {
        mItems = items;
    }
}
