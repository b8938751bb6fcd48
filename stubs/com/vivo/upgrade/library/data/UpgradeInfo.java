// Stand-in for the part of the vivo upgrade SDK the project lacks: the upgrade check's answer as
// UpgradeInfoParser fills it (state 200 no newer version, 210 a newer one, 300 the check failed).
package com.vivo.upgrade.library.data;

public class UpgradeInfo {
    public int state;
    public String message;
    public String pkgName;
    public int versionCode;
    public String versionName;
    public String downloadUrl;
    public int apkSize;
    /** SHA-256 of the apk. */
    public String apkSha256;
    /** MD5 of the apk. */
    public String md5;
    public int level;
    public int allowSiUpdate;
    public String notifyContent;
    public long protocolCode;
    public String protocolContent;
    public String protocolTitle;
    public String protocolUrl;
}
