/*
 * Plain holder for two version pairs, a numeric code and a name for a package and for a platform,
 * filled only through setters. The implicit default constructor leaves both codes at 0 and both
 * names null until set, and nothing here checks that a code matches its name.
 */
package com.vivo.adsdk.common.model;

public class HybridPlatformInfo {
    private int pkgVersionCode;
    private String mPkgVersionName;
    private int platformVersionCode;
    private String mPlatformVersionName;

    public int getPkgVersionCode() {
        return pkgVersionCode;
    }

    public String getPkgVersionName() {
        return mPkgVersionName;
    }

    public int getPlatformVersionCode() {
        return platformVersionCode;
    }

    public String getPlatformVersionName() {
        return mPlatformVersionName;
    }

    public void setPkgVersionCode(int versionCode) {
        pkgVersionCode = versionCode;
    }

    public void setPkgVersionName(String versionName) {
        mPkgVersionName = versionName;
    }

    public void setPlatformVersionCode(int versionCode) {
        platformVersionCode = versionCode;
    }

    public void setPlatformVersionName(String versionName) {
        mPlatformVersionName = versionName;
    }
}
