package com.vivo.adsdk.ads.unified.nativead;

import android.view.View;

import com.vivo.adsdk.ads.AdError;
import com.vivo.adsdk.ads.unified.common.DisLikeBean;
import com.vivo.adsdk.ads.unified.nativead.view.NativeExpressView;
import com.vivo.adsdk.common.model.ADModel;

/**
 * @Description: 自渲染广告监听
 **/
public interface NativeExpressAdListener {
    /**
     * 广告下载成功
     *
     * @param view        广告view实例
     * @param adUuid      广告唯一标识
     * @param isvideo     是否为视频广告
     * @param skipTime    是否允许跳过，0：不允许跳过，不为0:允许跳过，代表跳过的时间
     * @param disLikeBean 广告不感兴趣反馈信息
     */
    void onAdReady(NativeExpressView view, String adUuid, boolean isvideo, int skipTime, DisLikeBean disLikeBean, ADModel adModel, boolean canPreload);

    /**
     * 广告下载失败
     *
     * @param adError 错误信息
     */
    void onAdFailed(AdError adError);

    /**
     * 广告点击
     *
     * @param view
     */
    void onAdClick(NativeExpressView view);

    /**
     * 广告展示
     *
     * @param view
     */
    void onAdShow(NativeExpressView view);

    /**
     * 广告关闭点击
     *
     * @param view
     */
    void onAdClose(NativeExpressView view);

    /**
     * 用户选择“不感兴趣”关闭按钮时，该回调才会调用。否则调用onAdClose
     *
     * @param view
     */
    void onAdNotInterestedClose(NativeExpressView view);

    /**
     * 自定义负反馈回调
     * <p>
     * 调用条件：开发者集成了vivo Native SDK广告，并开通自定义负反馈广告样样式，负反馈icon会在廣告右上角被点击的时候回调。
     * <p>
     * 注意：开通后需要开发者自己把负反馈view添加在mAdContainer中，并处理不感兴趣事件。
     *
     * @param nativeExpressView 当前广告的视图
     * @param expressView       当前广告的视图的父布局
     */
    void onCustomFeedback(View nativeExpressView, String adStr, NativeExpressView expressView);

    /**
     * 信息流视频负反馈不感兴趣弹窗位置
     *
     * @param view
     */
    int getFeedbackLocation(NativeExpressView view);
}
