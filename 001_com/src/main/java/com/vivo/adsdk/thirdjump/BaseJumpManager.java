package com.vivo.adsdk.thirdjump;

import android.content.Context;

import com.vivo.adsdk.ads.banner.BannerADListener;

/**
 * Entry point for handling ad clicks. The overloads differ only in whether a banner listener and a
 * press timestamp are supplied.
 */
public abstract class BaseJumpManager {
    public static final String TAG = "BaseJumpManager";

    /**
     * Returns the default implementation of BaseJumpManager.
     * @return the shared DefaultJumpManager instance
     */
    public static BaseJumpManager getInstance() {
        // Every caller gets the same DefaultJumpManager, so state stored by one click is visible
        // to the next.
        return DefaultJumpManager.getSharedInstance();
    }

    /**
     * Handles an ad click.
     * @param context context used to handle the click.
     * @param admodel String converted from ADModel.
     */
    public abstract void onAdClick(Context context, String admodel);

    /**
     * Handles an ad click.
     * @param context context used to handle the click.
     * @param admodel String admodel
     * @param downTimeStamp Use System.currentTimeMillis() to get the current timestamp
     */
    public abstract void onAdClick(Context context, String admodel, long downTimeStamp);

    /**
     * Handles an ad click with a banner listener.
     * @param context context used to handle the click.
     * @param admodel String admodel
     */
    public abstract void onAdClick(Context context, String admodel, BannerADListener listener);

    /**
     * Handles an ad click with a banner listener.
     * @param context context used to handle the click.
     * @param admodel String converted from ADModel.
     * @param downTimeStamp Use System.currentTimeMillis() to get the current timestamp
     */
    public abstract void onAdClick(Context context, String admodel, BannerADListener listener, long downTimeStamp);

}
