/*
 * Data holder for one report target: an action, a level, an SDK type, a URL, a uuid and the vg, ve
 * and vf values, each reached through a plain getter and setter.
 */
package com.vivo.adsdk.visiablereports;

public class ReportMode {

    private int mAction;

    /*监播等级。*/
    private int mLevel;

    /*SDK的类型。*/
    private int mSdkType;

    /*监播Url。*/
    private String mUrl = "";

    /**
     * mUrl starts as an empty string and vg and ve start at 0, but uuid and vf stay null until
     * they are set.
     */
    private String uuid;

    private int vg = 0;

    private int ve = 0;

    private String vf;

    public int getAction() {
        return mAction;
    }

    public int getLevel() {
        return mLevel;
    }

    public int getSdkType() {
        return mSdkType;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getUuid() {
        return uuid;
    }

    public int getVe() {
        return ve;
    }

    public String getVf() {
        return vf;
    }

    public int getVg() {
        return vg;
    }

    public void setAction(int action) {
        mAction = action;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public void setSdkType(int sdkType) {
        mSdkType = sdkType;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVe(int ve) {
        this.ve = ve;
    }

    public void setVf(String vf) {
        this.vf = vf;
    }

    public void setVg(int vg) {
        this.vg = vg;
    }

    /**
     * Only the level, action and URL appear here; uuid, vg, ve, vf and the SDK type are left out.
     */
    @Override
    public String toString() {
        return "Level : " + mLevel + "Action : " + mAction + " Url : " + mUrl;
    }
}
