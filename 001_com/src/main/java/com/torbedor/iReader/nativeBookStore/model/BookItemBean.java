/*
 * Compact book record filled either by Gson through the @SerializedName keys or by the two parse
 * methods, which read the same keys from raw text or a JSONObject. parse(String) only builds the
 * JSONObject and hands off to parse(JSONObject). Both return null instead of throwing when
 * anything fails. isCartoon decides from the numeric type.
 */
package com.torbedor.iReader.nativeBookStore.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import w8.CartoonBookUtil;

public class BookItemBean {
    /**
     * 书籍Id
     */
    @SerializedName("id")
    public String bookId;

    /**
     * 书的名字
     */
    @SerializedName("name")
    public String bookName;

    /**
     * 书籍封面链接
     */
    @SerializedName("cover")
    public String coverUrl;
    /**
     * 书籍作者名称
     */
    @SerializedName("author")
    public String author;
    /**
     * 书的描述
     */
    @SerializedName("description")
    public String description;
    /**
     * 书的人气(多少人读)
     */
    @SerializedName("popular_count")
    public String popularCount = "";
    /**
     * 人气的展示类型
     */
    @SerializedName("popular_count_show")
    public int showPopularCount;
    /**
     * 书籍评分
     */
    @SerializedName("score")
    public float mScore;
    /**
     * 书籍类型
     */
    @SerializedName("type")
    public int type;

    /**
     * Filled from the "corner" key, like BookExt's corner type.
     */
    @SerializedName("corner")
    public int mCornerType;

    @SerializedName("is_kr_forbid")
    public boolean mIsKrForbid;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        // Turns each CRLF pair into a single \n but leaves a lone \r or \n alone, unlike BookExt,
        // which strips all line breaks; "a\r\nb" becomes "a\nb". A null argument throws.
        this.description = description.replaceAll("\r\n", "\n");
    }

    public String getPopularCount() {
        return popularCount;
    }

    public void setPopularCount(String popularCount) {
        this.popularCount = popularCount;
    }

    public float getScore() {
        return mScore;
    }

    public void setScore(float score) {
        mScore = score;
    }

    public int getShowPopularCount() {
        return showPopularCount;
    }

    public void setShowPopularCount(int showPopularCount) {
        this.showPopularCount = showPopularCount;
    }

    public int getCornerType() {
        return mCornerType;
    }

    public void setCornerType(int cornerType) {
        this.mCornerType = cornerType;
    }

    public boolean isKrForbid() {
        return mIsKrForbid;
    }

    public void setKrForbid(boolean isKrForbid) {
        this.mIsKrForbid = isKrForbid;
    }

    /**
     * Returns null for unparsable text after printing the stack trace, so callers must check the
     * result.
     */
    public static BookItemBean parse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            return parse(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Missing keys give "" for strings, 0 for numbers and false for is_kr_forbid. showPopularCount
     * is not read here, so it stays 0 on this path.
     */
    public static BookItemBean parse(JSONObject json) {
        try {
            BookItemBean bookItemBean = new BookItemBean();
            bookItemBean.setBookId(json.optString("id"));
            bookItemBean.setBookName(json.optString("name"));
            bookItemBean.setAuthor(json.optString("author"));
            bookItemBean.setDescription(json.optString("description"));
            bookItemBean.setCoverUrl(json.optString("cover"));
            bookItemBean.setCornerType(json.optInt("corner"));
            bookItemBean.setKrForbid(json.optBoolean("is_kr_forbid"));
            // Halves the score as BookEntity does, so 8.0 becomes 4.0; a missing score yields NaN.
            bookItemBean.setScore((float) (json.optDouble("score") / 2));
            bookItemBean.setType(json.optInt("type"));
            // Overwrites the "" default with optString's result, which is also "" when the key is
            // absent.
            bookItemBean.setPopularCount(json.optString("popular_count"));
            return bookItemBean;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Passes the raw type to CartoonBookUtil, whereas BookEntity passes the whole entity.
     */
    public boolean isCartoon() {
        return CartoonBookUtil.isSpecialType(type);
    }
}
