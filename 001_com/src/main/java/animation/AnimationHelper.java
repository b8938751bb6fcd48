/*
 * Static helpers that animate a given View in two styles. View animations (Animation subclasses
 * started with View.startAnimation) get their duration, fill-after flag and listener set, then
 * start at once. Property animators (ObjectAnimator grouped in an AnimatorSet) change the view's
 * real alpha and translation, and the set is returned so the caller can keep or cancel it. No
 * state is kept between calls.
 */
package animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import anim.ViewFloatAnimation;

public class AnimationHelper {

    public static void alphaAnimate(View view, float start, float end,
                                    long duration, Boolean is, Animation.AnimationListener listener) {
        Animation alphaAnimation = new AlphaAnimation(start, end);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(is);  // 设置为true,则表明该控件在此动画结束后停留在此动画结束的位置,而不自动恢复原位
        alphaAnimation.setAnimationListener(listener);
        view.startAnimation(alphaAnimation);
    }

    /**
     * The two RELATIVE_TO_SELF 0.5f pivots put the scale origin at half the view's width and
     * height, so scaling from 1 to 0 shrinks the view toward its centre rather than toward its
     * top-left corner.
     */
    public static void scaleAnimate(View view, float fromX, float toX, float fromY, float toY,
                                    long duration, Boolean is, Animation.AnimationListener listener) {
        Animation scaleAnimation = new ScaleAnimation(fromX, toX, fromY, toY,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(duration);
        scaleAnimation.setFillAfter(is);  // 设置为true,则表明该控件在此动画结束后停留在此动画结束的位置,而不自动恢复原位
        scaleAnimation.setAnimationListener(listener);
        view.startAnimation(scaleAnimation);
    }
    /**
     * Both animators are in one AnimatorSet, so the set's duration applies to each and the fade
     * and the vertical slide run in lockstep; the listener is attached only when non-null, and the
     * set starts before it is returned.
     */
    public static AnimatorSet animateAlphaAndTranslateY(View view, float start, float end, float startValue, float endValue,
                                                        long duration, Animator.AnimatorListener s) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", start, end);
        ObjectAnimator translation = ObjectAnimator.ofFloat(view, "translationY", startValue, endValue);
        AnimatorSet setAnimator = new AnimatorSet();
        setAnimator.playTogether(alpha, translation);
        setAnimator.setDuration(duration);
        if (s != null) {
            setAnimator.addListener(s);
        }
        setAnimator.start();
        return setAnimator;
    }
    /**
     * Builds the set without starting it and without a duration, so the caller must set the timing
     * and call start().
     */
    public static AnimatorSet createTranslateXYAnimatorSet(View view, float startValueX, float endValueX,
                                                           float startValueY, float endValueY, Boolean is) {
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", startValueX, endValueX);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", startValueY, endValueY);
        AnimatorSet setAnimator = new AnimatorSet();
        setAnimator.playTogether(translationX, translationY);
        return setAnimator;
    }
    /**
     * The deltas are absolute pixels from the view's current position; for example, (0,0) to
     * (0,200) slides it 200 px down, and fillAfter decides whether it stays drawn there.
     */
    public static void translateAnimate(View view, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, long duration,
                                        Boolean is, Animation.AnimationListener listener) {
        Animation translate = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        translate.setDuration(duration);
        translate.setFillAfter(is);
        translate.setAnimationListener(listener);
        view.startAnimation(translate);
    }
    /**
     * Each coordinate carries its own type, such as RELATIVE_TO_SELF, where 1.0f means one full
     * view width or height; fill-after is always on here, so the view stays drawn at the end
     * position.
     */
    public static void translateRelativeAnimate(View view, int fromXType, float fromXDelta, int toXType, float toXDelta,
                                                int fromYType, float fromYDelta, int toYType, float toYDelta, long duration,
                                                Animation.AnimationListener listener) {
        Animation translate = new TranslateAnimation(fromXType, fromXDelta, toXType, toXDelta, fromYType, fromYDelta, toYType, toYDelta);
        translate.setDuration(duration);
        translate.setFillAfter(true);
        translate.setAnimationListener(listener);
        view.startAnimation(translate);
    }
    /**
     * Runs ViewFloatAnimation through the same duration, fill-after and listener setup as
     * alphaAnimate.
     */
    public static void customViewAnimate(View view, float start, float end, long duration, Boolean is, Animation.AnimationListener listener) {
        Animation alphaAnimation = new ViewFloatAnimation(view, start, end);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(is); // 设置为true,则表明该控件在此动画结束后停留在此动画结束的位置,而不自动恢复原位
        alphaAnimation.setAnimationListener(listener);
        view.startAnimation(alphaAnimation);
    }
    
}
