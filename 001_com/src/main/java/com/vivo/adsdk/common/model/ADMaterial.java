/*
 * Holds the media details of one ad item, such as sizes, colors, duration, picture and zip data
 * and preload URLs. It is filled field by field through setters, not from JSON. Most material and
 * picture strings start as empty strings, while zipUrl, mFormat, bitrate and the color fields
 * start as null, so a caller must expect either depending on the field. Two checks come from
 * stored state: isGif reads the format text, and isVideo reads videoFlag alone.
 */
package com.vivo.adsdk.common.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ADMaterial implements Serializable {
    private int duration;
    /**
     * Kept apart from duration. No code here converts one into the other, so each must be set on
     * its own.
     */
    private int durationMS;
    private String bitrate;
    private int width;
    private int height;
    private String zipUrl;
    private List<String> zipUrls;
    private long mADID;
    private long size;
    private int playType;
    private String searchColor;
    private String sightColor;
    private String sightButtonText;
    private String statusBarColor;
    private String subFlag;
    private boolean previewImageFlag;

    /**
     * These seven start as "" so their getters return an empty string, not null, until a setter is
     * called. A setter can still store null.
     */
    private String mMaterialUUID = "";
    private String mMaterialTitle = "";
    private String mMaterialSummary = "";
    private String mMaterialDimensions = "";
    private String mPicName = "";
    private String mZipName = "";
    private String mPicUrl = "";

    /**
     * Starts as an empty list, so getPreloadUrls has a list to return even if setPreloadUrls is
     * never called. zipUrls has no such start and is null until setZipUrls.
     */
    private List<String> mPreloadUrls = new ArrayList<String>();
    private int materialLevel;
    private int mPicType;
    private boolean mFileExist;
    private String mFormat;
    private String mBackgroundColor;
    private boolean videoFlag = false; // 是否是视频广告，默认为false

    /**
     * Stores the format in lower case when it has text, so setFormat("GIF") keeps "gif".
     * TextUtils.isEmpty is true for null and "", so those two are kept as given and toLowerCase is
     * never called on null.
     */
    public void setFormat(String format) {
        mFormat = !TextUtils.isEmpty(format) ? format.toLowerCase() : format;
    }

    public long getADID() {
        return mADID;
    }

    public String getBackgroundColor() {
        return mBackgroundColor;
    }

    public String getBitrate() {
        return bitrate;
    }

    public int getDuration() {
        return duration;
    }

    public int getDurationMS() {
        return durationMS;
    }

    public boolean getFileExist() {
        return mFileExist;
    }

    public String getFormat() {
        return mFormat;
    }

    public int getHeight() {
        return height;
    }

    public String getMaterialDimensions() {
        return mMaterialDimensions;
    }

    public int getMaterialLevel() {
        return materialLevel;
    }

    public String getMaterialSummary() {
        return mMaterialSummary;
    }

    public String getMaterialTitle() {
        return mMaterialTitle;
    }

    public String getMaterialUUID() {
        return mMaterialUUID;
    }

    public String getPicName() {
        return mPicName;
    }

    public int getPicType() {
        return mPicType;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public int getPlayType() {
        return playType;
    }

    /**
     * Returns the stored list itself, so adding to or clearing the result changes this object's
     * list.
     */
    public List<String> getPreloadUrls() {
        return mPreloadUrls;
    }

    public boolean getPreviewImageFlag() {
        return previewImageFlag;
    }

    public String getSearchColor() {
        return searchColor;
    }

    public String getSightButtonText() {
        return sightButtonText;
    }

    public String getSightColor() {
        return sightColor;
    }

    public long getSize() {
        return size;
    }

    public String getStatusBarColor() {
        return statusBarColor;
    }

    public String getSubFlag() {
        return subFlag;
    }

    public boolean getVideoFlag() {
        return videoFlag;
    }

    public int getWidth() {
        return width;
    }

    public String getZipName() {
        return mZipName;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public List<String> getZipUrls() {
        return zipUrls;
    }

    /**
     * False when the format is null or empty. Otherwise the case-blind compare decides: "GIF"
     * stored as "gif" gives true, "jpg" gives false.
     */
    public boolean isGif() {
        return !TextUtils.isEmpty(mFormat) && mFormat.equalsIgnoreCase("gif");
    }

    /**
     * Depends only on videoFlag from setVideoFlag, not on mFormat. A material whose format is
     * "mp4" still reports false until the flag is set.
     */
    public boolean isVideo() {
        return getVideoFlag();
    }

    public void setADID(long mADID) {
        this.mADID = mADID;
    }

    public void setBackgroundColor(String mBackgroundColor) {
        this.mBackgroundColor = mBackgroundColor;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDurationMS(int durationMS) {
        this.durationMS = durationMS;
    }

    public void setFileExist(boolean mFileExist) {
        this.mFileExist = mFileExist;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMaterialDimensions(String mMaterialDimensions) {
        this.mMaterialDimensions = mMaterialDimensions;
    }

    public void setMaterialLevel(int materialLevel) {
        this.materialLevel = materialLevel;
    }

    public void setMaterialSummary(String mMaterialSummary) {
        this.mMaterialSummary = mMaterialSummary;
    }

    public void setMaterialTitle(String mMaterialTitle) {
        this.mMaterialTitle = mMaterialTitle;
    }

    public void setMaterialUUID(String mMaterialUUID) {
        this.mMaterialUUID = mMaterialUUID;
    }

    public void setPicName(String mPicName) {
        this.mPicName = mPicName;
    }

    public void setPicType(int mPicType) {
        this.mPicType = mPicType;
    }

    public void setPicUrl(String mPicUrl) {
        this.mPicUrl = mPicUrl;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    /**
     * Stores the given reference without copying it and accepts null; after setPreloadUrls(null),
     * getPreloadUrls returns null.
     */
    public void setPreloadUrls(List<String> mPreloadUrls) {
        this.mPreloadUrls = mPreloadUrls;
    }

    public void setPreviewImageFlag(boolean previewImageFlag) {
        this.previewImageFlag = previewImageFlag;
    }

    public void setSearchColor(String searchColor) {
        this.searchColor = searchColor;
    }

    public void setSightButtonText(String sightButtonText) {
        this.sightButtonText = sightButtonText;
    }

    public void setSightColor(String sightColor) {
        this.sightColor = sightColor;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStatusBarColor(String statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    public void setSubFlag(String subFlag) {
        this.subFlag = subFlag;
    }

    public void setVideoFlag(boolean videoFlag) {
        this.videoFlag = videoFlag;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setZipName(String mZipName) {
        this.mZipName = mZipName;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public void setZipUrls(List<String> zipUrls) {
        this.zipUrls = zipUrls;
    }

    /**
     * Prints the material and picture strings, preload URLs, level, file flag, format, playType
     * and duration. Sizes, colors, zip fields, mADID, durationMS, bitrate, subFlag, videoFlag and
     * previewImageFlag are left out.
     */
    @Override
    public String toString() {
        return "ADMaterial{" +
                "mMaterialUUID='" + mMaterialUUID + '\'' +
                ", mMaterialTitle='" + mMaterialTitle + '\'' +
                ", mMaterialSummary='" + mMaterialSummary + '\'' +
                ", mMaterialDimensions='" + mMaterialDimensions + '\'' +
                ", mPicName='" + mPicName + '\'' +
                ", mPicType=" + mPicType +
                ", mPicUrl='" + mPicUrl + '\'' +
                ", mPreloadUrls=" + mPreloadUrls +
                ", materialLevel=" + materialLevel +
                ", mFileExist=" + mFileExist +
                ", mFormat='" + mFormat + '\'' +
                ", playType=" + playType +
                ", duration=" + duration +
                '}';
    }
}
