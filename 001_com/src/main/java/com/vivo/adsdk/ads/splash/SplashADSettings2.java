package com.vivo.adsdk.ads.splash;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.vivo.adsdk.ads.AdPositionParams;

/**
 * Settings of a splash position (media and position ids, back url): the activity opened after
 * it, whether to close the current one on skip, show and count-down times (-1 = not set), the ad
 * view's height (0 = full), the media's logo shown under a full-screen ad, the media's own bottom
 * view (a view or a layout id, used when supported) and how long before the end the media is told
 * the ad is about to finish (pre-notify, ms; 0 = not told). The splash shows only in its
 * orientation (portrait unless set); a top-view splash (the ad running on into the media's first
 * screen) is asked for only when supported, with the media's user scene.
 */
public class SplashADSettings2 extends AdPositionParams {
    private Class<?> mTargetClass;
    private boolean mCloseCurrentActiviyAfterSkip;
    private int mAdShowTime = -1;
    private int mCountDownTime = -1;
    private int mADViewHeight;
    private Bitmap mLogoImgBitmap;
    private Drawable mLogoImgDrawable;
    private View mCustomView;
    private int mCustomViewRes;
    private boolean mSupportCustomView;
    private long mPreNotifyTime;
    private int mSplashOrientation = Configuration.ORIENTATION_PORTRAIT;
    private boolean mSupportTopView;
    private int mTopViewUserSence;

    public SplashADSettings2(String mediaId, String positionID) {
        super(mediaId, positionID);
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

    public void setCloseCurrentActiviyAfterSkip(boolean close) {
        mCloseCurrentActiviyAfterSkip = close;
    }

    public int getAdShowTime() {
        return mAdShowTime;
    }

    public void setAdShowTime(int adShowTime) {
        mAdShowTime = adShowTime;
    }

    public int getCountDownTime() {
        return mCountDownTime;
    }

    public void setCountDownTime(int countDownTime) {
        mCountDownTime = countDownTime;
    }

    public int getADViewHeight() {
        return mADViewHeight;
    }

    public void setADViewHeight(int adViewHeight) {
        mADViewHeight = adViewHeight;
    }

    public Bitmap getLogoImgBitmap() {
        return mLogoImgBitmap;
    }

    public void setLogoImgBitmap(Bitmap logoImgBitmap) {
        mLogoImgBitmap = logoImgBitmap;
    }

    public Drawable getLogoImgDrawable() {
        return mLogoImgDrawable;
    }

    public void setLogoImgDrawable(Drawable logoImgDrawable) {
        mLogoImgDrawable = logoImgDrawable;
    }

    public View getCustomView() {
        return mCustomView;
    }

    public void setCustomView(View customView) {
        mCustomView = customView;
    }

    public int getCustomViewRes() {
        return mCustomViewRes;
    }

    public void setCustomViewRes(int customViewRes) {
        mCustomViewRes = customViewRes;
    }

    public boolean isSupportCustomView() {
        return mSupportCustomView;
    }

    public void setSupportCustomView(boolean supportCustomView) {
        mSupportCustomView = supportCustomView;
    }

    public long getPreNotifyTime() {
        return mPreNotifyTime;
    }

    public void setPreNotifyTime(long preNotifyTime) {
        mPreNotifyTime = preNotifyTime;
    }

    public int getSplashOrientation() {
        return mSplashOrientation;
    }

    public void setSplashOrientation(int splashOrientation) {
        mSplashOrientation = splashOrientation;
    }

    public boolean isSupportTopView() {
        return mSupportTopView;
    }

    public void setSupportTopView(boolean supportTopView) {
        mSupportTopView = supportTopView;
    }

    public int getTopViewUserSence() {
        return mTopViewUserSence;
    }

    public void setTopViewUserSence(int topViewUserSence) {
        mTopViewUserSence = topViewUserSence;
    }
}
