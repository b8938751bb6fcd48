package com.vivo.adsdk.ads.unified.patch.view.main.vertical;

import android.content.Context;

import com.vivo.adsdk.common.model.ADModel;

/**
 * 小图类子view: the small picture of a patch ad (file tag 2), shown like the big one at its own
 * ratio in the player's height.
 */
public class SmallPictureVerticalView extends BigPictureVerticalView {

    public SmallPictureVerticalView(Context context, ADModel adModel, float videoCurrentPosition, int isPlayEndingCard) {
        super(context, adModel, videoCurrentPosition, isPlayEndingCard);
    }
}
