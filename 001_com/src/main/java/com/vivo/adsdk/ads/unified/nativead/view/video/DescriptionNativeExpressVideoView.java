/*
 * Video player variant that, when DataProcessUtil.showLabelView accepts the ad, overlays a
 * PointDescriptionView near the bottom right of the video. The start and cancel animation calls
 * are forwarded to that overlay, and they do nothing when it was not created.
 */
package com.vivo.adsdk.ads.unified.nativead.view.video;

import android.content.Context;
import android.widget.RelativeLayout;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.unified.nativead.DataProcessUtil;
import com.vivo.adsdk.ads.unified.nativead.view.description.PointDescriptionView;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.DensityUtils;

public class DescriptionNativeExpressVideoView extends BaseNativeExpressVideoView {

    /**
     * Stays null when the ad does not qualify, so getDescriptionView can return null.
     */
    private PointDescriptionView pointDescriptionView;

    public DescriptionNativeExpressVideoView(Context context, ADModel adData, boolean isMediaControl,
            int detailPageMediaType, boolean isPortraitVideoShowFull, int mediaSceneType, boolean isDarkMode) {
        super(context, adData, isMediaControl, detailPageMediaType, isPortraitVideoShowFull,
                mediaSceneType, isDarkMode);
        if (DataProcessUtil.showLabelView(adData)) {
            pointDescriptionView = new PointDescriptionView(context);
            pointDescriptionView.setAdData(adData, true);
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // Anchored to the bottom of the video and raised 13dp above it.
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.native_express_video);
            // The left margin is the screen width minus 140dp, so the view starts 140dp from the
            // right edge of the screen. For example, on a 1080px-wide screen at density 3, this is
            // 1080 - 420 = 660px.
            layoutParams.leftMargin = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 140.0F);
            layoutParams.bottomMargin = DensityUtils.dp2px(context, 13.0F);
            mVideoLayout.addView(pointDescriptionView, layoutParams);
        }
    }

    public void cancelAnimation() {
        if (pointDescriptionView != null) {
            pointDescriptionView.cancelAnimation();
        }
    }

    public PointDescriptionView getDescriptionView() {
        return pointDescriptionView;
    }

    public void startAnimation() {
        if (pointDescriptionView != null) {
            pointDescriptionView.startAnimation();
        }
    }
}
