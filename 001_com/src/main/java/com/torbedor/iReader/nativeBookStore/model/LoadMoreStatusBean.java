package com.torbedor.iReader.nativeBookStore.model;

/**
 * An item of a list that loads more at its end, read through accessors: -1 failed, 0 ready to
 * load, 1 loading, 2 no more.
 */
public interface LoadMoreStatusBean {
    int getLoadStatus();

    void setLoadStatus(int loadStatus);
}
