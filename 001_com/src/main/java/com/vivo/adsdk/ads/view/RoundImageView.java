package com.vivo.adsdk.ads.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The rounded icon view of the ad layouts (app icons in video and activation views).
 */
public class RoundImageView extends BaseRoundImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RoundImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
