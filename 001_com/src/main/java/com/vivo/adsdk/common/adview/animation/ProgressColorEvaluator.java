/*
 * Recolours a progress bar's fill during an animation: evaluate takes the clip layer at index 1 of
 * the end LayerDrawable, sets its GradientDrawable to the gradient colour at the current fraction,
 * and returns that same drawable, so the start value is never read. Below API level M nothing is
 * recoloured.
 */
package com.vivo.adsdk.common.adview.animation;

import android.animation.TypeEvaluator;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;

import com.vivo.adsdk.common.adview.support.ColorGradient;

public class ProgressColorEvaluator implements TypeEvaluator<LayerDrawable> {
    private final ColorGradient colorEvaluator;

    public ProgressColorEvaluator() {
        this.colorEvaluator = new ColorGradient(new int[]{0xffecf1ff, 0xff5077ff});
    }

    @Override
    public LayerDrawable evaluate(float fraction, LayerDrawable startValue, LayerDrawable endValue) {
        ClipDrawable value = (ClipDrawable)endValue.getDrawable(1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((GradientDrawable) value.getDrawable()).setColor(colorEvaluator.colorAt(fraction));
        }
        return endValue;
    }
}
