/*
 * Holds one store home page response: a status code, the channel tabs, a page item list typed to a
 * BaseStoreItemBean subtype, and a raw JSON string. The getters and setters only read and replace
 * the public fields.
 */
package com.torbedor.iReader.nativeBookStore.model;

import java.util.List;

public class HomePageBean<V extends BaseStoreItemBean> {

    public int code;
    public List<StoreTabBean> mChannels;
    public List<V> mPageDatas;
    public String mFirstOriJson;

    public List<StoreTabBean> getChannels() {
        return mChannels;
    }

    public String getFirstOriJson() {
        return mFirstOriJson;
    }

    public List<V> getPageDatas() {
        return mPageDatas;
    }

    public void setChannels(List<StoreTabBean> channels) {
        mChannels = channels;
    }

    public void setFirstOriJson(String firstOriJson) {
        mFirstOriJson = firstOriJson;
    }

    public void setPageDatas(List<V> pageDatas) {
        mPageDatas = pageDatas;
    }
}
