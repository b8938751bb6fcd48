package com.vivo.adsdk.ads.natived;

import android.app.Activity;

import com.vivo.adsdk.ads.AdError;
import com.vivo.adsdk.ads.BaseAD;
import com.vivo.adsdk.common.model.ADModel;

import java.util.List;

/**
 * A native (feed stream, ad type 1) ad: start asks the ad service for the position's ads; the
 * first one becomes this ad's model and the list goes to onModelsLoaded; a failure or no ad goes
 * to the listener's onNoAD. A click on the ad opens its deep link (or its fallback).
 */
abstract class NativeAdBase extends BaseAD {
    protected NativeADListener adListener;

    public NativeAdBase(Activity activity, NativeAdSettings adSettings, NativeADListener listener) {
        super(activity, adSettings, listener);
        adListener = listener;
    }

    public void start() {
        fetchAD(1);
    }

    public abstract void onModelsLoaded(List<ADModel> models);

    @Override
    public void fetchADSuccess(List<ADModel> adModels) {
        if (adModels != null && !adModels.isEmpty()) {
            mADModel = adModels.get(0);
        }
        onModelsLoaded(adModels);
    }

    @Override
    public void fetchADFailure(AdError error) {
        reportRequestResult(error);
        if (adListener != null) {
            adListener.onNoAD(error);
        }
    }

    public void onAdClicked() {
        dealDeeplink();
    }
}
