/*
 * Extra book attributes read from an entity's "ext" object. json2Obj fills the price, type,
 * language, cartoon and display fields with opt* lookups, so missing keys yield empty strings, 0
 * or false. It parses the nested comment and user-like objects only when they are present.
 * BookEntity.build calls json2Obj and stores the result as its ext. The getters return values
 * unchanged; only the description is altered, losing its line breaks when set.
 */
package com.torbedor.iReader.nativeBookStore.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

import com.google.gson.Gson;

public class BookExt {

    public String mAuthor;
    public int mBasePrice;
    public int mFeeUnit;
    public int mPricePerUnit;
    public String mFullName;
    public int mChapterPriceUnit;
    public int mBookType;
    public int mPromoType;
    public boolean mIsFree;
    public String mDescription;
    /**
     * Filled from the JSON key "corner".
     */
    public int mCornerType;
    public boolean mIsKrForbid;
    /**
     * Filled from "custom_pic"; BookEntity.getCartoonImageUrl prefers it over the entity image
     * when it is not empty.
     */
    public String mCartoonUrl;
    public int mLang;
    public String mPopularCount;
    /**
     * Filled from "custom_title".
     */
    public String mCartoonTitle;
    public CommentBean mComment;
    public UserLikeInfo mUserLikeInfo;
    /**
     * Filled from the "category" key.
     */
    public String mCategoryName;
    public String mWeeklyUpdate;//每周一书章节更新提示

    /**
     * Declared to throw Exception, but every lookup here uses opt* methods, so a failure can come
     * only from CommentBean.parse or Gson.
     */
    public static BookExt json2Obj(JSONObject json) throws Exception {
        BookExt bookExt = new BookExt();
        bookExt.setAuthor(json.optString("author"));
        // Prices and units are integers; a missing or non-numeric value gives 0.
        bookExt.setBasePrice(json.optInt("base_price"));
        bookExt.setFeeUnit(json.optInt("fee_unit"));
        bookExt.setPricePerUnit(json.optInt("price_per_unit"));
        bookExt.setFullName(json.optString("full_name"));
        bookExt.setChapterPriceUnit(json.optInt("chapter_price_unit"));
        bookExt.setBookType(json.optInt("book_type"));
        bookExt.setPromoType(json.optInt("promo_type"));
        // optBoolean also accepts the strings "true" and "false"; anything else, or a missing key,
        // gives false.
        bookExt.setIsFree(json.optBoolean("is_free"));
        bookExt.setDescription(json.optString("description"));
        bookExt.setCornerType(json.optInt("corner"));
        bookExt.setKrForbid(json.optBoolean("is_kr_forbid"));
        bookExt.setCartoonUrl(json.optString("custom_pic"));
        bookExt.setCartoonTitle(json.optString("custom_title"));
        bookExt.setLang(json.optInt("lang"));
        // popular_count is kept as a string, so a numeric JSON value arrives in its text form.
        bookExt.setPopularCount(json.optString("popular_count"));

        // optJSONObject returns null when the key is missing or holds a non-object, leaving
        // mComment null; callers of getComment must handle that.
        JSONObject commentBean = json.optJSONObject("comment");
        if (commentBean != null) {
            bookExt.setComment(CommentBean.parse(commentBean));
        }
        JSONObject userLikeInfo = json.optJSONObject("user_like_info");
        if (userLikeInfo != null) {
            // Gson maps UserLikeInfo through its @SerializedName keys is_like and count; when the
            // object is absent the field stays null, as with the comment.
            bookExt.setUserLikeInfo(new Gson().fromJson(userLikeInfo.toString(), UserLikeInfo.class));
        }
        bookExt.setCategoryName(json.optString("category"));
        bookExt.setWeeklyUpdate(json.optString("weekly_update"));
        return bookExt;
    }

    public int getCornerType() {
        return mCornerType;
    }

    public void setCornerType(int mCornerType) {
        this.mCornerType = mCornerType;
    }

    public boolean isKrForbid() {
        return mIsKrForbid;
    }

    public void setKrForbid(boolean mIsKrForbid) {
        this.mIsKrForbid = mIsKrForbid;
    }

    public String getCartoonUrl() {
        return mCartoonUrl;
    }

    public void setCartoonUrl(String mCartoonUrl) {
        this.mCartoonUrl = mCartoonUrl;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public void setAuthor(String mAuthor) {
        this.mAuthor = mAuthor;
    }

    public int getBasePrice() {
        return mBasePrice;
    }

    public void setBasePrice(int mBasePrice) {
        this.mBasePrice = mBasePrice;
    }

    public int getPricePerUnit() {
        return mPricePerUnit;
    }

    public void setPricePerUnit(int mPricePerUnit) {
        this.mPricePerUnit = mPricePerUnit;
    }

    public int getChapterPriceUnit() {
        return mChapterPriceUnit;
    }

    public void setChapterPriceUnit(int mChapterPriceUnit) {
        this.mChapterPriceUnit = mChapterPriceUnit;
    }

    public int getBookType() {
        return mBookType;
    }

    public void setBookType(int mBookType) {
        this.mBookType = mBookType;
    }

    public String getFullName() {
        return mFullName;
    }

    public void setFullName(String mFullName) {
        this.mFullName = mFullName;
    }

    public int getPromoType() {
        return mPromoType;
    }

    public void setPromoType(int mPromoType) {
        this.mPromoType = mPromoType;
    }

    public boolean isFree() {
        return mIsFree;
    }

    public void setIsFree(boolean mIsFree) {
        this.mIsFree = mIsFree;
    }

    public int getFeeUnit() {
        return mFeeUnit;
    }

    public void setFeeUnit(int mFeeUnit) {
        this.mFeeUnit = mFeeUnit;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        // Removes every carriage return and line feed, so "a\r\nb" becomes "ab". A null argument
        // throws, which json2Obj avoids because optString returns "" for a missing key.
        mDescription = mDescription.replaceAll("[\r\n]", "");
        this.mDescription = mDescription;
    }

    public int getLang() {
        return mLang;
    }

    public void setLang(int mLang) {
        this.mLang = mLang;
    }

    public String getPopularCount() {
        return mPopularCount;
    }

    public void setPopularCount(String mPopularCount) {
        this.mPopularCount = mPopularCount;
    }

    public String getCartoonTitle() {
        return mCartoonTitle;
    }

    public void setCartoonTitle(String mCartoonTitle) {
        this.mCartoonTitle = mCartoonTitle;
    }

    public CommentBean getComment() {
        return mComment;
    }

    public void setComment(CommentBean mComment) {
        this.mComment = mComment;
    }

    public UserLikeInfo getUserLikeInfo() {
        return mUserLikeInfo;
    }

    public void setUserLikeInfo(UserLikeInfo mUserLikeInfo) {
        this.mUserLikeInfo = mUserLikeInfo;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String mCategoryName) {
        this.mCategoryName = mCategoryName;
    }

    public String getWeeklyUpdate() {
        return mWeeklyUpdate;
    }

    public void setWeeklyUpdate(String mWeeklyUpdate) {
        this.mWeeklyUpdate = mWeeklyUpdate;
    }

    /**
     * Holds the is_like flag and the count read from "user_like_info".
     */
    public class UserLikeInfo implements Serializable {
        public static final long serialVersionUID = 1380504630427411832L;
        @SerializedName("is_like")
        public boolean isLike;
        @SerializedName("count")
        public int count;
    }
}
