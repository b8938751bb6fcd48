/*
 * Native ad settings adding nothing beyond the position and media ids passed to AdPositionParams.
 */
package com.vivo.adsdk.ads.natived;

import com.vivo.adsdk.ads.AdPositionParams;

/**
 * 信息流Circulation adversement Settings
 */
public class NativeAdSettings extends AdPositionParams {

    public NativeAdSettings(String positionId, String mediaId) {
        super(positionId, mediaId);
    }
}
