package com.torbedor.iReader.nativeBookStore.model;

/**
 * A store item whose book can be downloaded from the list: the row shows mProgress and, once the
 * file is there, mIsComplete.
 */
public class DownloadAbleBean extends BaseStoreItemBean {
    public boolean mIsComplete;
    public int mProgress;
}
