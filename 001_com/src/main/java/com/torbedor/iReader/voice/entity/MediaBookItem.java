package com.torbedor.iReader.voice.entity;

/**
 * An audio book as the older version stored it (its book info file), read once to move it into
 * the album info of the batch download.
 */
public class MediaBookItem {
    public int mBookId;
    public String mBookName;
    public String mAuthor;
    public String mPlayer;
    public String mPicUrl;
    public int mChapterCount;
    public int mFreeChapterNum;
    /** Chapters on disk and the bytes they take. */
    public int count;
    public long storageSpace;
}
