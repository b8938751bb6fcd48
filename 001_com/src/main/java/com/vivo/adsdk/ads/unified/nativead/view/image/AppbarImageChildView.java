package com.vivo.adsdk.ads.unified.nativead.view.image;

import android.content.Context;

import com.vivo.adsdk.common.model.ADModel;

/**
 * The big picture of an appbar ad (file tag other than 2 and 3): the first material across the
 * screen width, its label at the bottom left, following dark and no-image mode.
 */
public class AppbarImageChildView extends LabelImageChildView {

    public AppbarImageChildView(Context context, ADModel adModel, int orientation, boolean isNoImageMode,
                                int mediaSceneType, boolean isDarkMode, int mediaType) {
        super(context, adModel, 1, orientation, isNoImageMode, mediaSceneType, isDarkMode, mediaType);
    }
}
