/*
 * Holds one local book file's record: path, size, time, numeric book type, pinyin key, list row
 * kind, and selection, upload and import flags. The fastjson annotations leave only mName in JSON
 * output, under "name", while Java serialization drops the transient row, selection and sent,
 * server and import flags. updateFile sets the path and derives the bare name and pinyin from it,
 * and the is* checks compare mBookType against fixed type codes.
 */
package com.torbedor.iReader.local.fileindex;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.io.Serializable;

import bookfile.BookFileInfo;

public final class FileIndexItem implements Serializable, BookFileInfo {
    @JSONField(serialize = false)
    private static final long serialVersionUID = 6684529284334181044L;

    /**
     * The only field written to JSON; every other field and getter is excluded from it.
     */
    @JSONField(name = "name")
    public String mName;  // 文件名称

    @JSONField(serialize = false)
    public long mCreateTime; // 时间

    @JSONField(serialize = false)
    public long mFileSize;   // 大小

    @JSONField(serialize = false)
    public String mFilePath = ""; // 文件路径

    /**
     * Transient, so after Java deserialization it falls back to 0 (UI_TYPE_CONTENT) rather than
     * keeping a title row's type.
     */
    @JSONField(serialize = false)
    public transient int mUIType = UI_TYPE_CONTENT; // UI类型 (标题/内容)

    @JSONField(serialize = false)
    public transient String mFileName;

    @JSONField(serialize = false)
    public transient char mTitle;

    @JSONField(serialize = false)
    public transient boolean mSelect; // 是否被选中

    @JSONField(serialize = false)
    public String mPY; // 拼音

    @JSONField(serialize = false)
    public int mBookType; // 书籍类型

    @JSONField(serialize = false)
    public int mUploadStatus;

    @JSONField(serialize = false)
    public long mTotalSize;

    @JSONField(serialize = false)
    public long mUploadSize;

    @JSONField(serialize = false)
    public transient boolean mIsSended;

    @JSONField(serialize = false)
    public transient boolean mIsInServer;

    @JSONField(serialize = false)
    public transient boolean mIsImport;


    @JSONField(serialize = false)
    public static final transient int UI_TYPE_CONTENT = 0;
    @JSONField(serialize = false)
    public static final transient int UI_TYPE_TITLE = 1;

    public FileIndexItem() {
    }

    @JSONField(serialize = false)
    public File getFile() {
        // For a .zyepub path the containing directory is returned, e.g. "/a/b/x.zyepub" gives
        // "/a/b".
        if (mFilePath.endsWith(".zyepub")) {
            File file = new File(mFilePath);
            return file.getParentFile();
        }else {
            return new File(mFilePath);
        }
    }

    public String getFileType() {
        if (!TextUtils.isEmpty(mFilePath)) {
            // Takes the text after the last dot and uppercases it, e.g. "/a/x.txt" gives "TXT";
            // with no dot, lastIndexOf gives -1, so the whole path is uppercased.
            return mFilePath.substring(mFilePath.lastIndexOf(".") + 1).toUpperCase();
        }
        return "";
    }

    @JSONField(serialize = false)
    public void updateFile(File f) {
        // A null file leaves every field unchanged.
        if (f == null) {
            return;
        }
        // If any step throws, the steps before it have already run, so mFilePath may be new while
        // mPY is stale; the error is only logged.
        try {
            mFilePath = f.getAbsolutePath();
            mFileName = FILE.getNameNoPostfix(mFilePath);
            mPY = core.getPinYinStr(mFileName);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    @Override
    @JSONField(serialize = false)
    public String getAbsolutePath() {
        return mFilePath;
    }

    @Override
    @JSONField(serialize = false)
    public int getBookType() {
        return mBookType;
    }

    @JSONField(serialize = false)
    public String getDirName() {
        // Keeps the trailing slash, e.g. "/a/b/c.txt" gives "/a/b/"; a path with no slash gives
        // "".
        return mFilePath.substring(0, mFilePath.lastIndexOf("/") + 1);
    }

    @Override
    @JSONField(serialize = false)
    public String getFullPath() {
        return mFilePath;
    }

    @JSONField(serialize = false)
    public int getViewMode() {
        // Returns the book type code itself; there is no separate view-mode field.
        return mBookType;
    }

    @Override
    @JSONField(serialize = false)
    public boolean isCHM() {
        return mBookType == 3;
    }

    @Override
    @JSONField(serialize = false)
    public boolean isHTML() {
        return mBookType == 4;
    }

    @Override
    @JSONField(serialize = false)
    public boolean isHWN() {
        return mBookType == 29;
    }

    @JSONField(serialize = false)
    public boolean isImport() {
        return mIsImport;
    }

    @Override
    @JSONField(serialize = false)
    public boolean isOffice() {
        // True for each code from 14 through 22 inclusive.
        return mBookType == 14 || mBookType == 15
                || mBookType == 16 || mBookType == 17
                || mBookType == 18 || mBookType == 19
                || mBookType == 20 || mBookType == 21
                || mBookType == 22;
    }

    @Override
    @JSONField(serialize = false)
    public boolean isPDF() {
        return mBookType == 12;
    }

    @JSONField(serialize = false)
    public boolean isTitle() {
        return mUIType == UI_TYPE_TITLE;
    }
}
