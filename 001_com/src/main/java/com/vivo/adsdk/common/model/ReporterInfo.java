/*
 * Carries one pending report: its URL, storage row id, level, type, timestamp and retry count,
 * plus many optional context values (touch and ad-bounds coordinates, playback, download and UI
 * states) that callers set through plain setters. Instances sort by level through compareTo, so a
 * sorted list or priority queue of them yields the lowest level first. A weakly held listener lets
 * the code that completes a report signal success without this object keeping that listener alive.
 * Most int fields start at 0 (order starts at 1), mainToken and dislike start empty,
 * deeplinkResult starts as "0", and the remaining Strings are null until set.
 */
package com.vivo.adsdk.common.model;

import java.lang.ref.WeakReference;

public class ReporterInfo implements Comparable<ReporterInfo> {
    /**
     * Sort key used by compareTo; a smaller value comes first.
     */
    private int mLevel;
    private int mType;
    /**
     * 上报地址
     */
    private String mReportUrl;
    /**
     * 数据库中的主键
     */
    private int mReportUrlRowID;
    /**
     * 处理时间
     */
    private long mReportTimeStamp;
    /**
     * 处理次数
     */
    private int mRetryTime = 0;

    private float mTouchX = 0, mTouchY = 0;

    private String mainToken = "";

    /**
     * Held weakly so a registered listener can still be garbage collected; after that,
     * notifyPlatformAdShowSuc does nothing.
     */
    private WeakReference<OnPlatformAdShowReportSucListener> mListenerRef;

    /**
     * Replaces any earlier listener; passing null gives a reference with no target, which
     * notifyPlatformAdShowSuc treats the same as no listener at all.
     */
    public void setOnPlatformAdShowReportSucListener(OnPlatformAdShowReportSucListener listener) {
        mListenerRef = new WeakReference<>(listener);
    }

    /**
     * Does nothing if no listener was set or it has been collected; otherwise the callback runs
     * synchronously on the calling thread.
     */
    public void notifyPlatformAdShowSuc() {
        if (mListenerRef != null) {
            OnPlatformAdShowReportSucListener listener = mListenerRef.get();
            if (listener != null) {
                listener.onPlatformAdShowReportSuc();
            }
        }
    }

    public interface OnPlatformAdShowReportSucListener {
        void onPlatformAdShowReportSuc();
    }

    /**
     * Stamps the report with the current wall-clock time in milliseconds since the epoch, so two
     * infos built in the same millisecond share a timestamp.
     */
    public ReporterInfo(int level, int type, String url, int rowID) {
        this(level, type, url, rowID, System.currentTimeMillis());
    }

    /**
     * Lets the caller supply the timestamp instead of using now; retry count and every optional
     * field keep their defaults.
     */
    public ReporterInfo(int level, int type, String url, int rowID, long timeStamp) {
        mLevel = level;
        mType = type;
        mReportUrl = url;
        mReportUrlRowID = rowID;
        mReportTimeStamp = timeStamp;
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        this.mLevel = level;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public String getReportUrl() {
        return mReportUrl;
    }

    public void setReportUrl(String url) {
        this.mReportUrl = url;
    }

    public int getReportUrlRowID() {
        return mReportUrlRowID;
    }

    public void setReportUrlRowID(int rowID) {
        this.mReportUrlRowID = rowID;
    }

    public long getReportTimeStamp() {
        return mReportTimeStamp;
    }

    public void setReportTimeStamp(long timeStamp) {
        this.mReportTimeStamp = timeStamp;
    }

    public int getRetryTime() {
        return mRetryTime;
    }

    /**
     * Only stored here; nothing in this class increments it, so the code that retries a report
     * must raise it itself.
     */
    public void setRetryTime(int retryTime) {
        this.mRetryTime = retryTime;
    }

    public float getTouchX() {
        return mTouchX;
    }

    public void setTouchX(float mTouchX) {
        this.mTouchX = mTouchX;
    }

    public float getTouchY() {
        return mTouchY;
    }

    public void setTouchY(float mTouchY) {
        this.mTouchY = mTouchY;
    }

    public float getAdLeftTopX() {
        return adLeftTopX;
    }

    public void setAdLeftTopX(float adLeftTopX) {
        this.adLeftTopX = adLeftTopX;
    }

    public float getAdLeftTopY() {
        return adLeftTopY;
    }

    public void setAdLeftTopY(float adLeftTopY) {
        this.adLeftTopY = adLeftTopY;
    }

    /**
     * The adLeftTop and adRightBottom pairs are set independently; nothing here checks that they
     * form a rectangle or that the touch point lies inside it.
     */
    private float adLeftTopX = 0, adLeftTopY = 0;

    public float getAdRightBottomX() {
        return adRightBottomX;
    }

    public void setAdRightBottomX(float adRightBottomX) {
        this.adRightBottomX = adRightBottomX;
    }

    public float getAdRightBottomY() {
        return adRightBottomY;
    }

    public void setAdRightBottomY(float adRightBottomY) {
        this.adRightBottomY = adRightBottomY;
    }

    private float adRightBottomX = 0, adRightBottomY = 0;

    public float getRealX() {
        return realX;
    }

    public void setRealX(float realX) {
        this.realX = realX;
    }

    public float getRealY() {
        return realY;
    }

    public void setRealY(float realY) {
        this.realY = realY;
    }

    private float realX = 0, realY = 0;

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    private int playMode = 0;

    public int getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }

    private int playProgress = 0;

    public int getPlayDuration() {
        return playDuration;
    }

    public void setPlayDuration(int playDuration) {
        this.playDuration = playDuration;
    }

    private int playDuration = 0;

    public int getClickArea() {
        return clickArea;
    }

    public void setClickArea(int clickArea) {
        this.clickArea = clickArea;
    }

