// Stand-in for the part of the vivo push SDK the project lacks: an app registered for push.
package com.vivo.push.data.app.model;

public class AppInfo {
    private final String appKey;
    private final String appPkgname;
    private final String appVersion;
    private final int sdkVersion;

    public AppInfo(String appKey, String appPkgname, String appVersion, int sdkVersion) {
        this.appKey = appKey;
        this.appPkgname = appPkgname;
        this.appVersion = appVersion;
        this.sdkVersion = sdkVersion;
    }

    public String getAppKey() { return appKey; }
    public String getAppPkgname() { return appPkgname; }
    public String getAppVersion() { return appVersion; }
    public int getSdkVersion() { return sdkVersion; }
}
