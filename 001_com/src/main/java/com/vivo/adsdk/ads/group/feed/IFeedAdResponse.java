/*
 * One loaded feed ad: read-only accessors for its text, images, materials and request identifiers,
 * plus registerView to attach it to the host's views.
 */
package com.vivo.adsdk.ads.group.feed;

import android.graphics.Bitmap;
import android.view.View;

import com.vivo.adsdk.ads.view.VivoNativeAdContainer;

import java.util.List;

public interface IFeedAdResponse {

    Object getAdData();

    String getTitle();

    int getSourceType();

    String getDesc();

    Bitmap getAdLogo();

    int getAdStyle();

    int getMaterialMode();

    String getIconUrl();

    String getPreImageUrl();

    List<String> getMaterialUrls();

    boolean hasDeeplink();

    int[] getMaterialDimensions();

    String getPositionId();

    String getToken();

    String getReqId();

    int getAppStatus();

    /**
     * Takes the host container, the lists of clicked and creative views and a switcher view; what
     * is done with them is up to the implementation.
     */
    void registerView(VivoNativeAdContainer container, List<View> viewClicked, List<View> viewCreative, View viewSwitcher);
}
