/*
 * Wraps a SignTotal as a store list item. build sets the id, name and rank id and name to "none",
 * uses "signIn" for the type and both styles, and keeps the given dataPosition.
 */
package com.torbedor.iReader.nativeBookStore.model;

import com.torbedor.read.kt.model.SignTotal;

/**
 * 新增用户页面签到页面数据
 */
public class NewUserSignBean extends BaseStoreItemBean {

    public static final String DATA = "NewUserSignBean";

    public String id;

    public String name;

    public SignTotal signTotal;

    /**
     * Works like NewUserReadTaskBean.build and differs only in the payload and the style strings,
     * so beans from the two builders are told apart by mStyle "signIn" versus "readTask".
     */
    public static NewUserSignBean build(SignTotal signTotal, int dataPosition) {
        NewUserSignBean bean = new NewUserSignBean();
        bean.setId("none");
        bean.setName("none");
        bean.setSignTotal(signTotal);
        bean.mRankID = "none";
        bean.mRankName = "none";
        bean.mRankType = "signIn";
        bean.mRankStyle = "signIn";
        bean.mStyle = "signIn";
        bean.mDataPosition = dataPosition;
        return bean;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public SignTotal getSignTotal() {
        return signTotal;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSignTotal(SignTotal signTotal) {
        this.signTotal = signTotal;
    }
}
