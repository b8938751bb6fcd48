/*
 * Forwards full-screen video events that arrive as Bridge calls to a
 * FullScreenVideoAdInteractionListener. Codes 131101 to 131105 each trigger one callback, and none
 * of them reads the ValueSet. Afterwards the empty d hook runs and null is returned.
 */
package com.bytedance.sdk.openadsdk.z.d.d.d;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class d_2 implements Bridge {
    private ValueSet d;
    private final TTFullScreenVideoAd.FullScreenVideoAdInteractionListener c;

    public d_2(TTFullScreenVideoAd.FullScreenVideoAdInteractionListener listener) {
        this.c = listener;
        d = ValueSet.EMPTY;
    }

    @Override
    public <T> T call(int method, ValueSet valueSet, Class<T> returnType) {
        // A null listener turns every call into a no-op returning null, and the d hook is skipped.
        if (c == null) return null;
        switch (method) {
            case 131101:
                c.onAdShow();
                break;
            case 131102:
                c.onAdVideoBarClick();
                break;
            case 131103:
                c.onAdClose();
                break;
            case 131104:
                c.onVideoComplete();
                break;
            case 131105:
                c.onSkippedVideo();
                break;
        }
        // The hook runs for unknown codes as well.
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
