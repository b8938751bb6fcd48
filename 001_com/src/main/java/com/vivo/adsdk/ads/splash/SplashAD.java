/*
 * Builds a splash ad by checking, in order, the environment, a show check, the SDK config status
 * and the position config, then hands the work to an implementation picked from the position's
 * show type. Each failed check ends in reportFail with its own code. getPositionID and show
 * forward to that implementation when one was built, and do nothing useful otherwise. The SDK
 * manager is prepared and then initialized before any check, since the later checks read config
 * from it.
 */
package com.vivo.adsdk.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.vivo.adsdk.ads.BaseAD;
import com.vivo.adsdk.ads.config.AdCheckUtils;
import com.vivo.adsdk.ads.config.AdPositionConfig;
import com.vivo.adsdk.common.manager.AdSdkManager;
import com.vivo.adsdk.common.util.ConfigManager;
import com.vivo.adsdk.common.util.EnvironmentUtils;
import com.vivo.adsdk.common.util.VADLog;

public class SplashAD extends BaseAD {
    private BaseAD mBaseAD;
    private static final String TAG = "SplashAD";

    /**
     *
     * @param activity host activity
     * @param container Splash ad container
     * @param settings Splash ad settings
     * @param listener Splash ad listener
     */
    public SplashAD(Activity activity, ViewGroup container, SplashADSettings settings, SplashADListener listener) {
        super(activity, listener);
        // Setup runs only when isSupported() is true; a null activity or settings, or an unsupported
        // environment, ends in reportFail(0) with no ad.
        if (activity != null && settings != null && EnvironmentUtils.isSupported()) {
            AdSdkManager.getInstance().prepare();
            // Initialize
            AdSdkManager.getInstance().initialize();

            // When checkShowable returns true for the check key, construction stops here with code
            // 11 and no implementation is built.
            if (mShowAdInterface.checkShowable(AdCheckUtils.getCheckKey())) {
                reportFail(11);
                return;
            }

            int configStatus = ConfigManager.getInstance().getConfig().getStatus();
            // Status 1 goes on to the position checks, status 2 reports code 6, and any other
            // value reports code 2.
            if (configStatus == 1) {
                // check params
                String positionID = settings.getPositionID();
                AdPositionConfig adPositionConfig = ConfigManager.getInstance().getPositionConfig(positionID);
                int checkPositionResult = AdCheckUtils.validatePosition(adPositionConfig);
                // The position is used only when validation returns 0 and the config is non-null;
                // a nonzero result is passed straight to reportFail as the error code.
                if (checkPositionResult == 0 && adPositionConfig != null) {
                    VADLog.d(TAG, "The ShowType:" + adPositionConfig.getShowType());
                    switch (adPositionConfig.getShowType()) {
                        // Show types 0 and 1 both build SplashADImpl, which is given the show
                        // type.
                        case 0:
                        case 1:
                            VADLog.d(TAG, "prepare realtime splash ad");
                            mBaseAD = new SplashADImpl(activity, container, settings, listener, adPositionConfig.getShowType());
                            break;
                        default:
                            VADLog.d(TAG, "splashAd showType is invalid, showType");
                            reportFail(0);
                            break;
                    }
                } else {
                    VADLog.e(TAG, "the positionID splashAd is invalid, cannot show, errorCode: " + checkPositionResult);
                    reportFail(checkPositionResult);
                }
            } else if (configStatus == 2) {
                VADLog.e(TAG, "splash sdk config status is frozen");
                reportFail(6);
            } else {
                VADLog.e(TAG, "splash sdk config status is empty, return no ad ");
                reportFail(2);
                // This is the only failure path that still builds an implementation, so a later
                // show() here can reach the fallback even after code 2 has been reported.
                mBaseAD = new SplashADFallback(activity, container, settings, listener);
            }

        } else {
            reportFail(0);
        }
    }

    @Override
    public String getPositionID() {
        // Without an implementation this returns an empty string rather than null.
        if (mBaseAD != null) {
            return mBaseAD.getPositionID();
        }
        return "";
    }

    /**
     * Show the splash ad only.
     */
    @Override
    public void show() {
        if (mBaseAD != null) {
            mBaseAD.show();
        }
    }

}
