/*
 * Forwards reward-video events that arrive as Bridge calls to a RewardAdInteractionListener. Each
 * code from 121101 to 121108 maps to one listener callback. The two reward codes unpack positional
 * arguments from the ValueSet, and the others ignore it. After dispatch the empty d hook runs and
 * null is returned. values() always returns the empty set assigned in the constructor.
 */
package com.bytedance.sdk.openadsdk.y.d.d.d;

import android.os.Bundle;

import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bykv.vk.openvk.api.proto.Bridge;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class d_2 implements Bridge {

    private ValueSet d;
    private final TTRewardVideoAd.RewardAdInteractionListener c;

    public d_2(TTRewardVideoAd.RewardAdInteractionListener listener) {
        this.c = listener;
        d = ValueSet.EMPTY;
    }

    @Override
    public <T> T call(int method, ValueSet valueSet, Class<T> returnType) {
        // A null listener makes every code a no-op that returns null, and the d hook is skipped.
        if (c == null) return null;
        switch (method) {
            case 121101:
                c.onAdShow();
                break;
            case 121102:
                c.onAdVideoBarClick();
                break;
            case 121103:
                c.onAdClose();
                break;
            case 121104:
                c.onVideoComplete();
                break;
            case 121105:
                c.onVideoError();
                break;
            case 121106:
                // Slots 0 to 4 hold, in this order: validity, amount, error info, verify code and
                // verify message.
                boolean isRewardValid = valueSet.booleanValue(0);
                int rewardAmount = valueSet.intValue(1);
                String errorInfo = valueSet.objectValue(2, String.class);
                int verifyCode = valueSet.intValue(3);
                String verifyMsg = valueSet.objectValue(4, String.class);
                c.onRewardVerify(isRewardValid, rewardAmount, errorInfo, verifyCode, verifyMsg);
                break;
            case 121107:
                // Slots 0 to 2 hold, in this order: the arrival flag, the reward type and an
                // extras Bundle.
                boolean isRewardArrived = valueSet.booleanValue(0);
                int rewardType = valueSet.intValue(1);
                Bundle extraInfo = valueSet.objectValue(2, Bundle.class);
                c.onRewardArrived(isRewardArrived, rewardType, extraInfo);
                break;
            case 121108:
                c.onSkippedVideo();
                break;
        }
        // Runs for unknown codes too, so an override sees every call that got past the null check.
        d(method, valueSet, returnType);
        return null;
    }

    public void d(int method, ValueSet valueSet, Class returnType) {

    }

    @Override
    public ValueSet values() {
        return d;
    }
}
