package animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;

/**
 * A 0..1 progress animation that views drive from their own drawing: onProgress(progress) gets each frame,
 * prepare() prepares a start, stop() stops. The view handed to setTarget() is redrawn on each frame.
 */
public class CodecUtil {
    public ValueAnimator animator;
    public long duration = 300L;
    public Interpolator interpolator;
    public int repeatCount;
    public int repeatMode = ValueAnimator.RESTART;
    public boolean started;
    public WeakReference<View> target;

    /** Called with the progress of each frame, 0 to 1. */
    public void onProgress(float progress) {
        View view = target == null ? null : target.get();
        if (view != null) {
            view.postInvalidate();
        }
    }

    /** Stops the animation; the progress stays where it was. */
    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
    }

    /** Prepares the animator before a start, with the set duration, interpolator and repeats. */
    public void prepare() {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.setRepeatCount(repeatCount);
        animator.setRepeatMode(repeatMode);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                onProgress((Float) animation.getAnimatedValue());
            }
        });
    }

    /** Remembers the view to redraw on each frame. */
    public void setTarget(View view) {
        if (target == null || target.get() != view) {
            target = new WeakReference<>(view);
        }
    }

    /** Whether the animation was started and has finished. */
    public boolean isFinished() {
        return started && !isRunning();
    }

    /** Whether the animation is running. */
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    /** Forgets the animator and its view, so the next start builds them anew. */
    public void release() {
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator = null;
        }
        target = null;
        started = false;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setRepeatMode(int mode) {
        this.repeatMode = mode;
    }

    public void setRepeatCount(int count) {
        this.repeatCount = count;
    }

    /** Starts the animation from 0. */
    public void start() {
        stop();
        prepare();
        started = true;
        animator.start();
    }
}
