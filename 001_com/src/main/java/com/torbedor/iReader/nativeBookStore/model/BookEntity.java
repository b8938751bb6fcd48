/*
 * Book entry of a store module, built from the module JSON and one entity JSON. build records the
 * module's id, name and style, reuses BaseEntity.build for the common fields, then adds the book
 * id, score, chapter count and the parsed ext block.
 */
package com.torbedor.iReader.nativeBookStore.model;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import app.util2.StringUtil;

import w8.CartoonBookUtil;

public class BookEntity extends BaseEntity {

    public float mScore;
    public BookExt mExt;
    public int mChapterCount;

    @NonNull
    public BookEntity build(String style, JSONObject itemJson, JSONObject entityJson) throws Exception {
        mRankID = itemJson.optString("id");
        mRankName = itemJson.optString("name");
        mStyle = style;
        // Must run before setBookID, which copies the value this call stores.
        super.build(entityJson);
        setBookID(getValue());
        // Halves the source score, so 9.0 becomes 4.5; a missing score gives NaN from optDouble.
        setScore((float) (entityJson.optDouble("score") / 2));
        setChapterCount(entityJson.optInt("chapter_count"));
        // getJSONObject throws when "ext" is absent, so the whole build fails rather than leaving
        // mExt null.
        setExt(BookExt.json2Obj(entityJson.getJSONObject("ext")));
        return this;
    }

    @Override
    public String getValueType() {
        return mValueType;
    }

    public String getBookID() {
        return mBookID;
    }

    public float getScore() {
        return mScore;
    }

    public int getChapterCount() {
        return mChapterCount;
    }

    public String getCartoonImageUrl() {
        // Prefers the ext's custom picture when the ext exists and that picture is not empty;
        // otherwise falls back to the common image.
        if (getExt() != null && StringUtil.isNotEmpty(getExt().getCartoonUrl())) {
            return getExt().getCartoonUrl();
        }
        return getImage();
    }

    public boolean isCartoon() {
        return CartoonBookUtil.isCartoonEntity(this);
    }

    public void setBookID(String mBookID) {
        this.mBookID = mBookID;
    }

    public void setScore(float mScore) {
        this.mScore = mScore;
    }

    public void setChapterCount(int mChapterCount) {
        this.mChapterCount = mChapterCount;
    }

    public BookExt getExt() {
        return mExt;
    }

    public void setExt(BookExt mExt) {
        this.mExt = mExt;
    }
}
