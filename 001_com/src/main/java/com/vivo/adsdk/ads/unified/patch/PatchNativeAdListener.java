/*
 * Declares the callbacks a host implements to follow a patch-window ad: material ready or failed,
 * shown, clicked, closed, closed through not-interested feedback, custom dislike text chosen, and
 * screen orientation switched. Most callbacks name the PatchNativeView involved, so one listener
 * can tell several views apart.
 */
package com.vivo.adsdk.ads.unified.patch;

import android.view.View;

import com.vivo.adsdk.ads.AdError;
import com.vivo.adsdk.ads.unified.common.DisLikeBean;
import com.vivo.adsdk.ads.unified.common.NativeAdBean;
import com.vivo.adsdk.ads.unified.patch.view.PatchNativeView;

/**
 * 小窗口回调接口
 */
public interface PatchNativeAdListener {
    /**
     * Unlike the other methods, this one returns a value: the host supplies an int for the given
     * view.
     */
    int getFeedbackLocation(PatchNativeView patchNativeView);

    /**
     * 广告素材加载失败
     */
    void onAdFailed(AdError adError, NativeAdBean nativeAdBean);

    /**
     * 广告素材加载完成
     */
    void onAdReady(PatchNativeView patchNativeView, NativeAdBean nativeAdBean, DisLikeBean disLikeBean);

    void onAdShow(PatchNativeView patchNativeView, NativeAdBean nativeAdBean);

    /**
     * 广告关闭
     *
     * @param patchNativeView
     * @param nativeAdBean
     */
    void onAdClose(PatchNativeView patchNativeView, NativeAdBean nativeAdBean);

    /**
     * 不感兴趣关闭成功
     *
     * @param patchNativeView
     */
    void onAdNotInterestedClose(PatchNativeView patchNativeView);

    /**
     * 点击事件
     */
    void onAdClick(PatchNativeView patchNativeView, NativeAdBean nativeAdBean);

    /**
     * 自定义不喜欢的内容点击回调
     *
     * @param view
     * @param feedbackText
     */
    void onCustomFeedback(View view, String feedbackText, PatchNativeView patchNativeView);

    /**
     * 切换横竖屏
     *
     * @param patchNativeView
     */
    void onSwitchScreenOrientation(PatchNativeView patchNativeView);

    void onNotify();
}
