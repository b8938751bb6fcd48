package com.torbedor.iReader.nativeBookStore.model;

import java.util.List;

/** An ad row of a store page: its pictures, shown as a banner. */
public class StoreADBean extends BaseStoreItemBean {
    public List<StoreImageBean> mItems;
    /** The banner page last shown, restored when the row is bound again. */
    public int mRecordPosition;

    public List<StoreImageBean> getItems() {
        return mItems;
    }

    public void setItems(List<StoreImageBean> items) {
        mItems = items;
    }
}
