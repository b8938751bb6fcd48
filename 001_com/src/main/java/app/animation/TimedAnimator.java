/*
 * Drives a time-based animation by hand. The caller invokes update on each frame with the current
 * time, either directly or through animateDrawable and animateView. update turns the time since
 * startTime plus startDelay into a fraction, applies reversal and the interpolator, and passes the
 * result to onUpdate, which subclasses override. start leaves startTime at the startPending
 * sentinel so the first frame fixes it, and cancel sets notStarted so updates stop. Listener
 * callbacks fire from these same calls, guarded by started and ended, and update's return value
 * tells the caller whether to request another frame.
 */
package app.animation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;

public abstract class TimedAnimator {

    // Repeat modes and counts
    public static final int repeatReverse = 2;
    public static final int repeatRestart = 1;
    /**
     * setRepeatCount maps any negative count to this. update only increments currentRepeat for a
     * positive repeatCount, so currentRepeat stays 0, never equals -1, and the animation repeats
     * forever.
     */
    public static final int repeatInfinite = -1;

    /**
     * Sentinel for startTime: the next update replaces it with that frame's time.
     */
    public static final int startPending = -1;
    /**
     * Sentinel for startTime meaning idle, so update returns false at once; it is the initial
     * value and cancel sets it again.
     */
    public static final int notStarted = -2;

    // Configuration fields
    public long duration;
    /**
     * While the delay lasts the fraction is negative, so onUpdate is skipped; with duration 0 the
     * delay is not used.
     */
    public long startDelay;
    /**
     * Total plays are repeatCount + 1.
     */
    public int repeatCount = 0;
    public int repeatMode = repeatRestart;
    public Interpolator interpolator;
    public AnimationListener listener;

    // State flags
    public boolean ended = false;
    public boolean started = false;
    public boolean running = false;
    /**
     * Flipped on each repeat in repeatReverse mode; update then feeds 1 - fraction to the
     * interpolator.
     */
    public boolean reversed = false;
    public boolean initialized = false;

    // Timing tracking
    public long startTime = notStarted;
    public int currentRepeat = 0;
    public boolean inProgress = true;
    /**
     * Lets update return true once on the completing frame so the caller draws the final state.
     */
    public boolean finishPending = true;

    public interface AnimationListener {
        void onStart(TimedAnimator animator);
        void onCancel(TimedAnimator animator);
        void onRepeat(TimedAnimator animator);
        void onEnd(TimedAnimator animator);
    }

    public TimedAnimator() {
        ensureInterpolator();
    }

    /**
     * Resets run state but not initialized, so initialize runs again only after reset.
     */
    public void startAt(long timestamp) {
        startTime = timestamp;
        ended = false;
        started = false;
        reversed = false;
        currentRepeat = 0;
        inProgress = true;
        running = true;
    }

    /**
     * Fires onCancel only for a begun, unfinished animation, then marks it ended so no onEnd
     * follows.
     */
    public void cancel() {
        if (started && !ended) {
            if (listener != null) {
                listener.onCancel(this);
            }
            ended = true;
        }

        // The notStarted sentinel makes a later update return false until the animation is
        // started again.
        startTime = notStarted;
        finishPending = false;
        inProgress = false;
        running = false;
    }

    /**
     * Unlike cancel, leaves startTime and the progress flags untouched; it only guarantees onEnd
     * fires at most once.
     */
    public void end() {
        if (started && !ended) {
            ended = true;
            if (listener != null) {
                listener.onEnd(this);
            }
        }
    }

    public void ensureInterpolator() {
        if (interpolator == null) {
            interpolator = new AccelerateDecelerateInterpolator();
        }
    }

