/*
 * Describes one report URL with its type, level, scene and retry state. It is built one of two
 * ways: from a JSONObject through the no-argument constructor followed by jsonToReportUrl, or
 * directly from level, type, url and timestamp. Touch point, material ID, row ID, dislike,
 * subPuuid and the v-prefixed values change only through setters after either path.
 */
package com.vivo.adsdk.common.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class ADReportUrl implements Serializable {

    /** DEFAULT表示默认、TOPVIEW=1为贴片、INFOSTREAM=2为信息流*/
    public static final int MONITOR_SCENE_DEFAULT = 0;
    public static final int MONITOR_SCENE_TOPVIEW = 1;
    public static final int MONITOR_SCENE_INFOSTREAM = 2;
    public static final int MONITOR_SCENE_SPLASH_ONE = 3;
    public static final int MONITOR_SCENE_SPLASH_TWO = 4;

    /**
     * Stays 0 until setReportUrlRowID is called; neither constructor nor jsonToReportUrl sets it.
     */
    private int mReportUrlRowID = 0;

    private int mType;
    private int mLevel;
    private String mUrl = "";
    private long mTimestamp = 0;
    private int mRetryTime = 0;
    /**
     * Both start at -1.0f and change only through setTouchX and setTouchY.
     */
    private float mTouchX = -1.0f;  // 点击的x坐标
    private float mTouchY = -1.0f;  // 点击的y坐标
    private String topViewPart;
    private String materialId;
    private String dislike = "";
    /**
     * Starts as MONITOR_SCENE_DEFAULT. The level and type constructors leave it there; only
     * jsonToReportUrl or setScene change it.
     */
    private int mScene = MONITOR_SCENE_DEFAULT;
    private int mSdkTpe = 0;

    private int mReportFlag;
    private int vx = 0;
    private int ve = 0;
    private int vg = 0;
    private String vf;
    private String vd;
    private String subPuuid;

    public ADReportUrl() {

    }

    /**
     * Reads type, level, url, scene and sdkType, passing MONITOR_SCENE_DEFAULT and 0 as third
     * arguments for the last two. It then resets flag, retry count and timestamp to 0. Fields that
     * only setters change are left as they are, so calling it again on a used instance carries
     * them over.
     */
    public void jsonToReportUrl(JSONObject jsonObject) {
        mType = JsonParserUtil.getInt("type", jsonObject);
        mLevel = JsonParserUtil.getInt("level", jsonObject);
        mUrl = JsonParserUtil.getString("url", jsonObject);
        mScene = JsonParserUtil.getInt("scene", jsonObject, MONITOR_SCENE_DEFAULT);
        mSdkTpe = JsonParserUtil.getInt("sdkType", jsonObject, 0);
        mReportFlag = 0;
        mRetryTime = 0;
        mTimestamp = 0;
    }

    /**
     * Same as the full constructor with flag 0 and retry count 0.
     */
    public ADReportUrl(int level, int type, String url, long timestamp) {
        this(level, type, url, timestamp, 0, 0);
    }

    /**
     * Takes level before type, the reverse of the order jsonToReportUrl reads them. Swapped
     * arguments still compile but store the wrong values. Scene, sdkType and the touch point keep
     * their field defaults.
     */
    public ADReportUrl(int level, int type, String url, long timestamp, int flag, int retryTime) {
        mLevel = level;
        mType = type;
        mUrl = url;
        mTimestamp = timestamp;
        mReportFlag = flag;
        mRetryTime = retryTime;
    }

    public String getDislike() {
        return dislike;
    }

    public int getLevel() {
        return mLevel;
    }

    public String getMaterialId() {
        return materialId;
    }

    public int getReportFlag() {
        return mReportFlag;
    }

    public int getReportUrlRowID() {
        return mReportUrlRowID;
    }

    public int getRetryTime() {
        return mRetryTime;
    }

    public int getScene() {
        return mScene;
    }

    public int getSdkTpe() {
        return mSdkTpe;
    }

    public String getSubPuuid() {
        return subPuuid;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public String getTopViewPart() {
        return topViewPart;
    }

    public float getTouchX() {
        return mTouchX;
    }

    public float getTouchY() {
        return mTouchY;
    }

    public int getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getVd() {
        return vd;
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

    public int getVx() {
        return vx;
    }

    public void setDislike(String dislike) {
        this.dislike = dislike;
    }

    public void setLevel(int mLevel) {
        this.mLevel = mLevel;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setReportFlag(int mReportFlag) {
        this.mReportFlag = mReportFlag;
    }

    public void setReportUrlRowID(int mReportUrlRowID) {
        this.mReportUrlRowID = mReportUrlRowID;
    }

    public void setRetryTime(int mRetryTime) {
        this.mRetryTime = mRetryTime;
    }

    public void setScene(int mScene) {
        this.mScene = mScene;
    }

    public void setSdkTpe(int mSdkTpe) {
        this.mSdkTpe = mSdkTpe;
    }

    public void setSubPuuid(String subPuuid) {
        this.subPuuid = subPuuid;
    }

    public void setTimestamp(long mTimestamp) {
        this.mTimestamp = mTimestamp;
    }

    public void setTopViewPart(String topViewPart) {
        this.topViewPart = topViewPart;
    }

    public void setTouchX(float mTouchX) {
        this.mTouchX = mTouchX;
    }

    public void setTouchY(float mTouchY) {
        this.mTouchY = mTouchY;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public void setVd(String vd) {
        this.vd = vd;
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

    public void setVx(int vx) {
        this.vx = vx;
    }
}
