/*
 * Holds one audio album as mapped from JSON by fastjson under the names in the JSONField
 * annotations, and exposes it through the DownloadData accessors so download lists can treat the
 * album as a single item. The chapter id is always 0, matching is by album id alone, and albums
 * sort newest timeStamp first.
 */
package com.torbedor.iReader.batch.model;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;

import app.util2.StringUtil;

public class VoiceAlbumInfo extends DownloadData<VoiceAlbumInfo> implements Comparable<VoiceAlbumInfo> {

    @JSONField(name = "id")
    public int mVoiceAlbumId;
    @JSONField(name = "name")
    public String mAlbumName;
    @JSONField(name = "coverSquare")
    public String mCoverPic;
    @JSONField(name = "cover")
    public String mPicUrl;
    @JSONField(name = "author")
    public String mAuthor;
    @JSONField(name = "speakerName")
    public String mPlayer;
    @JSONField(name = "speakerDesc")
    public String mSpeakerDesc;
    @JSONField(name = "programName")
    public String mProgramName;
    @JSONField(name = "issues")
    public String mTotalPrograms;
    @JSONField(name = "buyInfo")
    public String mBuyInfo;
    public long timeStamp;
    public long storageSpace;
    public int count;
    public String mAlbumType;

    /**
     * Builds a label with an author part ("作者：") and a performer part ("演播："), joined by two
     * spaces when both are present; with neither it returns an empty string.
     */
    public String getTingAuthor() {
        String str = "";
        if (!StringUtil.isEmpty(mAuthor) && !StringUtil.isNullOrEmpty(mPlayer)) {
            str = "作者：" + mAuthor + "  演播：" + mPlayer;
        } else if (!StringUtil.isNullOrEmpty(mAuthor)) {
            str = "作者：" + mAuthor;
        } else if (!StringUtil.isNullOrEmpty(mPlayer)) {
            str = "演播：" + mPlayer;
        }
        return str;
    }

    /**
     * Prefers the speaker description and falls back to the author name.
     */
    public String getAlbumSpeakerDesc() {
        String speaker = "";
        if (!StringUtil.isEmpty(mSpeakerDesc)) {
            speaker = mSpeakerDesc;
        } else if (!StringUtil.isNullOrEmpty(mAuthor)) {
            speaker = mAuthor;
        }
        return speaker;
    }

    @Override
    public String getBookId() {
        return String.valueOf(mVoiceAlbumId);
    }

    @Override
    public String getBookName() {
        return mAlbumName;
    }

    @Override
    public int getChapterId() {
        return 0;
    }

    @Override
    public String getChapterName() {
        return mProgramName;
    }

    @Override
    public int getType() {
        // An empty album type gives 0; a non-numeric one makes Integer.parseInt throw
        // NumberFormatException.
        return StringUtil.isNullOrEmpty(mAlbumType) ? 0 : Integer.parseInt(mAlbumType);
    }

    @Override
    public boolean checkEquals(String bookId, int chapterId) {
        // The chapter id is ignored; a book id of "12" matches album 12, but "012" does not
        // because the comparison is on strings.
        return !StringUtil.isNullOrEmpty(bookId) && bookId.equals(String.valueOf(mVoiceAlbumId));
    }

    @Override
    public boolean checkEquals(VoiceAlbumInfo data) {
        return data != null && data.mVoiceAlbumId == this.mVoiceAlbumId;
    }

    @Override
    public int compareTo(@NonNull VoiceAlbumInfo o) {
        if (o.timeStamp > this.timeStamp) {
            return 1;
        } else if (o.timeStamp == this.timeStamp) {
            return 0;
        } else {
            return -1;
        }
    }
}
