/*
 * Holds one page of story cover results: the total record and page counts, the current page
 * number, how many items that page returned, and the items themselves.
 */
package com.torbedor.iReader.nativeBookStore.model;

import java.util.List;

public class StoryCoverBean {
    /**
     * The counts are stored independently of mBeans. Nothing here checks that mCurrentSize equals
     * the list size or that mCurrentPage stays within mPageCount.
     */
    public int                      mRecordCount;
    public int                      mPageCount;
    public int                      mCurrentPage;
    public int                      mCurrentSize;  //当前页返回数量
    public List<StoryCoverItemBean> mBeans;

    public List<StoryCoverItemBean> getBeans() {
        return mBeans;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public int getCurrentSize() {
        return mCurrentSize;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public int getRecordCount() {
        return mRecordCount;
    }

    public void setBeans(List<StoryCoverItemBean> beans) {
        this.mBeans = beans;
    }

    public void setCurrentPage(int currentPage) {
        this.mCurrentPage = currentPage;
    }

    public void setCurrentSize(int currentSize) {
        this.mCurrentSize = currentSize;
    }

    public void setPageCount(int pageCount) {
        this.mPageCount = pageCount;
    }

    public void setRecordCount(int recordCount) {
        this.mRecordCount = recordCount;
    }

}
