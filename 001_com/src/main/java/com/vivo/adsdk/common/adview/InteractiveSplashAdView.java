package com.vivo.adsdk.common.adview;

import android.content.Context;

import com.vivo.adsdk.ads.config.PositionConfig;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ScreenButton;

import java.util.ArrayList;
import java.util.List;

/**
 * The splash ad with an interactive page (its materials' zips): shown like SplashAdView, with the
 * skip button always allowed; gotoInteractive (the screen button's action) counts as a click on
 * the ad, which opens its interactive page.
 */
public class InteractiveSplashAdView extends SplashAdView {
    private final ArrayList<ADMaterial> mMaterials;

    public InteractiveSplashAdView(Context context, ADViewEventListener listener, boolean bottomClickable, int clickRedirect,
                                   boolean isVideo, boolean clickAreaMatched, boolean hasGuideBar,
                                   List<PositionConfig.ItemOffset> itemOffsets, ScreenButton screenButton, boolean downloadStyle,
                                   boolean showFullScreen, boolean needHalfScreen, int fileTag, ArrayList<ADMaterial> materials,
                                   int distributionType, String guideBarTag, String adTag) {
        super(context, listener, bottomClickable, clickRedirect, isVideo, true, clickAreaMatched, hasGuideBar, itemOffsets,
                screenButton, false, downloadStyle, showFullScreen, needHalfScreen, fileTag, guideBarTag, adTag);
        mMaterials = materials;
    }

    public void gotoInteractive() {
        if (mMaterials == null || mMaterials.isEmpty()) {
            return;
        }
        touchHandler(getWidth() / 2f, getHeight() / 2f, 104, 2, 0, true);
    }
}
