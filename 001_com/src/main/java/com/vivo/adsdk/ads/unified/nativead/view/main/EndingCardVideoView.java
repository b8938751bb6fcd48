package com.vivo.adsdk.ads.unified.nativead.view.main;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.vivo.adsdk.ads.unified.nativead.view.video.BaseNativeExpressVideoView;
import com.vivo.adsdk.ads.unified.nativead.view.video.EndingNativeExpressVideoView;
import com.vivo.adsdk.common.model.ADModel;

/**
 * Native express video ad whose end shows an ending card (the app and its button, replay) over the
 * video (style 19), above the default bottom bar.
 */
public class EndingCardVideoView extends LabelVideoView {

    public EndingCardVideoView(Context context, ADModel adItemData, boolean isMediaControl, int mediaType, boolean isNoImageMode,
                               int mediaSceneType, boolean isDarkMode, int labelAlignType) {
        super(context, adItemData, 1, isMediaControl, mediaType, isNoImageMode, mediaSceneType, isDarkMode, labelAlignType);
    }

    @Override
    protected BaseNativeExpressVideoView createVideoView(Context context, ADModel adItemData) {
        return new EndingNativeExpressVideoView(context, adItemData, isMediaControl, mediaType, isNoImageMode,
                mediaSceneType, isDarkMode);
    }

    private EndingNativeExpressVideoView ending() {
        BaseNativeExpressVideoView video = getVideoView();
        return video instanceof EndingNativeExpressVideoView ? (EndingNativeExpressVideoView) video : null;
    }

    @Override
    public View getEndingCardView() {
        return ending() == null ? null : ending().getEndingCardView();
    }

    @Override
    public TextView getEndingCardDownloadView() {
        return ending() == null ? null : ending().getEndingCardDownloadView();
    }

    @Override
    public boolean isEndingCardView() {
        return true;
    }
}
