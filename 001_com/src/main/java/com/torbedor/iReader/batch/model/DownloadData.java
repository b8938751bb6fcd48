/*
 * Base type for a download-list row. It holds a download status and a 0/1 selection flag alongside
 * abstract identity and display accessors, and its optional hooks do nothing by default.
 */
package com.torbedor.iReader.batch.model;

public abstract class DownloadData<T> {

    //下载状态
    public int downloadStatus;

    //选中状态 0:未选中 1:选中
    public int mCheckStatus = 0;

    public abstract boolean checkEquals(T data);

    public abstract boolean checkEquals(String bookId, final int chapterId);

    /**
     * Returns false by default, so only subclasses that override it can match by type.
     */
    public boolean checkEquals(final int type, final int chapterId) {
        return false;
    }

    public abstract String getBookName();

    public abstract String getChapterName();

    public abstract String getBookId();

    public abstract int getChapterId();

    public abstract int getType();

    public String getFileSize() {
        return "";
    }

    public boolean isAsset() {
        return false;
    }

    public void setAsset(boolean isAsset) {
    }

    public void setCheckStatus(int checkStatus) {
        this.mCheckStatus = checkStatus;
    }

    public int getCheckedStatus() {
        return mCheckStatus;
    }

    public void setNeedsDownload() {
    }

    public void setDownloaded() {
    }
}
