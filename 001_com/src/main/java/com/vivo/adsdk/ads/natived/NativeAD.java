/*
 * Public entry point for native feed ads: the constructor wraps the activity, settings and
 * listener in a NativeAdImpl, and loadAd starts it and then calls tryToRefreshMediaConfig on the
 * SDK singleton.
 */
package com.vivo.adsdk.ads.natived;

import android.app.Activity;

import com.vivo.adsdk.common.imp.VivoADSDKImp;

/*
 * 创建 NativeAD 对象
 */
public class NativeAD {

    private NativeAdBase mNativeAdBase;

    public static final int STATUS_UNINSTALL = 0;
    public static final int STATUS_INSTALLED = 1;

    public NativeAD(Activity activity, NativeAdSettings adSettings, NativeADListener listener) {
        mNativeAdBase = new NativeAdImpl(activity, adSettings, listener);
    }

    /*
     *加载信息流广告
     */
    public void loadAd() {
        if (mNativeAdBase != null) {
            mNativeAdBase.start();
        }
        //尝试从后台更新媒体配置
        VivoADSDKImp.getInstance().tryToRefreshMediaConfig();
    }

}
