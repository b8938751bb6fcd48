/*
 * Offers reward-video display through three showAd overloads. The shorter ones pass into the
 * seven-argument form with isLast set to false and disposable set to null. In that form, an
 * activity that is not an ActivityBase is reported to the listener right away as having no video.
 * setParam ignores its bundle.
 */
package com.torbedor.iReader.business.rewardVideo;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.torbedor.iReader.app.ui.ActivityBase;

public class VivoRewardVideoLoader implements IVideoManagerForVivo {

    @Override
    public void showAd(Activity activity, String pid, String payload, IVideoListener listener, String businessKey) {
        showAd(activity, false, pid, payload, listener, businessKey);
    }

    @Override
    public void showAd(Activity activity, boolean isLast, String pid, String payload, IVideoListener listener, String businessKey) {
        showAd(activity, isLast, pid, payload, listener, businessKey, null);
    }

    @Override
    public void showAd(Activity activity, boolean isLast, String pid, String payload, IVideoListener listener, String businessKey, @Nullable RewardVideoDisposable disposable) {
        if (activity instanceof ActivityBase) {
            ActivityBase activityBase = (ActivityBase) activity;
        } else {
            // With a null listener, the no-video result is dropped without any report.
            if (listener != null) {
                listener.onNoVideo(businessKey, "activity not instanceof ActivityBase");
            }
        }
    }


    @Override
    public void setParam(Bundle bundle) {
        // 无实现
    }

}
