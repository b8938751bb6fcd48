/*
 * Asks to suppress ads when there is no context, no network connection, or only a 2G or 3G link.
 */
package com.vivo.adsdk.common.imp;

import android.content.Context;

import com.vivo.adsdk.common.absInterfaces.AbsShowAdInterface;
import com.vivo.adsdk.common.util.Utils;
import com.vivo.ic.NetUtils;

/**
 * @brief 网络条件不好时的广告屏蔽类。
 */

public class NetworkAdDisabler extends AbsShowAdInterface {
    @Override
    public boolean shouldDisableAd(Context context) {
        // The checks short-circuit left to right, so a null context returns true before any
        // network helper receives it.
        if (context == null || NetUtils.isConnectNull(context) || Utils.is2G(context) || Utils.is3G(context)) {
            return true;
        }
        return false;
    }
}
