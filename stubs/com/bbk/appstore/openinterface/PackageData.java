// Stand-in for the app store's package record (com.bbk.appstore.openinterface.PackageData):
// the app an ad asks the store to download.
package com.bbk.appstore.openinterface;

import java.util.HashMap;

public class PackageData {
    public long mId;
    public String mTitleZh;
    public String mDownloadUrl;
    public String mPackageName;
    public String mIconUrl;
    public long mTotalSize;
    public int mVersionCode;
    public String mVersionName;
    public int mOffical;
    public String mTitleEn;
    public int mScore;
    public int mRatersCount;
    public String mModuleId;
    public HashMap<String, String> mThirdParams = new HashMap<>();
}
