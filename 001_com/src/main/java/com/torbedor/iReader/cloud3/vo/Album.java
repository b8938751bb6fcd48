/*
 * Maps a JSON album record onto the BookEntry contract. fastjson fills the public fields by their
 * JSON keys, and the overridden getters derive the id string, display name, pinyin sort key and a
 * millisecond time from them. Each getter is marked serialize = false, so writing an Album back to
 * JSON emits only the fields.
 */
package com.torbedor.iReader.cloud3.vo;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.JNI.core;

import sync.BookEntry;

public class Album extends BookEntry {

    @JSONField(name = "assetsTime")
    public long assetsTime;
    @JSONField(name = "author")
    public String author;

    @JSONField(name = "id")
    public int id;

    @JSONField(name = "mPinYin")
    public String mPinYin;
    @JSONField(name = "name")
    public String name;

    @JSONField(name = "type")
    public int type;

    @Override
    @JSONField(serialize = false)
    public String getBookId() {
        return String.valueOf(id);
    }

    @Override
    @JSONField(serialize = false)
    public String getBookName() {
        return name;
    }

    @Override
    @JSONField(serialize = false)
    public String getPinYin() {
        // Pinyin is computed from name on first use and cached in mPinYin; the second check turns
        // a null or empty result into "", so this getter never returns null.
        if (TextUtils.isEmpty(mPinYin)) {
            mPinYin = core.getPinYinStr(name);
        }
        if (TextUtils.isEmpty(mPinYin)) {
            mPinYin = "";
        }
        return mPinYin;
    }

    // assetsTime is in seconds
    @Override
    @JSONField(serialize = false)
    public long getTime() {
        // For example, 1500000000 seconds becomes 1500000000000 milliseconds.
        return assetsTime * 1000;
    }
}
