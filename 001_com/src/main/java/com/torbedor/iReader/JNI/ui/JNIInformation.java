package com.torbedor.iReader.JNI.ui;

/** What the info bar shows for the current page. */
public class JNIInformation {
    public String mBookName;
    public String mChapName;
    public int mPageIndex;
    public int mPageCount;
    public float mReadPercent;
    public float mPowerPercent;
    public String mIdeaCount;
    public int mPageColor;
}
