package com.torbedor.iReader.nativeBookStore.model;

/**
 * An item of a list that loads more at its end (a store entity with text, image and link value):
 * mLoadStatus tells the footer's state.
 */
public class LoadMoreBean extends BaseEntity {
    public int mLoadStatus;
}