    /**
     * Example: startTime 1000, startDelay 100, duration 400 and currentTime 1300 give a fraction
     * of 0.5; at 1600 the fraction is 1.25, the cycle completes and onUpdate receives the value
     * for 1.0.
     */
    public boolean update(long currentTime) {
        if (startTime == notStarted) {
            return false;
        }
        if (startTime == startPending) {
            startTime = currentTime;
        }

        if (!isInitialized()) {
            initialize();
        }

        float normalizedTime;
        long totalDelay = getStartDelay();
        long timeInAnimation;

        // Duration 0 jumps the fraction straight to 1 once currentTime reaches startTime.
        if (duration != 0) {
            timeInAnimation = currentTime - (startTime + totalDelay);
            normalizedTime = (float) timeInAnimation / duration;
        } else {
            normalizedTime = (currentTime < startTime) ? 0f : 1f;
        }

        // Computed before clamping, so any fraction of 1 or more completes the cycle.
        boolean animationComplete = normalizedTime >= 1f;
        inProgress = !animationComplete;

        // Once ended, an overshooting fraction stays above 1 and skips onUpdate below.
        if (!ended && normalizedTime > 1.0) {
            normalizedTime = 1f;
        }

        if (normalizedTime >= 0 && normalizedTime <= 1.0f) {
            if (!started) {
                if (listener != null) {
                    listener.onStart(this);
                }
                started = true;
            }

            float adjustedTime = reversed ? 1f - normalizedTime : normalizedTime;
            float interpolatedTime = interpolator.getInterpolation(adjustedTime);
            onUpdate(interpolatedTime);
        }

        // Handle completion and repeats
        if (animationComplete) {
            // Example: with repeatCount 1, the first completion sees 1 != 0, raises currentRepeat
            // to 1 and restarts; the second matches and fires onEnd.
            if (repeatCount == currentRepeat) {
                if (!ended) {
                    ended = true;
                    if (listener != null) {
                        listener.onEnd(this);
                    }
                }
            } else {
                if (repeatCount > 0) {
                    currentRepeat++;
                }
                if (repeatMode == repeatReverse) {
                    reversed = !reversed;
                }
                // The next update starts the new cycle at its own frame time, and inProgress keeps
                // frames coming.
                startTime = startPending;
                inProgress = true;
                if (listener != null) {
                    listener.onRepeat(this);
                }
            }
        }

        // Ensure final update is processed
        if (!inProgress && finishPending) {
            finishPending = false;
            return true;
        }

        return inProgress;
    }

    public void onUpdate(float progress) {
        // Subclasses implement animation logic here
    }

    public void initialize() {
        reset();
        initialized = true;
    }

    /**
     * Does not touch startTime, started or ended.
     */
    public void reset() {
        initialized = false;
        reversed = false;
        currentRepeat = 0;
        inProgress = true;
        finishPending = true;
    }

    /**
     * Redraws only while update reports more frames, so invoking this on each draw forms a loop
     * that stops when update returns false.
     */
    public void animateDrawable(Drawable drawable) {
        if (update(SystemClock.uptimeMillis())) {
            drawable.invalidateSelf();
        }
    }

    public void animateView(View view) {
        if (update(SystemClock.uptimeMillis())) {
            ViewCompat.postInvalidateOnAnimation(view);
        }
    }

    // Getters and setters
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        if (duration < 0) {
            throw new IllegalArgumentException("Animation duration cannot be negative");
        }
        this.duration = duration;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public long getStartDelay() {
        return startDelay;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isEnded() {
        return ended;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Compares against duration alone, without startDelay or repeats.
     */
    public boolean isFinished() {
        return !isStarted() || isEnded() || SystemClock.uptimeMillis() - startTime >= duration;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void setInterpolatorRes(Context context, int resId) {
        setInterpolator(AnimationUtils.loadInterpolator(context, resId));
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setRepeatCount(int count) {
        this.repeatCount = count < 0 ? -1 : count;
    }

    public void setRepeatMode(int mode) {
        this.repeatMode = mode;
    }

    public void setStartDelay(long delay) {
        this.startDelay = delay;
    }

    /**
     * Delay and duration then count from the first drawn frame.
     */
    public void start() {
        startAt(startPending);
    }

    /**
     * Delay and duration count from this call rather than from the first frame.
     */
    public void startNow() {
        startAt(AnimationUtils.currentAnimationTimeMillis());
    }
}
