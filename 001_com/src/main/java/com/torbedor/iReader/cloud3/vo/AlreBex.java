/*
 * Describes a shelf book for BookEntry consumers, identified only by mBookId: equals and hashCode
 * both use just that id, so two entries with the same id are treated as one in sets and maps,
 * whatever their other fields hold. The name, file path and both pinyin forms are derived on first
 * use from mFileName, mResType, mEpubSerial and mBookId, then cached in fields that the setters
 * can overwrite.
 */
package com.torbedor.iReader.cloud3.vo;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.search.SearchLocalBookUtil;
import w8.CartoonBookUtil;
import com.torbedor.iReader.tools.FILE;

import java.io.Serializable;

import sync.BookEntry;

public class AlreBex extends BookEntry implements Serializable {
    public String mAuthor;
    public int mBookId;
    private String mBookName;
    public int mDownStatus = 0;
    public int mEpubSerial;
    public String mFileName;
    public String mFilePath;
    public int mIsAsset;
    public int mLastestCid;
    private String mPinYin;
    private String mPinYinAll;
    public int mRelEbkId;
    public int mResType;
    public int mStatus;
    public long mUpdateTime;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AlreBex alreBex = (AlreBex) o;

        if (mBookId != alreBex.mBookId) return false;

        return true;
    }

    @Override
    public String getBookName() {
        // A stored non-empty name wins; otherwise the name is built from mFileName through
        // FILE.getNameNoPostfix and PATH.getBookNameNoQuotation, then cached.
        if (mBookName == null || "".equals(mBookName))
            mBookName = PATH.getBookNameNoQuotation(FILE.getNameNoPostfix(mFileName));
        return mBookName;
    }

    @Override
    public String getFilePath() {
        // The path is chosen by type. Special cartoon types use the paint path keyed by book id
        // and mLastestCid. Serial epubs sit in a per-book directory, with ".epub" or ".ebk3"
        // renamed to ".zyepub", so "a.epub" becomes that directory + "a.zyepub". Everything else
        // goes under the general book directory.
        if (mFilePath == null || "".equals(mFilePath)) {
            if (CartoonBookUtil.isSpecialType(mResType)) {

                mFilePath = PATH.getPaintPath(String.valueOf(mBookId), String.valueOf(mLastestCid));
            } else if (isEpubSerial()) {
                mFilePath = PATH.getSerializedEpubBookDir(mBookId) + mFileName;
                if (mFilePath.endsWith(".epub")) {
                    mFilePath = mFilePath.replace(".epub", ".zyepub");
                }
                if (mFilePath.endsWith(".ebk3")) {
                    mFilePath = mFilePath.replace(".ebk3", ".zyepub");
                }
            } else {
                mFilePath = PATH.getBookDir() + mFileName;
            }
        }
        return mFilePath;
    }

    @Override
    public String getPinYin() {
        if (mPinYin == null || mPinYin.equals("")) {
            // The short pinyin is built from getBookName, so it may trigger the lazy name
            // derivation first.
            mPinYin = core.getPinYinStr(getBookName());
        }
        return mPinYin;
    }

    public String getPinYinALL() {
        // Any exception from SearchLocalBookUtil.getPinYin is swallowed, so this can return null
        // when nothing was cached or set.
        try {
            if (mPinYinAll == null || mPinYinAll.equals("")) {
                mPinYinAll = SearchLocalBookUtil.getPinYin(getBookName());
            }
        } catch (Exception e) {
        }
        return mPinYinAll;
    }

    @Override
    public String getBookId() {
        return String.valueOf(mBookId);
    }

    @Override
    public int hashCode() {
        // The id itself is the hash, which matches equals comparing only mBookId.
        return mBookId;
    }

    public boolean isEpubSerial() {
        return mEpubSerial == 1;
    }

    public void setBookName(String name) {
        mBookName = name;
    }

    public void setFilePath(String path) {
        mFilePath = path;
    }

    public void setPinYinAll(String str) {
        mPinYinAll = str;
    }
}
