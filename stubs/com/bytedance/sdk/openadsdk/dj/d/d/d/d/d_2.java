// Stand-in for the Pangle SDK's play-again answer adapter (obfuscated name kept as its caller
// writes it): hands the controller's answer back to the asking Bridge.
package com.bytedance.sdk.openadsdk.dj.d.d.d.d;

import android.os.Bundle;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class d_2 implements TTRewardVideoAd.RewardAdPlayAgainController.Callback {
    /** Method code of the answer. */
    public static final int CONDITION_RETURN = 122102;

    private final Bridge bridge;

    public d_2(Bridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onConditionReturn(Bundle extra) {
        if (bridge != null) {
            bridge.call(CONDITION_RETURN, new ValueSet(extra), Void.class);
        }
    }
}
