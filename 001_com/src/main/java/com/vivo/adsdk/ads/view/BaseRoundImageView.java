package com.vivo.adsdk.ads.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * An ImageView clipped to a rounded rectangle of the view's current size.
 */
public class BaseRoundImageView extends ImageView {

    public BaseRoundImageView(Context context) {
        super(context);
    }

    public BaseRoundImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BaseRoundImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public void setRoundRadius(final float radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
