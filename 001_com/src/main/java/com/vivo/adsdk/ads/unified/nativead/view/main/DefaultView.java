package com.vivo.adsdk.ads.unified.nativead.view.main;

import android.content.Context;

import com.vivo.adsdk.common.model.ADModel;

/**
 * The native express view of an ad without a style template: its first material as a labelled
 * picture above the default bottom bar (LabelImageView, label at the picture's bottom left).
 */
public class DefaultView extends LabelImageView {

    public DefaultView(Context context, ADModel adModel, boolean autoPlay, int mediaType, boolean isNoImageMode,
                       int mediaSceneType, boolean isDarkMode, int index) {
        super(context, adModel, 1, mediaType, isNoImageMode, mediaSceneType, isDarkMode, index);
    }
}
