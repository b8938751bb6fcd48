package com.torbedor.iReader.Plug.Search;

/**
 * A shelf book as a plugin's search sees it. mDownloadStatus: 1-3 downloading states, 4 done.
 */
public class LocalSearchBookInfo {

    public long mID;
    public String mBookName;
    public String mBookPath;
    public String mCoverPath;
    public String mBookAuth;
    public int mType;
    public int mBookId;
    public int mDownloadStatus;
    public float mDownloadPercent;
}
