package com.torbedor.iReader.nativeBookStore.model;

/** An item of a list that loads more at its end: mLoadStatus tells the footer's state. */
public class LoadMoreBean {
    public int mLoadStatus;
}
