package com.vivo.adsdk.ads.unified.nativead.view.main;

import android.content.Context;

import com.vivo.adsdk.ads.unified.nativead.view.description.PointDescriptionView;
import com.vivo.adsdk.ads.unified.nativead.view.video.BaseNativeExpressVideoView;
import com.vivo.adsdk.ads.unified.nativead.view.video.DescriptionNativeExpressVideoView;
import com.vivo.adsdk.common.model.ADModel;

/**
 * Native express video ad with a pointing description over the video (style 17), above the
 * default bottom bar.
 */
public class DescriptionVideoView extends LabelVideoView {

    public DescriptionVideoView(Context context, ADModel adItemData, boolean isMediaControl, int mediaType, boolean isNoImageMode,
                                int mediaSceneType, boolean isDarkMode, int labelAlignType) {
        super(context, adItemData, 1, isMediaControl, mediaType, isNoImageMode, mediaSceneType, isDarkMode, labelAlignType);
    }

    @Override
    protected BaseNativeExpressVideoView createVideoView(Context context, ADModel adItemData) {
        return new DescriptionNativeExpressVideoView(context, adItemData, isMediaControl, mediaType, isNoImageMode,
                mediaSceneType, isDarkMode);
    }

    @Override
    public PointDescriptionView getDescriptionView() {
        BaseNativeExpressVideoView video = getVideoView();
        return video instanceof DescriptionNativeExpressVideoView ? ((DescriptionNativeExpressVideoView) video).getDescriptionView() : null;
    }

    @Override
    public void startAnimation() {
        if (getVideoView() instanceof DescriptionNativeExpressVideoView) {
            ((DescriptionNativeExpressVideoView) getVideoView()).startAnimation();
        }
    }

    @Override
    public void cancelAnimation() {
        if (getVideoView() instanceof DescriptionNativeExpressVideoView) {
            ((DescriptionNativeExpressVideoView) getVideoView()).cancelAnimation();
        }
    }
}
