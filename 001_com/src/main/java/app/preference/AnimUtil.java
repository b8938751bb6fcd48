package app.preference;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * The reading-preference page's animations: category bubbles moving and scaling between their
 * places, a category's panel opening and closing, and the bubbles' idle drift.
 */
public class AnimUtil {
    public static final long DURATION = 300L;
    /** One pass of a bubble's drift through its offsets. */
    public static final long DRIFT_DURATION = 4000L;

    public static void animateAlpha(View view, float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, from, to);
        animator.setDuration(DURATION);
        animator.start();
    }

    /** Moves the view (its x and y) while turning and scaling it, after delay ms. */
    public static void moveAndScale(View view, long delay, float fromX, float toX, float fromY, float toY,
                                    float fromRotation, float toRotation, Animator.AnimatorListener listener,
                                    float fromScaleX, float toScaleX, float fromScaleY, float toScaleY) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.X, fromX, toX),
                PropertyValuesHolder.ofFloat(View.Y, fromY, toY),
                PropertyValuesHolder.ofFloat(View.ROTATION, fromRotation, toRotation),
                PropertyValuesHolder.ofFloat(View.SCALE_X, fromScaleX, toScaleX),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, fromScaleY, toScaleY));
        start(animator, delay, listener);
    }

    public static void scale(View view, long delay, float fromX, float toX, float fromY, float toY,
                             Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, fromX, toX),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, fromY, toY));
        start(animator, delay, listener);
    }

    /** Fades and scales the view in (or out) together. */
    public static void animate(View view, long delay, float fromAlpha, float toAlpha, float fromScaleX,
                               float toScaleX, float fromScaleY, float toScaleY) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.ALPHA, fromAlpha, toAlpha),
                PropertyValuesHolder.ofFloat(View.SCALE_X, fromScaleX, toScaleX),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, fromScaleY, toScaleY));
        start(animator, delay, null);
    }

    /**
     * Sets a bubble drifting: it passes through the x and y offsets (pixels, PreferenceTables'
     * paddings) and back, endlessly, starting after delay ms.
     */
    public static void applyInitialLayout(View view, long delay, int[] xOffsets, int[] yOffsets) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, toFloats(xOffsets)),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, toFloats(yOffsets)));
        animator.setDuration(DRIFT_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setStartDelay(delay);
        animator.start();
    }

    /** Opens a category's panel: it grows from its centre. */
    public static void expand(View view) {
        view.setVisibility(View.VISIBLE);
        scale(view, 0, 0f, 1f, 0f, 1f, null);
    }

    /** Closes a category's panel; listener hears when it is shut. */
    public static void collapse(View view, Animator.AnimatorListener listener) {
        scale(view, 0, 1f, 0f, 1f, 0f, listener);
    }

    /** Turns the panel once round while it shows its next items. */
    public static void animateToggle(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 360f);
        animator.setDuration(2 * DURATION);
        animator.start();
    }

    private static void start(Animator animator, long delay, Animator.AnimatorListener listener) {
        animator.setDuration(DURATION);
        animator.setStartDelay(delay);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    private static float[] toFloats(int[] values) {
        float[] out = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = values[i];
        }
        return out;
    }
}
