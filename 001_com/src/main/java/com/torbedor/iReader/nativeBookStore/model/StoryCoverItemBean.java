package com.torbedor.iReader.nativeBookStore.model;

/** A chat story shown as a cover in the story list. */
public class StoryCoverItemBean extends BasePageInfoBean {
    public String mId;
    public String mName;
    public String mAuthor;
    public String mDes;
    public String mSmallImageUrl;
    public String mNormalImageUrl;
    public int mChapterCount;
    public int mReadUV;
    public int mCommentNum;
    public int mLikeNum;
    public boolean mIsVote;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public void setAuthor(String author) {
        mAuthor = author;
    }

    public String getDes() {
        return mDes;
    }

    public void setDes(String des) {
        mDes = des;
    }

    public String getSmallImageUrl() {
        return mSmallImageUrl;
    }

    public void setSmallImageUrl(String url) {
        mSmallImageUrl = url;
    }

    public String getNormalImageUrl() {
        return mNormalImageUrl;
    }

    public void setNormalImageUrl(String url) {
        mNormalImageUrl = url;
    }

    public int getChapterCount() {
        return mChapterCount;
    }

    public void setChapterCount(int count) {
        mChapterCount = count;
    }

    public int getReadUV() {
        return mReadUV;
    }

    public void setReadUV(int readUV) {
        mReadUV = readUV;
    }

    public int getCommentNum() {
        return mCommentNum;
    }

    public void setCommentNum(int num) {
        mCommentNum = num;
    }

    public int getLikeNum() {
        return mLikeNum;
    }

    public void setLikeNum(int num) {
        mLikeNum = num;
    }

    public boolean isVote() {
        return mIsVote;
    }

    public void setIsVote(boolean vote) {
        mIsVote = vote;
    }
}
