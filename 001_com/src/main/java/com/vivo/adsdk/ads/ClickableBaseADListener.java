package com.vivo.adsdk.ads;

import com.vivo.adsdk.common.constants.VivoADConstants;
import com.vivo.adsdk.common.model.ADModel;

/**
 * description：ad listener which can click
 */

public interface ClickableBaseADListener extends BaseADListener {

    /**
     * Called when the user clicks the ad.
     */
    void onADClicked();

    /**
     * In this callback, the app can self to process the click event.
     */
    void onNeedJump(VivoADConstants.AdJumpType jumpType, String jumpUrl, String extra, ADModel adModel);

    /**
     * In this callback, the app can self to handle the click event.
     */
    void onPreJump(VivoADConstants.AdJumpType adJumpType);
}
