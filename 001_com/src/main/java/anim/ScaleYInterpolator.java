package anim;

import android.animation.TimeInterpolator;

/** Eases in and out along a cubic curve. */
public class ScaleYInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float t) {
        return t < 0.5f ? 4f * t * t * t : 1f - (float) Math.pow(-2f * t + 2f, 3) / 2f;
    }
}
