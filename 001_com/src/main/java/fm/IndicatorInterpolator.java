package fm;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * How a tab indicator's two edges follow the page offset: mode 0 lets the leading edge run ahead
 * and the trailing edge catch up, any other mode moves both edges linearly.
 */
public class IndicatorInterpolator {
    public static final int MODE_SMART = 0;

    public final Interpolator left;
    public final Interpolator right;

    public IndicatorInterpolator(Interpolator left, Interpolator right) {
        this.left = left;
        this.right = right;
    }

    public static IndicatorInterpolator forMode(int mode) {
        if (mode == MODE_SMART) {
            return new IndicatorInterpolator(new AccelerateInterpolator(3f), new DecelerateInterpolator(3f));
        }
        return new IndicatorInterpolator(null, null);
    }

    public float interpolateLeft(float offset) {
        return left == null ? offset : left.getInterpolation(offset);
    }

    public float interpolateRight(float offset) {
        return right == null ? offset : right.getInterpolation(offset);
    }

    /** Thickness factor while moving: the bar thins as its edges spread apart. */
    public float thickness(float offset) {
        return 1f / (1f - interpolateLeft(offset) + interpolateRight(offset));
    }
}
