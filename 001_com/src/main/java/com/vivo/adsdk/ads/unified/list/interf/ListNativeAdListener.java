/*
 * Receives the events of a list native ad: ready, show, click and failure, each with its
 * NativeAdBean, plus dislike display and material download notices.
 */
package com.vivo.adsdk.ads.unified.list.interf;

import android.view.View;

import com.vivo.adsdk.ads.AdError;
import com.vivo.adsdk.ads.unified.common.DisLikeBean;
import com.vivo.adsdk.ads.unified.common.NativeAdBean;
import com.vivo.adsdk.common.model.ADModel;

public interface ListNativeAdListener {
    void onAdClick(ListNativeViewInterface listNativeViewInterface, NativeAdBean nativeAdBean);

    void onAdFailed(AdError adError, NativeAdBean nativeAdBean);

    void onAdReady(ListNativeViewInterface listNativeViewInterface, NativeAdBean nativeAdBean, boolean flag, ADModel adModel, boolean extraFlag);

    void onAdShow(ListNativeViewInterface listNativeViewInterface, NativeAdBean nativeAdBean);

    /**
     * The DisLikeInterface passed in lets the receiver show or close the dislike view itself.
     */
    void onDislikeShow(View view, DisLikeBean disLikeBean, String extra, DisLikeInterface disLikeInterface);

    void onMaterialDownload();
}
