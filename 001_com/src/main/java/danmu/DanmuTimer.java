/*
 * Uses a linear animator with a huge duration purely as a clock: every animation frame passes the
 * elapsed play time in milliseconds to the single UpdateListener. pause and cancel drop the
 * listener, while start and resume set one only when none is held, so callers pass it again each
 * time.
 */
package danmu;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import app.ui.widget2.PausableAnimator;

public class DanmuTimer {

    /**
     * Integer.MAX_VALUE ms is about 24.8 days, so the animation practically never finishes.
     */
    private static final long MAX_DURATION = Integer.MAX_VALUE;

    private PausableAnimator animator;

    private UpdateListener listener;

    public interface UpdateListener {
        void onSpeedChanged(float speed);

        void onUpdate(long timeMs);

        void onScaleChanged(float scale);
    }

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (listener != null) {
                listener.onUpdate(animation.getCurrentPlayTime());
            }
        }
    };

    public DanmuTimer(long displayDelay) {
        animator = PausableAnimator.ofFloat(0f, 1f);
        animator.setDuration(MAX_DURATION);
        animator.setStartDelay(displayDelay);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(updateListener);
    }

    public void pause() {
        if (!animator.isPaused()) {
            animator.pause();
            listener = null;
        }
    }

    public void cancel() {
        animator.cancel();
        listener = null;
    }

    /**
     * Restarts from zero with no delay; the delay is never set back, so the constructor's
     * displayDelay applies only until the first start.
     */
    public void start(UpdateListener listener) {
        animator.cancel();
        animator.setStartDelay(0);
        if (this.listener == null) {
            this.listener = listener;
        }
        animator.start();
    }

    public void resume(UpdateListener listener) {
        if (this.listener == null) {
            this.listener = listener;
        }
        if (animator.isPaused()) {
            animator.resume();
        } else if (!animator.isStarted()) {
            animator.start();
        }
    }

    /**
     * Unlike cancel, keeps the current listener.
     */
    public void stop() {
        animator.cancel();
    }

    public boolean isPaused() {
        return animator.isPaused();
    }

    public boolean isRunning() {
        return animator.isRunning();
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }
}
