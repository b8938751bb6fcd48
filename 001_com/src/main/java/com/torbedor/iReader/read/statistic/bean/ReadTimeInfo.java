package com.torbedor.iReader.read.statistic.bean;

/**
 * One row of ReadTimeDAO's readtime table: a day's (mFormatDate) reading data for a user and book.
 */
public class ReadTimeInfo {
    public int mId;
    public int mType;
    public String mUserName;
    public int mBookId;
    public String mFormatDate;
    public String mData;
}
