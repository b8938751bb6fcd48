package com.torbedor.iReader.batch.model;

/** One program of an audio album as the older cache stored it (its chapter list file). */
public class ClubAudioItem {
    public int mAudioId;
    public String mAudioName;
    public int mDuration;
    public boolean mIsFree;
    public long mSize;
}
