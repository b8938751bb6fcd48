/*
 * Adapts a TTRewardVideoAd.RewardAdPlayAgainController to the Bridge interface, so callers reach
 * it through an integer method code and a positional ValueSet. Only code 122101 does anything: it
 * reads an int from slot 0 and wraps the Bridge in slot 1 in a d_2 callback. It then asks the
 * controller for the play-again condition.
 */
package com.bytedance.sdk.openadsdk.y.d.d.d;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class c_2 implements Bridge {

    private ValueSet d;
    private final TTRewardVideoAd.RewardAdPlayAgainController c;

    public c_2(TTRewardVideoAd.RewardAdPlayAgainController playAgainController) {
        this.c = playAgainController;
        d = ValueSet.EMPTY;
    }

    @Override
    public <T> T call(int method, ValueSet valueSet, Class<T> returnType) {
        // With no controller, every call returns null at once and the d hook is not reached.
        if (c == null) return null;
        switch (method) {
            case 122101:
                int rit = valueSet.intValue(0);
                com.bytedance.sdk.openadsdk.dj.d.d.d.d.d_2 callback =
                        new com.bytedance.sdk.openadsdk.dj.d.d.d.d.d_2(valueSet.objectValue(1, Bridge.class));
                c.getPlayAgainCondition(rit, callback);
                break;
        }
        // The d hook is empty and runs after every dispatch, including unknown codes, and call
        // returns null whatever the code.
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
