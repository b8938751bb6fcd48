/*
 * Book share request on top of the link request that adds author, id, an optional local file path,
 * and flags that start out true.
 */
package com.torbedor.iReader.Platform.Share;

import android.graphics.Bitmap;

import com.torbedor.iReader.tools.FILE;

import app.util2.StringUtil;

public class MessageReqBook extends MessageReqLink {
    public String mBookName;
    public String mAuthor;
    public int mBookId;
    public String mFilePath;
    public boolean mIsContainInvite = true;
    public boolean mIsContainCopyLink = true;

    public MessageReqBook(String title, String content, String summary, String pos, String msgType, String imageUrl, String targetUrl, String filePath) {
        super(title, content, summary, pos, msgType, imageUrl, targetUrl);
        mFilePath = filePath;
    }

    @Override
    public Bitmap getImage() {
        return super.getImage();
    }

    /**
     * False for an empty path. Otherwise it reports whether the file exists on disk.
     */
    public boolean hasFile() {
        if (StringUtil.isEmpty(mFilePath))
            return false;
        return FILE.isExist(mFilePath);
    }
}
