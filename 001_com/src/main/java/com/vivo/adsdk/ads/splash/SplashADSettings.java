/*
 * Holds the options for a splash ad, each with a default that applies until its setter is called.
 * Show time and countdown time start at -1, the query and download timeouts start at 3000, and the
 * max load time and view height start at 0. The position ID is kept here and is also passed to the
 * superclass, together with a null first argument. Show time and countdown time are the only
 * linked fields, so the order of their setter calls matters.
 */
package com.vivo.adsdk.ads.splash;

import android.view.animation.Animation;

/**
 * Settings for a splash ad.
 */
public class SplashADSettings extends SplashADSettings2 {
    private Animation mShowAnimation;
    private Class<?> mTargetClass;
    /**
     * A value of -1 means unset, both here and for the countdown time below.
     */
    private int mAdShowTime = -1;
    private int mCountDownTime = -1;
    private boolean mCloseCurrentActiviyAfterSkip = false;
    private int mAdQueryTimeout = 3000;
    private int mAdDownloadMtTimeout = 3000;
    private int mMaxLoadTime = 0;
    private int mADViewHeight = 0;
    private String mPositionID;

    public SplashADSettings(String positionID) {
        super(null, positionID);
        mPositionID = positionID;
    }

    public String getPositionID() {
        return mPositionID;
    }

    public int getAdShowTime() {
        return mAdShowTime;
    }

    /**
     * Set the show time; the count down time follows it unless already set.
     * @param adShowTime
     */
    public void setAdShowTime(int adShowTime) {
        mAdShowTime = adShowTime;
        // The countdown copies the show time only while it is still negative. For example,
        // setAdShowTime(5) sets both to 5, and a later setAdShowTime(3) leaves the countdown at 5.
        // Calling setCountDownTime before setAdShowTime therefore keeps the countdown value that
        // was chosen.
        if (mCountDownTime < 0) {
            mCountDownTime = mAdShowTime;
        }
    }

    public int getCountDownTime() {
        return mCountDownTime;
    }

    public void setCountDownTime(int countDownTime) {
        mCountDownTime = countDownTime;
    }

    public Class<?> getTargetClass() {
        return mTargetClass;
    }

    public void setTargetClass(Class<?> targetClass) {
        mTargetClass = targetClass;
    }

    public boolean isCloseCurrentActiviyAfterSkip() {
        return mCloseCurrentActiviyAfterSkip;
    }

    public void setCloseCurrentActiviyAfterSkip(boolean closeCurrentActivityAfterSkip) {
        mCloseCurrentActiviyAfterSkip = closeCurrentActivityAfterSkip;
    }

    public Animation getShowAnimation() {
        return mShowAnimation;
    }

    public void setShowAnimation(Animation showAnimation) {
        mShowAnimation = showAnimation;
    }

    public int getAdQueryTimeout() {
        return mAdQueryTimeout;
    }

    public void setAdQueryTimeout(int adQueryTimeout) {
        mAdQueryTimeout = adQueryTimeout;
    }

    public int getAdDownloadMtTimeout() {
        return mAdDownloadMtTimeout;
    }

    public void setAdDownloadMtTimeout(int adDownloadMtTimeout) {
        mAdDownloadMtTimeout = adDownloadMtTimeout;
    }

    public int getMaxLoadTime() {
        return mMaxLoadTime;
    }

    public void setMaxLoadTime(int maxLoadTime) {
        mMaxLoadTime = maxLoadTime;
    }

    public void setADViewHeight(int adViewHeight) {
        mADViewHeight = adViewHeight;
    }

    public int getADViewHeight() {
        return mADViewHeight;
    }
}
