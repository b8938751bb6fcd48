package com.vivo.adsdk.ads.unified.patch.view.main.vertical;

import android.content.Context;

import com.vivo.adsdk.common.model.ADModel;

/**
 * 竖视频子view: a vertical video patch (file tag 10); the video keeps its ratio, so it takes the
 * player's full height and the width that ratio gives.
 */
public class VVideoVerticalView extends HVideoVerticalView {

    public VVideoVerticalView(Context context, ADModel adModel, float videoCurrentPosition, int isPlayEndingCard, boolean isAudioOn) {
        super(context, adModel, videoCurrentPosition, isPlayEndingCard, isAudioOn);
    }
}
