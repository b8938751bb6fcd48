package com.torbedor.iReader.nativeBookStore.model;

import java.util.ArrayList;

/** A store row of category labels, with the bar above it that leads to all categories. */
public class MenuItemsBean extends BaseStoreItemBean {
    public ArrayList<BaseEntity> mLabels = new ArrayList<>();
    public StoreItemBarBean mBarBean;
}
