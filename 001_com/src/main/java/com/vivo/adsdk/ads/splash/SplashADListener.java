package com.vivo.adsdk.ads.splash;

import com.vivo.adsdk.ads.ClickableBaseADListener;
import com.vivo.adsdk.common.adview.BaseAdView;
import com.vivo.adsdk.common.constants.VivoADConstants;
import com.vivo.adsdk.common.model.ADModel;

/**
 * What a splash ad tells its media: shown (onADPresent, with its view in onADScreen and, for a
 * video, onAdPlayerStart), dismissed, and as a clickable ad clicked or no ad
 * (ClickableBaseADListener).
 */
public interface SplashADListener extends ClickableBaseADListener {
    void onADPresent();

    /** The ad is over: skipped, counted down or clicked; topView for a top-view ad. */
    void onADDismiss(VivoADConstants.DismissReason reason, boolean topView);

    void onADScreen(BaseAdView adView, int playType, ADModel adModel, boolean topView);

    void onAdPlayerStart(int playType);

    /** The ad ends in remain of its all ms (the settings' pre-notify time). */
    void preNotify(long all, long remain, boolean topView);
}
