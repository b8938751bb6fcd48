/*
 * Wraps a ProgressBar's progress drawable as an animatable LayerDrawable property: get reads the
 * current drawable and set installs the given one.
 */
package com.vivo.adsdk.common.adview.animation;

import android.graphics.drawable.LayerDrawable;
import android.util.Property;
import android.widget.ProgressBar;

public class ProgressDrawableProperty extends Property<ProgressBar, LayerDrawable>
{
    public ProgressDrawableProperty(final String name) {
        super(LayerDrawable.class, name);
    }

    @Override
    public LayerDrawable get(final ProgressBar object) {
        // Throws ClassCastException when the progress drawable is not a LayerDrawable.
        return (LayerDrawable)object.getProgressDrawable();
    }

    @Override
    public void set(final ProgressBar object, final LayerDrawable value) {
        object.setProgressDrawable(value);
    }
}
