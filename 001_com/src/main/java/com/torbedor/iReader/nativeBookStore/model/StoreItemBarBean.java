/*
 * Header bar above a store list section, holding category entities, tags, a description, an item
 * aggregate, a "more" flag and goto data. The constructor sets its style to "STYLE_BAR".
 */
package com.torbedor.iReader.nativeBookStore.model;

import com.torbedor.read.kt.bookstore.model.BookStoreItemAggregate;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * DES：tab样式，用来描述 在bookstore中的列表的头部
 */
public class StoreItemBarBean extends BaseStoreItemBean {

    public ArrayList<BaseEntity> mCategoryList;
    public ArrayList<String> mTagList;

    public String mDesc;
    public BookStoreItemAggregate mItemAggregate;
    public boolean mMore;
    /**
     * 目前跳往一级分类二级标签后的GOTO
     */
    public String mGotoKey;
    /**
     * 目前跳往一级分类二级标签后的GOTO的extra
     */
    public String mExtraData;

    public StoreItemBarBean() {
        mStyle = "STYLE_BAR";
    }

    /**
     * Returns null rather than an empty array when there are no categories; otherwise it returns
     * one getText entry per category, in list order.
     */
    public JSONArray getCategoryJsonArray() {
        if (mCategoryList == null || mCategoryList.isEmpty()) {
            return null;
        }

        JSONArray jsonArray = new JSONArray();
        for (BaseEntity baseEntity : mCategoryList) {
            jsonArray.put(baseEntity.getText());
        }
        return jsonArray;
    }

    /**
     * Returns null for a missing or empty list; otherwise it returns a JSONArray of the tag
     * strings in order.
     */
    public JSONArray getTagJsonArray() {
        if (mTagList == null || mTagList.isEmpty()) {
            return null;
        }

        return new JSONArray(mTagList);
    }

    public boolean isMore() {
        return mMore;
    }

    public void setMore(boolean more) {
        this.mMore = more;
    }

}
