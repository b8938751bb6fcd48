package com.torbedor.iReader.batch.model;

/** An audio album as the older cache stored it (its info file); AlbumCacheImpl migrates it to VoiceAlbumInfo. */
public class ClubAlbumItem {
    public int mAlbumId;
    public String mAlbumName;
    public int mAudioMaxCount;
    public String mPicUrl;
    public String mPlayer;
    public String mCoverPic;
    /** Chapters found on disk and the bytes they take, filled while listing the cache. */
    public int count;
    public long storageSpace;
}
