// Stand-in for the vivo app store's install service types (not on other devices): the apk to
// install.
package com.vivo.appstore.installserver;

public class ApkInfo {
    private String apkPath;

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }
}
