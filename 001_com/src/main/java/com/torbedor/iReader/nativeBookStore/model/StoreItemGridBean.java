/*
 * Holds one grid section of the store: a list of book entities with an int display-name flag and a
 * download flag, each read and written through plain accessors, plus a list of book covers kept in
 * a public field.
 */
package com.torbedor.iReader.nativeBookStore.model;

import com.torbedor.read.kt.model.BookCover;

import java.util.ArrayList;
import java.util.List;

public class StoreItemGridBean extends BaseStoreItemBean {

    public int                    mIsDisplayName;
    public List<BookEntity>       mItems;
    public boolean                mIsDownload;
    public ArrayList<BookCover> mBookCovers;

    public int getIsDisplayName() {
        return mIsDisplayName;
    }

    public List<BookEntity> getItems() {
        return mItems;
    }

    public boolean isDownload() {
        return mIsDownload;
    }

    public void setIsDisplayName(int mIsDisplayName) {
        this.mIsDisplayName = mIsDisplayName;
    }

    public void setIsDownload(boolean isDownload) {
        this.mIsDownload = isDownload;
    }

    public void setItems(List<BookEntity> mItems) {
        this.mItems = mItems;
    }

}
