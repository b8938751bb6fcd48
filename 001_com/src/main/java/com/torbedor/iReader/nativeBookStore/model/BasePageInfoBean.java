/*
 * Serializable holder for one string describing the previous page, which BaseStoreItemBean
 * extends.
 */
package com.torbedor.iReader.nativeBookStore.model;

import java.io.Serializable;

public class BasePageInfoBean implements Serializable {
    /**
     * 上一页页面信息
     */
    public String mPrePageInfo;

    public String getPrePageInfo() {
        return mPrePageInfo;
    }

    public void setPrePageInfo(String prePageInfo) {
        this.mPrePageInfo = prePageInfo;
    }
}
