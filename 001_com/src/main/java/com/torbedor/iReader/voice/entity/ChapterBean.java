/*
 * Holds one audio chapter's identity, metadata and runtime playback, download and purchase state.
 * fastjson maps the server's program* keys onto the chapter fields and keeps fields marked
 * serialize = false out of JSON output. As a DownloadData, the bean is identified only by its book
 * id and chapter id. It reports purchase through isBuy and isFree, and download completion through
 * mStatus.
 */
package com.torbedor.iReader.voice.entity;

import android.os.Bundle;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.voice.down.DownloadStatus;

import java.io.Serializable;

import app.util2.StringUtil;

/**
 * packname com.torbedor.iReader.voice.entity
 * description: 章节对象
 */
public class ChapterBean extends DownloadData<ChapterBean> implements Serializable {

    public int mBookId;
    public String mBookName;

    @JSONField(name = "programId")
    public int mChapterId;

    @JSONField(name = "programName")
    public String mChapterName;

    @JSONField(name = "programSize")
    public String mSize;

    public int mType;
    public int mPosition;

    @JSONField(name = "programDuration")
    public int mDuration;

    public boolean canDownload = false;
    @JSONField(name = "quality")
    public int mQuality;
    public String mMediaUrl; // 播放地址
    public String mToken;
    public DownloadStatus mStatus;
    public String mFilePath; // 下载文件路径
    public int mProgress;//当前播放的进度
    @JSONField(serialize = false)
    public int mNextId; //下一章id
    public int mBufferingProgress;// 缓冲进度
    public int isBuy; //是否已购买(0：未购买，1：已购买)
    public int isFree; //是否免费
    public int isEnd; //缓存状态
    @JSONField(serialize = false)
    public boolean checkNet = true; //播放时是否检测网络

    @JSONField(serialize = false)
    public int seekBy; //播放中断网时记录当前秒数，用于后续续播

    public boolean needPlayFeeGuide;//播放此集需要费用

    @JSONField(serialize = false)
    public float percent; //已播放百分比
    @JSONField(serialize = false)
    public boolean playFree; //是否跳转试听（针对没有试听音频）
    @JSONField(serialize = false)
    public String preAudioUrl;//试听音频
    @JSONField(serialize = false)
    public int preAudioDuration;//试听音频时长
    @JSONField(serialize = false)
    public boolean isPreview;//试听章节

    /**
     * Copies twelve fields into a Bundle under keys equal to their field names. Status, size,
     * purchase flags, quality, progress and preview fields are not included, so a bean rebuilt
     * from this Bundle lacks them.
     */
    public Bundle bean2Bundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("mBookId", mBookId);
        bundle.putString("mBookName", mBookName);
        bundle.putInt("mChapterId", mChapterId);
        bundle.putString("mChapterName", mChapterName);
        bundle.putInt("mType", mType);
        bundle.putInt("mPosition", mPosition);
        bundle.putInt("mDuration", mDuration);
        bundle.putString("mMediaUrl", mMediaUrl);
        bundle.putString("mToken", mToken);
        bundle.putString("mFilePath", mFilePath);
        bundle.putInt("mBufferingProgress", mBufferingProgress);
        bundle.putInt("isEnd", isEnd);
        return bundle;
    }

    @Override
    public boolean checkEquals(ChapterBean bean) {
        // Identity is the book id and chapter id pair, and every other field is ignored. Two
        // copies of one chapter in different download or token states therefore match.
        return bean != null && mBookId == bean.mBookId && mChapterId == bean.mChapterId;
    }

    @Override
    public boolean checkEquals(String bookId, int chapterId) {
        // The book id is compared as text against String.valueOf(mBookId): "12" matches 12 but
        // "012" does not. A null or empty id returns false.
        return !StringUtil.isEmpty(bookId) && bookId.equals(String.valueOf(mBookId)) && chapterId == mChapterId;
    }

    /**
     * Same test as checkEquals(ChapterBean). As an overload taking a ChapterBean, it is chosen
     * only when the argument's static type is ChapterBean; calls made through Object use
     * Object.equals instead.
     */
    public boolean equals(ChapterBean bean) {
        return bean != null && bean.mBookId == mBookId && bean.mChapterId == mChapterId;
    }

    @Override
    public boolean checkEquals(int bookId, int chapterId) {
        return mBookId == bookId && mChapterId == chapterId;
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public String getBookId() {
        return String.valueOf(mBookId);
    }

    @Override
    public int getChapterId() {
        return mChapterId;
    }

    @Override
    public String getBookName() {
        return mBookName;
    }

    @Override
    public String getChapterName() {
        return mChapterName;
    }

    @Override
    public String getFileSize() {
        return mSize;
    }

    @Override
    public void setAsset(boolean isAlbumBought) {
        // Only isBuy is written, as 1 or 0; isFree keeps its value.
        isBuy = (isAlbumBought ? 1 : 0);
    }

    @Override
    public boolean isAsset() {
        // Either flag is enough: isBuy 0 with isFree 1 yields true.
        return isBuy == 1 || isFree == 1;
    }

    public boolean isDownloaded() {
        // A null mStatus, as left by setNeedsDownload, reads as not downloaded.
        return mStatus != null && mStatus.equals(DownloadStatus.FINISH);
    }

    /**
     * The format is chapterId_position_duration, so 5, 120 and 600 give "5_120_600". serialize =
     * false stops fastjson from writing the getter out as a property.
     */
    @JSONField(serialize = false)
    public String getReadPosition() {
        return mChapterId + "_" + mPosition + "_" + mDuration;
    }

    @Override
    public void setDownloaded() {
        mStatus = DownloadStatus.FINISH;
    }

    @Override
    public void setNeedsDownload() {
        mStatus = null;
    }
}
