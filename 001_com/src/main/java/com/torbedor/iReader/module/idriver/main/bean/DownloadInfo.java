package com.torbedor.iReader.module.idriver.main.bean;

/** State of one apk download as the main module reports it: status, bytes so far and total, fraction done (0..1). */
public class DownloadInfo {
    public int mStatus;
    public int mCurrSize;
    public int mTotalSize;
    public double mPercentage;
}
