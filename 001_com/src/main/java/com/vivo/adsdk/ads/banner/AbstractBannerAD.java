package com.vivo.adsdk.ads.banner;

import android.app.Activity;
import android.view.View;

import com.vivo.adsdk.ads.AdPositionParams;
import com.vivo.adsdk.ads.BaseAD;

/**
 * A banner ad of a position: the view BannerView shows (getAdView) and the ad behind it.
 */
public abstract class AbstractBannerAD extends BaseAD {
    protected final BannerADListener mBannerListener;

    public AbstractBannerAD(Activity activity, String positionId, BannerADListener listener) {
        super(activity, new AdPositionParams(null, positionId), listener);
        mBannerListener = listener;
    }

    public abstract View getAdView();
}
