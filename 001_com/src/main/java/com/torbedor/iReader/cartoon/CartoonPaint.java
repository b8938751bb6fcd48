/*
 * Describes one downloadable chapter (paint) of a cartoon and maps it onto the generic
 * DownloadData accessors: the cartoon id serves as the book id and the paint id as the chapter id.
 * Download state lives in mStatus, where FINISH means downloaded and null means a download is
 * needed. initPaintStatus checks for the local file and, when it is absent, loads a download URL
 * from the task record store; isCanDownload then reports whether a URL was found.
 */
package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.voice.down.DownloadStatus;

import java.io.Serializable;

import x8.TaskRecordStore;
import app.util2.StringUtil;

public class CartoonPaint extends DownloadData<CartoonPaint> implements Serializable {

    public static final int PAINT_STATUS_HAVA = 1;
    public static final int PAINT_STATUS_DOWNLOAD = 2;

    public String mCartoonId;
    public int mPaintId;
    public String mHeadURL;
    public String mPaintName;
    public int mPaintSize;
    public boolean isSelected;
    public DownloadStatus mStatus;
    public String mCartoonName;

    public double mProgress;

    public boolean isFree;
    public boolean isBuy;

    public CartoonPaint(String cartoonId, int paintId, String paintName, int paintSize) {
        this.mPaintId = paintId;
        this.mCartoonId = cartoonId;
        mPaintName = paintName;
        mPaintSize = paintSize;
    }

    @Override
    public boolean isAsset() {
        // A free chapter counts as an asset whatever isBuy holds, so setAsset(false) cannot make
        // it a non-asset.
        return isFree || isBuy;
    }

    @Override
    public void setAsset(boolean isAsset) {
        this.isBuy = isAsset;
    }

    @Override
    public void setDownloaded() {
        this.mStatus = DownloadStatus.FINISH;
    }

    @Override
    public void setNeedsDownload() {
        this.mStatus = null;
    }

    public boolean isDownloaded() {
        return mStatus != null && mStatus.equals(DownloadStatus.FINISH);
    }

    public boolean isCanDownload() {
        return !StringUtil.isEmpty(mHeadURL);
    }

    public boolean initPaintStatus() {
        // The URL and progress are cleared first, so a paint whose file already exists ends with
        // an empty URL and isCanDownload false.
        mHeadURL = "";
        mProgress = 0;
        boolean isExist = FILE.isExist(PATH.getPaintPath(mCartoonId, String.valueOf(mPaintId)));
        if (!isExist) {
            mHeadURL = TaskRecordStore.getInstance().getRecord(mCartoonId, mPaintId);
        }
        return isExist;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getBookId() {
        return mCartoonId;
    }

    @Override
    public String getBookName() {
        return mCartoonName;
    }

    @Override
    public int getChapterId() {
        return mPaintId;
    }

    @Override
    public String getChapterName() {
        return mPaintName;
    }

    @Override
    public String getFileSize() {
        return String.valueOf(mPaintSize);
    }

    @Override
    public boolean checkEquals(CartoonPaint obj) {
        boolean equals = false;
        if (obj == null) {
            equals = false;
        } else {
            // Matches on both the cartoon id and the paint id.
            equals = mPaintId == obj.mPaintId
                    && (mCartoonId == null ? obj.mCartoonId == null : mCartoonId.equals(obj.mCartoonId));
        }
        return equals;
    }

    @Override
    public boolean checkEquals(String bookId, int chapterId) {
        // Empty or null ids never match. A non-empty id requires mCartoonId to be non-null, since
        // it is dereferenced below.
        if (StringUtil.isEmpty(bookId)) {
            return false;
        }
        return mCartoonId.equals(bookId)
                && chapterId == mPaintId;
    }

    @Override
    public boolean checkEquals(int bookId, int chapterId) {
        // Compares the decimal text of bookId with the stored id, so 42 matches "42" but not
        // "042".
        return (mCartoonId.equals(String.valueOf(bookId))
                && chapterId == mPaintId);
    }

}
