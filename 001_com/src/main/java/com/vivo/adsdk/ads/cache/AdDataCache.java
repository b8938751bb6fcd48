/*
 * Holds one process-wide set of ad data so separate components can hand it to each other: the ad
 * model and view, a cover bitmap, raw image bytes, a decoded bitmap and a bitmap list, plus ready
 * and displayed flags. The instance is created lazily with double-checked locking, and every
 * accessor just reads or replaces the field reference with no copying, checking or clearing, so
 * callers decide when values are set and reset.
 */
package com.vivo.adsdk.ads.cache;

import android.graphics.Bitmap;

import com.vivo.adsdk.common.adview.BaseAdView;
import com.vivo.adsdk.common.model.ADModel;

import java.util.List;

public class AdDataCache {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * partly built object.
     */
    private volatile static AdDataCache sInstance;

    private ADModel adModel = null;
    private BaseAdView adView = null;
    private Bitmap coverBitmap;
    private boolean ready = false;
    private byte[] imageData;
    private Bitmap bitmap;
    private List<Bitmap> bitmapList;
    /**
     * Volatile, unlike the other data fields, so a change made through setDisplayed on one thread
     * is visible to isDisplayed on any other.
     */
    private volatile boolean displayed = false;

    private AdDataCache() {
    }

    /**
     * 获取对象
     */
    public static AdDataCache getInstance() {
        if (sInstance == null) {
            synchronized (AdDataCache.class) {
                if (sInstance == null) {
                    sInstance = new AdDataCache();
                }
            }
        }
        return sInstance;
    }

    public BaseAdView getAdView() {
        return adView;
    }

    public void setAdView(BaseAdView adView) {
        this.adView = adView;
    }

    public Bitmap getCoverBitmap() {
        return coverBitmap;
    }

    public void setCoverBitmap(Bitmap coverBitmap) {
        this.coverBitmap = coverBitmap;
    }

    public ADModel getAdModel() {
        return adModel;
    }

    public void setAdModel(ADModel adModel) {
        this.adModel = adModel;
    }

    public boolean isDisplayed() {
        return displayed;
    }

    public void setDisplayed(boolean displayed) {
        this.displayed = displayed;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public List<Bitmap> getBitmapList() {
        return bitmapList;
    }

    public void setBitmapList(List<Bitmap> bitmapList) {
        this.bitmapList = bitmapList;
    }
}
