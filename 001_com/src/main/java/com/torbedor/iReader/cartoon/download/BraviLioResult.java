package com.torbedor.iReader.cartoon.download;

import android.graphics.Bitmap;

import com.torbedor.iReader.core.download.DOWNLOAD_INFO;

/**
 * What a comic download or page load reports back: the comic and chapter, with the download
 * state of the chapter, or the decoded page (or the DRM error that stopped it).
 */
public class BraviLioResult {
    public String mCartoonId;
    public int mPaintId;
    public int mPageIndex;
    public DOWNLOAD_INFO mDOWNLOAD_INFO;
    public Bitmap mBitmap;
    public int mCode;
    public String mErrorStr;
    public int mStatus;

    public BraviLioResult(String cartoonId, int paintId, DOWNLOAD_INFO info) {
        mCartoonId = cartoonId;
        mPaintId = paintId;
        mDOWNLOAD_INFO = info;
    }

    public BraviLioResult(String cartoonId, int paintId, int pageIndex) {
        mCartoonId = cartoonId;
        mPaintId = paintId;
        mPageIndex = pageIndex;
    }
}
