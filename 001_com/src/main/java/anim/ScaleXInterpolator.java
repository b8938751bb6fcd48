package anim;

import android.animation.TimeInterpolator;

/** Eases in and out along a sine curve. */
public class ScaleXInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float t) {
        return (float) (0.5 - 0.5 * Math.cos(Math.PI * t));
    }
}
