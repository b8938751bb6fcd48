package com.torbedor.iReader.read.statistic.bean;

/**
 * One row of ReadCountDAO's readcount table: a chapter's read count data for a user and book.
 */
public class ReadCountInfo {
    public int mId;
    public int mType;
    public String mUserName;
    public int mBookId;
    public int mChapId;
    public int mChapWordCount;
    public String mData;
}
