package com.torbedor.iReader.nativeBookStore.model;

/** A sort order of the story list: the value sent as order_by, its background and its label. */
public class StorySortBean {
    public String mValue;
    public int mBgRes;
    public int mTextRes;

    public StorySortBean(String value, int bgRes, int textRes) {
        mValue = value;
        mBgRes = bgRes;
        mTextRes = textRes;
    }
}
