package com.torbedor.iReader.nativeBookStore.model;

import com.google.gson.annotations.SerializedName;

/** One chapter of a book's catalog; type is the row type of the list that shows it. */
public class ChapterBean extends LoadMoreBean {
    @SerializedName("id")
    public int mId;
    @SerializedName("name")
    public String mName;
    @SerializedName("word_count")
    public int mWordCount;
    @SerializedName("price")
    public double mPrice;
    public int type;
}
