package ui.compat;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Easing between 0-and-1, and 1-and-0.
 */
public abstract class Easing
{
    public static final String TAG = "of";

    // Unique IDs for each easing
    public final static int ID_ACCELERATE_DECELERATE = 0;
    public final static int ID_LINEAR = 1;

    // Some generic easings to be shared.
    public final static Easing ACCELERATE_DECELERATE = new AccelerateDecelerateEasing();
    public final static Easing LINEAR = new LinearEasing();

    /**
     * The actual interpolation itself.
     *
     * @param input [0-1]
     * @return value [0-1]
     */
    abstract public float getInterpolation(float input);

    /**
     * A rate factor at the given input; 1 unless overridden.
     *
     * @param input [0-1]
     */
    public float getDerivative(float input)
    {
        return 1;
    }

    /**
     * The reverse interpolation.
     *
     * @param input [0-1]
     * @return [0-1]
     */
    abstract public float getReverseInterpolation(float input);

    /**
     * Retrieves the Easing that corresponds to the ID.
     *
     * @param id one of Easing.ID_*
     */
    public static Easing fromId(int id)
    {
        // Returns the shared instances, whose public interpolator fields affect every user. Any id
        // other than the two ID_ constants throws IllegalArgumentException.
        switch (id)
        {
            case ID_ACCELERATE_DECELERATE:
                return ACCELERATE_DECELERATE;
            case ID_LINEAR:
                return LINEAR;
            default:
                throw new IllegalArgumentException("Unknown id: " + id);
        }
    }

    public static class AccelerateDecelerateEasing extends Easing
    {
        /**
         * Both interpolators raise to the power 2 × factor, so the default exponent is 6.
         */
        public static final float DEFAULT_FACTOR = 3;
        public Interpolator accelerate;
        public Interpolator decelerate;

        public AccelerateDecelerateEasing()
        {
            this(DEFAULT_FACTOR);
        }

        public AccelerateDecelerateEasing(float factor)
        {
            accelerate = new AccelerateInterpolator(factor);
            decelerate = new DecelerateInterpolator(factor);
        }

        @Override
        public float getInterpolation(float input)
        {
            return accelerate.getInterpolation(input);
        }


        @Override
        public float getDerivative(float input)
        {
            // Factor 3 gives accelerate x^6 and decelerate 1-(1-x)^6, and on [0,1] the second is
            // never smaller. The denominator therefore stays in [1,2] and the result in [0.5,1].
            // At 0.5: 1/(1-0.015625+0.984375) ≈ 0.508. At 0 and at 1 it is 1.
            return 1 / (1 - getInterpolation(input) + getReverseInterpolation(input));
        }

        @Override
        public float getReverseInterpolation(float input)
        {
            return decelerate.getInterpolation(input);
        }
    }

    /**
     * Forward and reverse are identical, and the derivative keeps the base value 1.
     */
    public static class LinearEasing extends Easing
    {

        @Override
        public float getInterpolation(float input)
        {
            return input;
        }

        @Override
        public float getReverseInterpolation(float input)
        {
            return input;
        }
    }

}
