package com.torbedor.iReader.business.rewardVideo;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows reward-video ads, with overloads that fill in defaults for the shorter forms.
 */
public interface IVideoManagerForVivo {
    /**
     * @param activity    当前业务所在页面
     * @param pid         广告id
     * @param payload     请求参数
     * @param listener    看广告结果回调。
     * @param businessKey 业务key
     */
    void showAd(Activity activity, String pid, String payload, IVideoListener listener, String businessKey);

    /**
     * @param activity  当前业务所在页面
     * @param isLast    是否是最后一步
     * @param pid       广告id
     * @param payload   请求参数
     * @param listener  看广告结果回调。
     * @param businessKey 业务key
     */
    void showAd(Activity activity, boolean isLast, String pid, String payload, IVideoListener listener, String businessKey);


    /**
     * @param activity  当前业务所在页面
     * @param isLast    是否是最后一步
     * @param pid       广告id
     * @param payload   请求参数
     * @param listener  看广告结果回调。
     * @param businessKey 业务key
     * @param disposable 广告请求disposable
     */
    void showAd(Activity activity, boolean isLast, String pid, String payload, IVideoListener listener, String businessKey, RewardVideoDisposable disposable);

    /**
     * Passes extra settings to the manager.
     */
    void setParam(Bundle bundle);
}
