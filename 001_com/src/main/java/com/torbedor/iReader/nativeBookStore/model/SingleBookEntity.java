/*
 * Book entity that adds a badge position, a download flag, cover data and an index within the
 * rank. build runs the parent parse first and then reads is_download from the nested data object.
 */
package com.torbedor.iReader.nativeBookStore.model;

import androidx.annotation.NonNull;

import com.torbedor.read.kt.model.BookCover;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 和 {@link BookEntity } 相比多了一个新字段mPositionDecor，
 * 配置此字段UI就会 修饰 角标。
 */
public class SingleBookEntity extends BookEntity {

    /**
     * 新版一构一的数据结构
     */
    public ArrayList<BookCover> mBookCovers;


    /**
     * 新版一构一的数据结构 用于点击是表达点击位置
     */
    public int mIndexInRank;

    /**
     * 修饰角标位置
     */
    public int mPositionDecor;
    /**
     * 标记这个bookEntity是否被下载,默认false
     */
    public boolean mIsDownload;

    /**
     * Without a data object, mIsDownload keeps its current value, which is false on a new
     * instance. The method returns this for chaining.
     */
    @NonNull
    @Override
    public SingleBookEntity build(String columnID, JSONObject json, JSONObject ext) throws Exception {
        super.build(columnID, json, ext);
        JSONObject jsonObj = json.optJSONObject("data");
        if (jsonObj != null) {
            setIsDownload(jsonObj.optBoolean("is_download"));
        }
        return this;
    }

    public void setIsDownload(boolean isDownload) {
        mIsDownload = isDownload;
    }

    /**
     * setPosition and getPosition act on mPositionDecor, the badge position, not on mIndexInRank.
     */
    public void setPosition(int position) {
        mPositionDecor = position;
    }

    public boolean isDownload() {
        return mIsDownload;
    }

    public int getPosition() {
        return mPositionDecor;
    }

}
