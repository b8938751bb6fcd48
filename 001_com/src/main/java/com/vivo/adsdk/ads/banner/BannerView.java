package com.vivo.adsdk.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * View that shows a banner ad.
 */
public class BannerView extends FrameLayout {
    private static final String TAG = BannerView.class.getCanonicalName();

    /**
     * Stays null until show() runs; each call to show() builds a fresh ad and adds its view again
     * without removing the earlier one.
     */
    private AbstractBannerAD mAbsBannerAD;

    /**
     * Collects settings from the fluent setters so they can be passed together when show() builds
     * the ad, so setters called after show() have no effect on the shown ad.
     */
    private BannerParams mBannerParams = new BannerParams();

    /**
     * Top right.
     */
    public static final int AD_TAG_LOCTION_TOP_RIGHT = 2;

    /**
     * BottomLeft
     */
    public static final int AD_TAG_LOCTION_BOTTOM_LEFT = 3;
    /**
     * Bottom right.
     */
    public static final int AD_TAG_LOCTION_BOTTOM_RIGHT = 4;

    /**
     * Top left.
     */
    public static final int AD_TAG_LOCTION_TOP_LEFT = 1;

    private static class BannerParams {

        private Activity activity;
        private String positionId;
        private BannerADListener listener;
        private boolean showClose = true;
        /**
         * Passed through as given; 0 when never set, and no range is checked here.
         */
        private int refreshInterval;
        /**
         * Left at 0 unless setAdTagLoction is called, which is none of the AD_TAG_LOCTION_*
         * values; 0 is passed through to the ad unchanged.
         */
        private int adTagLocation;

    }

    /**
     * BannerView constructor
     * @param activity
     * @param positionId
     * @param listener Banner ad listener {@link BannerADListener}
     */
    public BannerView(Activity activity, String positionId, BannerADListener listener) {
        super(activity);
        mBannerParams.activity = activity;
        mBannerParams.positionId = positionId;
        mBannerParams.listener = listener;
    }

    /**
     * Show the close button, default is true.
     * @param showClose
     * @return
     */
    public BannerView setShowClose(boolean showClose) {
        if (mBannerParams != null) {
            mBannerParams.showClose = showClose;
        }
        return this;
    }

    /**
     * Stores the refresh interval used when show() builds the ad; returns this so calls can be
     * chained.
     */
    public BannerView setRefresh(int refreshInterval) {
        if (mBannerParams != null) {
            mBannerParams.refreshInterval = refreshInterval;
        }
        return this;
    }

    /**
     * Show the Banner view
     */
    public void show() {
        if (mBannerParams != null) {
            mAbsBannerAD = new BannerADImpl(mBannerParams.activity, mBannerParams.positionId, mBannerParams.listener,
                    mBannerParams.showClose, mBannerParams.refreshInterval, mBannerParams.adTagLocation);
            // The ad view may be null, in which case nothing is added and the banner stays empty.
            if (mAbsBannerAD.getAdView() != null) {
                addView(mAbsBannerAD.getAdView());
            }
        }
    }

    /**
     * Set ad tag location {@link #AD_TAG_LOCTION_TOP_LEFT}
     * , {@link #AD_TAG_LOCTION_TOP_RIGHT}
     * , {@link #AD_TAG_LOCTION_BOTTOM_LEFT}
     * , {@link #AD_TAG_LOCTION_BOTTOM_RIGHT}
     * @param adTagLocation
     * @return
     */
    public BannerView setAdTagLoction(int adTagLocation) {
        if (mBannerParams != null) {
            mBannerParams.adTagLocation = adTagLocation;
        }
        return this;
    }

}
