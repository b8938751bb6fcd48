/*
 * Adds a list of tag entities to a store item bean, stored by reference through setTags.
 */
package com.torbedor.iReader.nativeBookStore.model;

import java.util.List;

public class TextAndImageBean extends BaseStoreItemBean {

    public List<BaseEntity> mTags;

    public List<BaseEntity> getTags() {
        return mTags;
    }

    public void setTags(List<BaseEntity> entities) {
        this.mTags = entities;
    }

}
