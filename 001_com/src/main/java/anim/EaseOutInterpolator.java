package anim;

import android.animation.TimeInterpolator;

/** Starts fast and slows down: 1 - (1 - t) squared. */
public class EaseOutInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float t) {
        return 1f - (1f - t) * (1f - t);
    }
}
