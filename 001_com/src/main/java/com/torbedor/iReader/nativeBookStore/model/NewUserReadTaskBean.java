/*
 * Wraps a ReadTaskList as a store list item so it can sit among other BaseStoreItemBean entries.
 * build fills the id, name and inherited rank and style fields with fixed strings and records the
 * caller's position.
 */
package com.torbedor.iReader.nativeBookStore.model;

import com.torbedor.read.kt.opt.readtime.ReadTaskList;

/**
 * 新用户页任务中心的数据
 */
public class NewUserReadTaskBean extends BaseStoreItemBean {

    public static final String DATA = "NewUserReadTaskBean";

    public String id;

    public String name;

    public ReadTaskList readTaskList;

    /**
     * Every string field is a constant, so two beans built here differ only in their task list and
     * dataPosition. For example, build(list, 3) yields style "readTask" at position 3.
     */
    public static NewUserReadTaskBean build(ReadTaskList readTaskList, int dataPosition) {
        NewUserReadTaskBean bean = new NewUserReadTaskBean();
        bean.setId("none");
        bean.setName("none");
        bean.setReadTaskList(readTaskList);
        bean.mRankID = "none";
        bean.mRankName = "none";
        bean.mRankType = "readTask";
        bean.mRankStyle = "readTask";
        bean.mStyle = "readTask";
        bean.mDataPosition = dataPosition;
        return bean;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ReadTaskList getReadTaskList() {
        return readTaskList;
    }

    public void setId(String id) {
        this.id = id;
    }


    public void setName(String name) {
        this.name = name;
    }


    public void setReadTaskList(ReadTaskList readTaskList) {
        this.readTaskList = readTaskList;
    }


}