    /**
     * The default 0 is neither of the two codes listed in the comment.
     */
    private int clickArea = 0;//1位icon的点击、2为正文部分

    public int getLockscrnst() {
        return lockscrnst;
    }

    public void setLockscrnst(int lockscrnst) {
        this.lockscrnst = lockscrnst;
    }

    private int lockscrnst = 0;//锁屏状态 0：未锁屏 1：锁屏

    public int getScenes() {
        return scenes;
    }

    public void setScenes(int scenes) {
        this.scenes = scenes;
    }

    private int scenes = 0;//广告页场景 0：url类广告，下载广告 1：信息流

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Starts at 1 rather than 0, unlike the other codes here, so an unset value reads as the first
     * listed stage.
     */
    private int order = 1;//1:激活 2：安装 3：执行

    public int getBtnStatus() {
        return btnStatus;
    }

    public void setBtnStatus(int btnStatus) {
        this.btnStatus = btnStatus;
    }

    private int btnStatus = 0; //0：主文案 1：介入文案(点外部icon进来的)

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    private int downloadStatus = 0; // 0: 正常下载状态 1：暂停下载状态

    public int getDownloadSource() {
        return downloadSource;
    }

    public void setDownloadSource(int downloadSource) {
        this.downloadSource = downloadSource;
    }

    private int downloadSource = 0; // 0:通知栏点击开始 1:后台开始

    public int getAdStyle() {
        return adStyle;
    }

    public void setAdStyle(int adStyle) {
        this.adStyle = adStyle;
    }

    private int adStyle = 0; // 0:横版 1:竖版

    public String getDeeplinkResult() {
        return deeplinkResult;
    }

    public void setDeeplinkResult(String deeplinkResult) {
        this.deeplinkResult = deeplinkResult;
    }

    /**
     * Kept as a String code, so compare it with "1" or "2" as text, not as a number.
     */
    private String deeplinkResult = "0";//0:未知 1:唤起成功 2:唤起失败

    public String getDislike() {
        return dislike;
    }

    public void setDislike(String dislike) {
        this.dislike = dislike;
    }

    private String dislike = "";//dislike信息

    /**
     * Separate from the scenes field; setting one does not change the other.
     */
    private int mScene = 0;

    public int getScene() {
        return mScene;
    }

    public void setScene(int scene) {
        mScene = scene;
    }

    public String getMainToken() {
        return mainToken;
    }

    public void setMainToken(String mainToken) {
        this.mainToken = mainToken;
    }

    private int actionButtonType;
    private int isUsingDefaultActionButton;

    private int vx = 0;
    private String vf;
    private int ve = 0;
    private String vd;
    private int vg = 0;

    public String getVf() {
        return vf;
    }

    public void setVf(String vf) {
        this.vf = vf;
    }

    public int getVg() {
        return vg;
    }

    public void setVg(int vg) {
        this.vg = vg;
    }

    public int getScrStatus() {
        return scrStatus;
    }

    public void setScrStatus(int scrStatus) {
        this.scrStatus = scrStatus;
    }

    /**
     * Independent of lockscrnst even though both carry the same comment; each getter returns only
     * its own field.
     */
    private int scrStatus;//锁屏状态

    public String getVd() {
        return vd;
    }

    public void setVd(String vd) {
        this.vd = vd;
    }

    public int getVe() {
        return ve;
    }

    public void setVe(int ve) {
        this.ve = ve;
    }

    public int getVx() {
        return vx;
    }

    public void setVx(int vx) {
        this.vx = vx;
    }

    public int getViewStatus() {
        return viewStatus;
    }

    public void setViewStatus(int viewStatus) {
        this.viewStatus = viewStatus;
    }

    private int viewStatus;//视频浮层打开状态/关闭状态

    public String getSubPuuid() {
        return subPuuid;
    }

    public void setSubPuuid(String subPuuid) {
        this.subPuuid = subPuuid;
    }

    private String subPuuid;//二级uuid

    public int getActionButtonType() {
        return actionButtonType;
    }

    public void setActionButtonType(int actionButtonType) {
        this.actionButtonType = actionButtonType;
    }

    /**
     * Returns the stored int rather than a boolean, so callers must compare it numerically.
     */
    public int isUsingDefaultActionButton() {
        return isUsingDefaultActionButton;
    }

    public void setUsingDefaultActionButton(int usingDefaultActionButton) {
        isUsingDefaultActionButton = usingDefaultActionButton;
    }

    /**
     * Both codes are Strings, matching the String type of topViewPart.
     */
    public static final String TOPVIEW_SCREEN = "1";
    public static final String TOPVIEW_INFO_STREAM = "2";

    public String getTopViewPart() {
        return topViewPart;
    }

    public void setTopViewPart(String topViewPart) {
        this.topViewPart = topViewPart;
    }

    private String topViewPart;

    private String materialId;

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    /**
     * Prints only the core report fields; the optional context values set later are left out of
     * the text.
     */
    @Override
    public String toString() {
        return "ReporterInfo{" +
                "mLevel=" + mLevel +
                ", mType=" + mType +
                ", mReportUrl='" + mReportUrl + '\'' +
                ", mReportUrlRowID=" + mReportUrlRowID +
                ", mReportTimeStamp=" + mReportTimeStamp +
                ", mRetryTime=" + mRetryTime +
                ", mTouchX=" + mTouchX +
                ", mTouchY=" + mTouchY +
                '}';
    }

    /**
     * Orders by level ascending: level 1 against level 3 returns 1 - 3 = -2, so the level-1 info
     * sorts first. Equal levels compare as 0 whatever the other fields hold.
     */
    @Override
    public int compareTo(ReporterInfo another) {
        return this.getLevel() - another.getLevel();
    }
}
