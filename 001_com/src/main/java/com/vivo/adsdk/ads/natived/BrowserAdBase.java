/*
 * Base for browser ads: passes context and settings to BaseAD with no listener, then reports a
 * fetch failure at once when the context is null or the position ID is empty.
 */
package com.vivo.adsdk.ads.natived;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.adsdk.ads.AdError;
import com.vivo.adsdk.ads.BaseAD;

abstract class BrowserAdBase extends BaseAD {

    public BrowserAdBase(Context context, BrowserAdSettings setting, BrowserADListener listener) {
        super(context, setting, null);
        if ((context == null) || (TextUtils.isEmpty(setting.getPositionID()))) {
            fetchADFailure(
                    new AdError(0, "native param must not be null"));
        }
    }
}
