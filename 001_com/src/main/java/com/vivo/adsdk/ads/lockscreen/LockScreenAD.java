/*
 * Public entry point for lock screen ads. It creates a LockScreenAD2 with its own random request
 * ID and forwards loading, polling and show-failure reporting to it. A static helper builds an
 * interactive view only when its zip material is already downloaded.
 */
package com.vivo.adsdk.ads.lockscreen;

import android.content.Context;

import com.vivo.adsdk.ads.cache.InteractiveViewFactory;
import com.vivo.adsdk.ads.interactive.LockScreenInteractiveADListener;
import com.vivo.adsdk.ads.interactive.bean.InteractiveBean;
import com.vivo.adsdk.ads.interactive.view.InteractiveView;
import com.vivo.adsdk.common.imp.VivoADSDKImp;
import com.vivo.adsdk.common.marterial.MaterialHelper;
import com.vivo.adsdk.common.util.MD5Util;

import java.util.List;

public class LockScreenAD {
    /**
     * Generated once per instance and passed to LockScreenAD2, so every load from this object
     * shares it.
     */
    private String mRequestID = MD5Util.getRandomID32();

    private LockScreenAD2 mBaseAD;

    public static InteractiveView createInteractiveView(InteractiveBean interactiveBean, String cover,
                                                        final String zipUrl, String zipFileName,
                                                        String zipPath, LockScreenInteractiveADListener listener) {
        // When the zip is not downloaded, the listener, if there is one, gets error 1001 and null
        // is returned.
        boolean isDownload = MaterialHelper.from().isInteractiveDownload(zipUrl);
        if (isDownload) {
            return InteractiveViewFactory.getInstance().createInteractiveView(interactiveBean, cover, zipUrl, zipFileName
                    , zipPath, listener);
        }

        if (listener != null) {
            listener.onInteractiveViewError(1001);
        }
        return null;

    }

    public LockScreenAD(Context context, LockScreenAdSettings lockScreenAdSettings,
                        LockScreenADListener lockScreenAdListener) {
        mBaseAD = new LockScreenAD2(context, lockScreenAdSettings, lockScreenAdListener, mRequestID);
    }

    public void loadAD(int fromType) {

        // The load is started before the media config refresh is attempted.
        mBaseAD.loadAd(fromType);
        //check and refresh media config
        VivoADSDKImp.getInstance().tryToRefreshMediaConfig();
    }

    /**
     * get LockScreen ADs
     */
    public List<LockScreenADInfo> getLockScreenAd(int ad_count) {

        return mBaseAD.pollAd(ad_count);
    }

    public void reportLockscreenAdShowFailed(int error_code, int report_type) {
        mBaseAD.reportShow(error_code, 0, report_type, -1);
    }

}
