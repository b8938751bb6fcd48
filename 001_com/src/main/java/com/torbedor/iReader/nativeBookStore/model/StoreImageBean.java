/*
 * Banner image entity in which getUrl, required by BannerLayout.BannerItem, and getImageUrl both
 * return the inherited mImage field, which setImageUrl replaces.
 */
package com.torbedor.iReader.nativeBookStore.model;

import com.torbedor.iReader.nativeBookStore.ui.view.BannerLayout;

/**
 * DES：轮播海报实体
 */
public class StoreImageBean extends BaseEntity implements BannerLayout.BannerItem {

    @Override
    public String getUrl() {
        return mImage;
    }

    public String getImageUrl() {
        return mImage;
    }

    public void setImageUrl(String image) {
        mImage = image;
    }

}
