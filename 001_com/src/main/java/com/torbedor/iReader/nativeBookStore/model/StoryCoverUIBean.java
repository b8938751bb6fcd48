/*
 * Collects story cover items under an int layout type; setType accepts any int, not only the three
 * TYPE_ values.
 */
package com.torbedor.iReader.nativeBookStore.model;

import java.util.ArrayList;
import java.util.List;

public class StoryCoverUIBean extends LoadMoreBean {

    public static final int TYPE_HOR = 0;

    public static final int TYPE_LEFT = 1;

    public static final int TYPE_RIGHT = 2;

    public int mType;

    /**
     * Starts as an empty list, so addData works without setup. getDatas returns this same list, so
     * edits made through it change the bean.
     */
    public List<StoryCoverItemBean> mDatas = new ArrayList<>();

    public void addData(StoryCoverItemBean bean) {
        mDatas.add(bean);
    }

    public List<StoryCoverItemBean> getDatas() {
        return mDatas;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }
}
