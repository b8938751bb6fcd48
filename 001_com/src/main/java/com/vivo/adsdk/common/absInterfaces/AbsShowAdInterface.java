package com.vivo.adsdk.common.absInterfaces;

import android.content.Context;

/**
 * 是否直接屏蔽广告
 */
public abstract class AbsShowAdInterface {

    /**
     * @return true 表示屏蔽
     */
    public abstract boolean shouldDisableAd(Context context);
}
