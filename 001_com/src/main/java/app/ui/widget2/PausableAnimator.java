/*
 * ValueAnimator subclass whose static factories mirror ValueAnimator's ofFloat, ofInt, ofObject
 * and ofPropertyValuesHolder but return a PausableAnimator, so callers get this type directly.
 * pause and resume keep the public paused flag in step with the framework's own pause state.
 */
package app.ui.widget2;

import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;

// 可暂停的 Animator
public class PausableAnimator extends ValueAnimator {

    public boolean paused = false;
    public long pauseStartTime = 0l;
    public long pausedDuration = 0l;

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void pause() {
        // Repeated pause calls are ignored once paused, so the flag changes only on a real
        // transition.
        if (!isPaused()) {
            super.pause();
            paused = true;
        }
    }

    @Override
    public void resume() {
        super.resume();
        // The flag is cleared on every resume, even if the animator was not paused.
        paused = false;
    }

    @Override
    public boolean isPaused() {
        return super.isPaused();
    }

    public static PausableAnimator ofFloat(float... values) {
        PausableAnimator anim = new PausableAnimator();
        anim.setFloatValues(values);
        return anim;
    }

    public static PausableAnimator ofInt(int... values) {
        PausableAnimator anim = new PausableAnimator();
        anim.setIntValues(values);
        return anim;
    }

    public static PausableAnimator ofObject(TypeEvaluator evaluator, Object... values) {
        PausableAnimator anim = new PausableAnimator();
        // Values are set before the evaluator, which then computes the frames between these
        // objects.
        anim.setObjectValues(values);
        anim.setEvaluator(evaluator);
        return anim;
    }


    public static PausableAnimator ofPropertyValuesHolder(PropertyValuesHolder... values) {
        PausableAnimator anim = new PausableAnimator();
        anim.setValues(values);
        return anim;
    }
}
