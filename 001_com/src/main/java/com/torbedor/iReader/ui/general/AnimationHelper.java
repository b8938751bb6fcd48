/*
 * Static helpers that each build one view animation from the given values, set its duration,
 * listener and, in most cases, fill-after, then start it on the view at once. Only the scale
 * helpers return the animation, so callers can keep a handle on it. The shorter scaleView overload
 * delegates to the longer one with no interpolator.
 */
package com.torbedor.iReader.ui.general;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import anim.ViewFloatAnimation;

public class AnimationHelper {

    /**
     * Alpha runs from 0 (transparent) to 1 (opaque). fillAfter is unboxed, so it must not be null.
     * When it is true, the view keeps toAlpha after the end instead of snapping back.
     */
    public static void alphaView(View view, float fromAlpha, float toAlpha, long duration, Boolean fillAfter,
            AnimationListener animationListener) {
        AlphaAnimation alphaAni = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAni.setDuration(duration);
        alphaAni.setFillAfter(fillAfter);
        alphaAni.setAnimationListener(animationListener);
        view.startAnimation(alphaAni);
    }

    /**
     * Passes a null interpolator, so the animation keeps its default interpolator.
     */
    public static ScaleAnimation scaleView(View view, float fromX, float toX, float fromY, float toY, long duration,
            Boolean fillAfter,
            AnimationListener animationListener) {
        return scaleView(view, fromX, toX, fromY, toY, duration, fillAfter, animationListener, null);
    }

    /**
     * Each Type argument is an Animation constant that sets how its value is read; for example,
     * RELATIVE_TO_SELF with 1.0 means one view width or height. fillAfter is never set here, so
     * the view returns to its start position when the animation finishes.
     */
    public static void translateView(View view, int fromXType, float fromXValue, int toXType, float toXValue,
            int fromYType,
            float fromYValue, int toYType, float toYValue, long duration, AnimationListener animationListener) {
        TranslateAnimation transAni = new TranslateAnimation(fromXType, fromXValue, toXType, toXValue, fromYType,
                fromYValue, toYType, toYValue);

        transAni.setDuration(duration);
        transAni.setAnimationListener(animationListener);
        view.startAnimation(transAni);
    }

    public static void translateViewY(View view, float fromYValue, float toYValue, long duration, Boolean fillAfter,
            AnimationListener animationListener) {

        // ViewFloatAnimation moves the view's translationY from fromYValue to toYValue.
        Animation transAni = new ViewFloatAnimation(view, fromYValue, toYValue);
        transAni.setDuration(duration);
        transAni.setFillAfter(fillAfter);
        transAni.setAnimationListener(animationListener);
        view.startAnimation(transAni);
    }

    public static ScaleAnimation scaleView(View view, float fromX, float toX, float fromY, float toY, long duration,
            Boolean fillAfter,
            AnimationListener animationListener, Interpolator interpolator) {
        // Pivoting at half the view's own width and height scales it around its center; for
        // example, a 200 by 100 view pivots at (100, 50).
        ScaleAnimation scaleAni = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAni.setDuration(duration);
        scaleAni.setFillAfter(fillAfter);
        scaleAni.setAnimationListener(animationListener);
        // A null interpolator leaves the animation's default in place rather than clearing it.
        if (interpolator != null) {
            scaleAni.setInterpolator(interpolator);
        }
        view.startAnimation(scaleAni);
        return scaleAni;
    }

    /**
     * Values are absolute pixel offsets from the view's laid-out position. With fillAfter true,
     * the view stays drawn at (toX, toY) after the end.
     */
    public static void translateView(View view, float fromX, float toX, float fromY, float toY, long duration,
            Boolean fillAfter, AnimationListener animationListener) {
        TranslateAnimation transAni = new TranslateAnimation(fromX, toX, fromY, toY);
        transAni.setDuration(duration);
        transAni.setFillAfter(fillAfter);
        transAni.setAnimationListener(animationListener);
        view.startAnimation(transAni);
    }
}
