/*
 * Public entry point for a hot-start splash. When the activity is null or
 * CommonHelper.isSDKError() holds, it fails at once through the listener and reportFail(0).
 * Otherwise it builds a BaseHotSplashAD, whose constructor runs the whole check-and-show sequence.
 * The other methods delegate to that instance and do nothing when it was never created.
 */
package com.vivo.adsdk.ads.splash.hot;

import android.app.Activity;

import com.vivo.adsdk.ads.BaseAD;
import com.vivo.adsdk.common.util.CommonHelper;
import com.vivo.adsdk.common.util.VOpenLog;

public class HotSplashAD extends BaseAD {
    private static final String TAG = "HotSplashAD";
    private BaseHotSplashAD mBaseSplashAD;

    public HotSplashAD(Activity activity, HotSplashADSettings settings, HotSplashADListener listener) {
        super(activity, settings, listener);
        if (activity == null || CommonHelper.isSDKError()) {
            try {
                // With a null listener this call throws inside the try, and the exception is only
                // logged.
                listener.onHotSplashFail();
            } catch (Exception e) {
                VOpenLog.w(TAG, "warn: " + e.getMessage());
            }
            reportFail(0);
            return;
        }
        // The anonymous subclass exists because BaseHotSplashAD is abstract; building it
        // immediately attempts to show the cached ad.
        mBaseSplashAD = new BaseHotSplashAD(activity, settings, mRequestID, listener) {

        };

    }

    public void hideOtherView() {
        if (mBaseSplashAD != null) {
            mBaseSplashAD.hideOtherView2();
        }
    }

    @Override
    public void reoprtDeepLink(int type, String url) {
        if(mBaseSplashAD != null) {
            mBaseSplashAD.reportDeepLink(type, url);
        }
    }

    @Override
    public String getRequestId() {
        return mRequestID;
    }

}
